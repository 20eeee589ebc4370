/*
 * Turns button-sequence messages into preset commands for one IPreset. The constructor registers
 * with ButtonSequenceHandler, and update handles messages with identifier 64: it reads a numeric
 * key and a press kind, then dispatches to delete, store or activate, and clears its preset
 * reference afterwards.
 */
package rallavex.screens.videoscreen;

import rallavex.interfaces.IPreset;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.nativeaccess.ButtonSequenceHandler;

public class PresetButtonSequenceListener  implements IMessageListener
{
    
    private final static boolean DEBUG_OUTPUT = false;
    private static ButtonSequenceHandler ms_buttonSequenceHandler = ButtonSequenceHandler.getInstance();

    private IPreset m_preset = null; 

    public PresetButtonSequenceListener(IPreset preset)
    {
        m_preset = preset;
        ms_buttonSequenceHandler.register(this);
    }
    
    public void update(Message msg)
    {
        if(msg != null && msg.getIdentifier() == 64)
        {
            onProcessButtonSequenceCommand(msg);
            m_preset = null;
        }
    }
    
    protected void onProcessButtonSequenceCommand(Message msg)
    {
        // Messages with fewer than two parameters, or keys outside the handled ranges, do nothing;
        // any second parameter other than "long" counts as a short press.
        if(msg.parameterCount() >= 2)
        {
            int key = rallavex.util.Math.atoi(msg.parameterAt(0));
            boolean longPressed = msg.parameterAt(1).equals("long");

            // key 127 deletes presets, 0..99 store or activate a preset
            if(key == 127)
            {
                m_preset.deletePresets(longPressed);
            }
            else if(key >= 0 && key < 100)
            {
                if(longPressed)
                {
                    m_preset.storePreset(key);
                }
                else
                {
                    m_preset.activatePreset(key);
                }
            }
        }
    }
}
