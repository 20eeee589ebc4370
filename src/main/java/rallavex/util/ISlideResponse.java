package rallavex.util;

/**
 * Hears the progress of a slide show download: each slide's number, then "done".
 */
public interface ISlideResponse
{
	public void handleResponse(String strResponse);
}
