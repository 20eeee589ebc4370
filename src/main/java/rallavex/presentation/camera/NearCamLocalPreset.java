package rallavex.presentation.camera;

/****************************************************************************************
* Defines a class that represents the local camera's preset positions.
*
****************************************************************************************/

public class NearCamLocalPreset extends NearCamPreset
{
	/**
     * Boolean for outputting helpful data about this class
     */
    private static final boolean DEBUG_OUTPUT = false;
	


	/**
	 * Constructor
	 */
	protected NearCamLocalPreset(int index)
	{
		super(index);
	}



	protected void clear()
	{
		super.clear();
		// Clearing always rewrites the file, so an emptied preset is persisted too.
		writeToFile();
	}
	
	protected void store()
	{
		super.store();
		
		// If we stored valid data, then write it to file; otherwise do not write to file
		if (m_position.toString().length() != 0)
		{
			// Writes only when the position text is non-empty, so an empty store leaves the file
			// unchanged.
			writeToFile();
		}
	}
	
	
	protected void activate()
	{
		// Activating does not write anything to file.
		super.activate();
	}
}
