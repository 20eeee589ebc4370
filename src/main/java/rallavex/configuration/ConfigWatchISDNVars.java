/*
 * Any change to a watched ISDN var, whatever its name or value, sets the owner's NIC reset flag.
 */
package rallavex.configuration;

final class ConfigWatchISDNVars extends ConfigDefaultItem
{
    ConfigISDN m_objOwner;
    public ConfigWatchISDNVars( ConfigISDN objOwner )
    {
        m_objOwner = objOwner;
    }

    public boolean onChange( String sVarName, String sVarValue, IConfigUserFeedback objUI )
    {
        if( null != m_objOwner )
        {
            m_objOwner.setNICResetFlag( true );
        }
        return true;
    }
}
