package ceej.cwt;

/**
 * <code>MaskFilter</code> is the base class for objects that perform
 * transformations on an alpha channel in the drawing of a mask. Subclasses of
 * this implement different effects.
 */
public abstract class MaskFilter extends Effect {
	
    /**
     * The native instance handle
     */
    private int nativeRef;

    /**
     * Does nothing itself and leaves nativeRef at 0. Native creation is left to subclasses through
     * instantiate().
     */
    protected MaskFilter() {
	}
    
    /**
     * Create the native instance for the given MaskFilter; used by subclasses
     * to call into native environment
     */
    protected abstract void instantiate();
    
    

}
