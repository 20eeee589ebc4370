/*
 * Configuration item whose validation rejects every value.
 */
package rallavex.configuration;

final class DummyNotValid extends ConfigDefaultItem 
{
    public boolean isValid( String sVarName, String sVarValue, IConfigUserFeedback objUI ) { return false; }
}
