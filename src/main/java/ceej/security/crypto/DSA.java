package ceej.security.crypto;

import java.math.BigInteger;

/**
 * A DSA-style signer: a signature is the pair (r, s).
 */
public interface DSA
{
	public void init(boolean forSigning, CipherParameters parameters);

	public BigInteger[] generateSignature(byte[] message);

	public boolean verifySignature(byte[] message, BigInteger r, BigInteger s);
}
