package ceej.cwt;

/**
 * The class <b>Effect</b> models an animation effect in CWT.
 */
public abstract class Effect {

	/**
	 * Protected so that only subclasses are created; each one supplies instantiate().
	 */
	protected Effect() {
	}
	
	/**
	 * Instantiates this effect.
	 */
	protected abstract void instantiate();

}
