package rallavex.widget;

/**
 * Works out the attributes (visible, read only, value, ...) of the widgets whose variable it is
 * registered under, and watches what they depend on.
 */
interface IWidgetVarHandler
{
	/**
	 * The attributes of a widget with this variable as things stand.
	 */
	public WidgetVarAttributes get( String sVarName );

	/**
	 * Makes the widget watch the configuration the variable depends on.
	 */
	public boolean register( Widget ctrlOwner, String sVarName );

	/**
	 * A watched configuration changed: the widget takes its attributes again.
	 */
	public boolean onConfigVarChange( Widget ctrlOwner, String sCfgVarName, String sVarValue );
}
