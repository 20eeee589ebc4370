package rallavex.screens.audio;

/**
 * Audio page 3: the level meters of the audio outputs (VCR out).
 */
public class AudioOutputMeter extends AllAudioMeter
{
   public AudioOutputMeter()
   {
      super(new String[][] {
         { "vcroutleft", "mic level 10 vcroutleft" }, { "vcroutright", "mic level 11 vcroutright" } });
   }
}
