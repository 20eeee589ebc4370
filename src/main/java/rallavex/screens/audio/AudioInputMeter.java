package rallavex.screens.audio;

/**
 * Audio page 2: the level meters of the audio inputs (microphones and VCR in).
 */
public class AudioInputMeter extends AllAudioMeter
{
   public AudioInputMeter()
   {
      super(new String[][] {
         { "micpodleft", "mic level 0 micleft" }, { "micpodright", "mic level 1 micright" },
         { "vcrinleft", "mic level 8 vcrinleft" }, { "vcrinright", "mic level 9 vcrinright" } });
   }
}
