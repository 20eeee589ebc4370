package rallavex.screens.audio;

/**
 * The audio meter screen of the systems without line inputs: the microphone pod meters.
 */
public class AudioMeter extends MicMeter
{
}
