/*
 * Abstract Effect subtype; each concrete subclass must implement instantiate().
 */
package ceej.cwt;

public abstract class Rasterizer
extends Effect {

	private int nativeRef;

	protected Rasterizer() {}

	protected abstract void instantiate();

}
