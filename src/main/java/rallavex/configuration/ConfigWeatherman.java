package rallavex.configuration;

import rallavex.constants.FeatureSet;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * On any change, the weatherman media source choice list is rebuilt. Each extra camera whose
 * content var reads "Content" is listed as a source, as far as the feature set's camera count
 * allows. The list is saved only when it differs from the stored choices.
 */
final class ConfigWeatherman  extends ConfigDefaultItem
{
	public boolean onChange( String sVarName, String sVarValue, IConfigUserFeedback objUI )
    {
		PVector vecSource = new PVector();
    	PVector currentSources = ConfigurationChoice.getChoices("weathermanmediasource");
    	
    	// Add the available camera sources to the media source query box

    	if (ConfigurationManager.getInstance().getConfigVar("cameracontent1").equals("Content"))
			vecSource.add( "Camera2" );
    	
    	// Camera N+1 is checked only when more than N cameras are supported. For example, with a
    	// maximum of 3, cameracontent3 and cameracontent4 are never read.
    	if(FeatureSet.getMaxNumberOfCameras() > 2)
    		if (ConfigurationManager.getInstance().getConfigVar("cameracontent2").equals("Content"))
    			vecSource.add( "Camera3" );

    	if(FeatureSet.getMaxNumberOfCameras() > 3)
    		if (ConfigurationManager.getInstance().getConfigVar("cameracontent3").equals("Content"))
    			vecSource.add( "Camera4" );

    	if(FeatureSet.getMaxNumberOfCameras() > 4)
    		if (ConfigurationManager.getInstance().getConfigVar("cameracontent4").equals("Content"))
    			vecSource.add( "Camera5" );
    	
    	// An empty list is saved as the single entry "None".
    	if( vecSource.isEmpty())
        	vecSource.add( "None" );
    	
        // A failed save is only traced, and onChange still returns true.
        if (!vecSource.equalTo(currentSources))
    	{
        	if (!ConfigurationChoice.saveChoices( "weathermanmediasource", vecSource ) )
        		Trace.traceDebug( this, "Unable to update weatherman media sources");
    	}
        
        return true;
    }
    
    public boolean isValid( String sVarName, String sVarValue, IConfigUserFeedback objUI )
    {
    	return super.isValid( sVarName, sVarValue, objUI );
    }
    
    /**
     * "Camera1" to "Camera5" map to 1 to 5, and any other name also gives 1.
     */
    private int ConvertSourceName(String camName)
    {
        int nCamNumber = 1;    
        if (camName.equals ("Camera1"))
        	nCamNumber = 1;
        else if (camName.equals ("Camera2"))
        	nCamNumber = 2;
        else if (camName.equals ("Camera3"))
        	nCamNumber = 3;
        else if (camName.equals ("Camera4"))
        	nCamNumber = 4;
        else if (camName.equals ("Camera5"))
        	nCamNumber = 5;
        
        return nCamNumber;
    }
}
