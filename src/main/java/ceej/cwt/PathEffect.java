/*
 * Abstract Effect subtype whose subclasses must implement instantiate().
 */
package ceej.cwt;

public abstract class PathEffect
extends Effect {

	private int nativeRef;

	protected PathEffect() {}

	protected abstract void instantiate();

}
