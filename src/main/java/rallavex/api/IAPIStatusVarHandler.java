package rallavex.api;

/**
 * Reads and sets the status variables of one family.
 */
public interface IAPIStatusVarHandler
{
	public String getValue( String sVarName );
	public boolean setValue( String sVarName, String sVarValue );
}
