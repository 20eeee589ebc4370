package rallavex.configuration;

/**
 * This class is based on ConfigMultiVar, but only allows two variables.
 */
final class ConfigDualVar extends ConfigMultiVar
{
    /////////////////////////////////////////////////////////////////////
    // Construction
    public ConfigDualVar(
        String sMainVarName, 
        String sOptionVar1, 
        String sOptionVar2)
    {
        // With no slot given, slot 0 is used. The option variables are passed in the order given.
        super(sMainVarName, 0, new String[] { sOptionVar1, sOptionVar2 });
    } // constructor

    /**
     * Constructor for ConfigDualVar variables.
     * 
     *@param sMainVarName
     *            This is the name seen by mainly the GUI
     *@param sOptionVar1
     *            This is the 1st variable where the value is recorded
     *@param sOptionVar2
     *            This is the 2nd variable where the value is recorded
     * 
     */
    public ConfigDualVar(
        String sMainVarName, 
        int nSlot, 
        String sOptionVar1, 
        String sOptionVar2)
    {
        super(sMainVarName, nSlot, new String [] { sOptionVar1, sOptionVar2 });
    } // constructor

    /**
     * Constructor for ConfigDualVar variables.
     *
     *@param sMainVarName
     *            This is the name seen by mainly the GUI
     *@param sOptionVar1
     *            This is the 1st variable where the value is recorded
     *@param sOptionVar2
     *            This is the 2nd variable where the value is recorded
     *@param bNormalize
     *            indicate whether normalize MainVar
     */
    public ConfigDualVar(
        String sMainVarName, 
        int nSlot, 
        String sOptionVar1, 
        String sOptionVar2, 
        boolean bNormalize)
    {
        super(sMainVarName, nSlot, new String [] { sOptionVar1, sOptionVar2 });
        // Normalization is applied only after the base class is built with both option variables.
        normalizeMainVar(bNormalize);
    } // constructor

} // class ConfigDualVar
