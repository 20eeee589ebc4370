package rallavex.api;

// ---------------------------------------------------------------------------------------------------------------------
// Miscellaneous Client
// 
// Handles commands that don't really go anywhere else
//
// ---------------------------------------------------------------------------------------------------------------------

final class MiscClient extends APIClient {
    /** Name of miscellaneous port */
    public static final String MISC_PORT = "miscport";

    
    public MiscClient(String sName) {
		setName(sName);
    }
       
    // ---------------------------------------------------------------------------------------------------------------------
    // Native command group and port of this client

    public int getNativeCommandGroup()                 
    {
        return 50809;   
    }
    
    public String getNativePort() { 
        return MISC_PORT;
    }


}
