package rallavex.interfaces;

/**
 * Which content cameras are currently used as the people source; registered as "IPeople".
 */
public interface IPeople
{
	public boolean isDocCurrentlyRunningAsPeople();

	public boolean isVcrCurrentlyRunningAsPeople();

	public boolean isAux1CurrentlyRunningAsPeople();

	public boolean isAux2CurrentlyRunningAsPeople();
}
