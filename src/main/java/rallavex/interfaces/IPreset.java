package rallavex.interfaces;

/**
 * Stores, recalls and deletes camera presets from the keypad.
 */
public interface IPreset
{
	public void activatePreset(int presetID);

	public void storePreset(int presetID);

	public void deletePresets(boolean bLongPressed);
}
