package rallavex.api;

/**
 * Translates API parameters and results through the command data tables.
 */
public interface IValueTranslator
{
	public String translateParam( String sMainCmd, String sParam );
	public String[] translateParams( String sMainCmd, String[] sParams );
	public String translateResult( String sMainCmd, String sResult );
	public String[] translateResults( String sMainCmd, String[] sResults );
}
