package rallavex.interfaces;

/**
 * Reads and sets the API status variables.
 */
public interface IStatusVarManager
{
	public String getVar( String sVarName );
	public boolean getVarBoolean( String sVarName );
	public int getVarInt( String sVarName );
	public boolean setVar( String sVarName, String sVarValue );
}
