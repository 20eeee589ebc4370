package ceej.cwt;

/**
 * A source of font file bytes that the font engine reads in chunks.
 */
public abstract class FontLoader
{
	/** Opens the source; 0 on success, -1 on failure. */
	protected abstract int acquire();

	/** Closes the source; 0 on success, -1 on failure. */
	protected abstract int release();

	protected abstract int getLength();

	protected abstract byte[] getChunk(int offset, int length);
}
