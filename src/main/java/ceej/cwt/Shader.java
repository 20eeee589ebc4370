/*
 * Abstract Effect subtype with tile-mode constants 0 to 3; subclasses implement instantiate().
 */
package ceej.cwt;

public abstract class
Shader
extends Effect {

	public static final int CLAMPTILE 	= 0; 
	public static final int WRAPTILE	= 1;
	public static final int MIRRORTILE	= 2;
	public static final int DECALTILE	= 3;

	/**
	 * Highest valid tile mode value.
	 */
	public static final int LASTTILEMODE	= DECALTILE;

	private int nativeRef;
	protected Shader() {}
	
	protected abstract void instantiate();
	
}
