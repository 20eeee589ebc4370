package rallavex.widget;

import rallavex.configuration.ConfigurationManager;

/**
 * Base handler: get() returns null and register() returns false for every name, and subclasses
 * override both.
 */
class DefaultVarHandler implements IWidgetVarHandler
{
	/**
	 * Shared by every handler, and fetched once when the class is initialised.
	 */
	protected static ConfigurationManager ms_mgrConfig = ConfigurationManager.getInstance();

	public WidgetVarAttributes get(String sVarName)
	{
		return null;
	}

    /** 
      * Ensures that a controller is receiving callbacks about all config var changes that
  	  * it, or its variable handler, is interested in hearing about.
  	  *
  	  * @param ctrlOwner pointer to IWidget.
  	  * @param sVarName context variable to be queried.
  	  * @return  bool, true if registered variable is something we know about.
  	  */
  	public boolean register(Widget ctrlOwner, String sVarName)
	{
		return false;
	}

	/**
	 * Sets this variable's attributes (typically visibility or readonly).
	 * @param ctrlOwner owner controller. 
	 * @param sCfgVarName config variable that changed.
	 * @param sVarValue value being set; not used here.
	 * @return always <code>false</code>.
	 */
	public boolean onConfigVarChange(Widget ctrlOwner, String sCfgVarName, String sVarValue)
	{
		// the base class doesn't manage the widget visual attributes - subclasses will do that.
		// get() is asked for the widget's attributes based on its variable name.

		boolean bResult = false;
		
		// get the context variable this widget uses
		String sVarName = ctrlOwner.getVariable();
		// call our own get() method to compute its attributes
		WidgetVarAttributes varAttr = get(sVarName);
		// this one call will override absolutely everything of context: we have no other insight into
		// all the attributes and states of the widget than we get back from our call to get(), above.
		ctrlOwner.setVarAttributes(varAttr);
		
		// Always false. The attributes are pushed through setVarAttributes() whatever var or value
		// changed. For a handler that does not override get(), the attributes passed are null.
		return bResult;
	}

	/**
	 * The static helpers delegate to the shared ms_mgrConfig.
	 */
	public static String getConfigVar(String sVarName)
	{
		return ms_mgrConfig.getConfigVar(sVarName);
	}

	public static boolean getConfigVarBoolean(String sVarName)
	{
		return ms_mgrConfig.getConfigVarBoolean(sVarName);
	}

}
