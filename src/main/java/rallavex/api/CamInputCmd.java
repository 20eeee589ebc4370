/*
 * Gets or sets a camera's input signal setting through ConfigurationManager. The user's camera
 * number is checked against FeatureSet, remapped on some system types, and turned into a
 * zero-based instance for the configuration variable name. A second parameter of "get" reads the
 * value; anything else is treated as the value to store.
 */
package rallavex.api;

import rallavex.configuration.Configuration;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.FeatureSet;
import rallavex.constants.SystemType;

final class CamInputCmd implements IAPICmdHandler
{
    public boolean onCommand( CommandProcessor cmdProcessor,
                              CommandInfo      cmdInfo,
                              IAPIClient       objClient )
    {
        //assume command will work
        boolean bResult = true; 
        
        String[] sParams = cmdInfo.getParamsArray();

        int nCam = rallavex.util.Math.atoi( sParams[0] );
        boolean bGet = false;
        
        if( (sParams.length >= 2) && sParams[1].equalsIgnoreCase("get") )
        {
            bGet = true; 
        }
        
        // Numbers of 0 or less, or above the model's maximum, get an error line, yet the command
        // is still reported as handled by returning true.
        if((nCam <= 0) || (nCam > FeatureSet.getMaxNumberOfCameras()) )
        {
            objClient.writeResponse( cmdInfo, "error: this command is not supported on this model"); 
            
            return true;
        }

        
        // On system types 24, 25 and 26, user cameras 2 and 3 map to internal cameras 3 and 4, and
        // other numbers pass through. Example: camera 2 on type 25 becomes 3, giving instance 2.
        if( (SystemType.getType() == 24) ||
                (SystemType.getType() == 25) || 
                (SystemType.getType() == 26) )
        {
            switch( nCam )
            {
                case 2:
                    nCam = 3;
                    break;
    
                case 3:
                    nCam = 4;
                    break;
                    
                default:
                    break;
            }
        }
        

        // Configuration instances are zero-based, so camera 1 uses instance 0.
        int nInstance = nCam - 1;

        //get variable Name from Configuration
        String sVarName = Configuration.getNormalizedVarName
                               ( "camerainputsignal", nInstance );
        

        //check if we are getting or setting
        if( bGet )
        {        
            String sValue = ConfigurationManager.getInstance().getConfigVar( sVarName );
            
            sValue = cmdProcessor.translateResult( cmdInfo.getMainCommand(), sValue );
            
            final String TEMPLATE = "camerainput {0} {1}";
            // The response echoes the camera number as typed, not the remapped one.
            String sResponse = APIFormatter.format( TEMPLATE, sParams[0], sValue );
            objClient.writeResponse( cmdInfo, sResponse );
        }
        else
        {
            // The value is translated from its API form before it is stored, while the success
            // response below echoes the untranslated parameter.
            String sValue = cmdProcessor.translateParam( cmdInfo.getMainCommand(), sParams[1] );
            
            boolean bSuccess = ConfigurationManager.getInstance().setConfigVar
                                    ( sVarName, sValue, false, objClient.getConfigFeedbackObject() );
            
            if( bSuccess )
            {
                final String TEMPLATE = "camerainput {0} {1}";
                String sResponse = APIFormatter.format( TEMPLATE, sParams[0], sParams[1] );
                objClient.writeResponse( cmdInfo, sResponse );
            }
            else
            {
                //bad params
                String sResults = cmdProcessor.getMsgForIllegalParams( cmdInfo );
                objClient.writeResponse( cmdInfo, sResults );
            }
        }
        
        return bResult;
    }
}
