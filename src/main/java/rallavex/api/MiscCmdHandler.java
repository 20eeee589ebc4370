package rallavex.api;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemPath;
import rallavex.util.BigBadMama;
import rallavex.util.FileAccess;
import rallavex.util.PVector;

final class MiscCmdHandler implements IAPICmdHandler {
	
	final ConfigurationManager mCfgMgr = ConfigurationManager.getInstance();
	
	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {
		
		boolean bResult = true;
        String sCmd = cmdInfo.getCustomCommand();
        
		if (sCmd.equals("pauseapi")) {
            bResult = handlePause(processor, cmdInfo, objClient);
        }
		else if (sCmd.equals("dump")) {
			bResult = handleFileDump(processor, cmdInfo, objClient);
		}
		else {
			bResult = false;
		}        	

		return bResult;
	}
    
    
    public boolean handlePause(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {

		int     nSleepTime = 0;
		String sParams[] = cmdInfo.getParamsArray(); 
		
		
		// make sure params were supplied
		if (sParams != null && sParams.length > 0) {
			
			nSleepTime = rallavex.util.Math.atoi( sParams[0] ); 
			
			// sleep for that many seconds
			BigBadMama.sleep( nSleepTime * 1000 );			
            
            String sResponse = cmdInfo.getResponse();
            sResponse = APIFormatter.format( sResponse, sParams );
            objClient.writeResponse( cmdInfo, sResponse );
		}


		return true;

	}
	
		
	
	public boolean handleFileDump(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient) {

        final String ERR_FILE_NOT_FOUND  = "error: file \"{0}\" not found";
        final String BEGIN_STRING  = "dump begin {0}";
        final String END_STRING    = "dump end {0}";
		
		boolean bResult	= true; 		
		
		String sFiles[] = cmdInfo.getParamsArray(); 
        
		// dump each requested file
		for (int j=0; sFiles != null && j<sFiles.length; j++){
            
            String sFileName = sFiles[j];
		
            String sPath = SystemPath.getPath(sFileName);
            
            // read in the file
            PVector vecContents = FileAccess.getInstance().readTextFile( sPath );
            
            if (vecContents == null){
                objClient.writeResponse( cmdInfo, APIFormatter.format( ERR_FILE_NOT_FOUND, sFileName )  );
            
            } else {
                objClient.writeResponse( cmdInfo, APIFormatter.format( BEGIN_STRING, sFileName )  );
            
                for (int i=0; i<vecContents.size(); i++){
             	    
                    objClient.writeResponse( cmdInfo, vecContents.toString(i)  );
        
                }
                
                objClient.writeResponse( cmdInfo, APIFormatter.format( END_STRING, sFileName )  );
            }
		}

        return bResult;

	}
}
