package ceej.security.crypto;

/**
 * The parameters (keys and the like) that a cipher or signer is set up with.
 */
public interface CipherParameters
{
}
