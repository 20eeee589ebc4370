package ceej.security.crypto.params;

import java.math.BigInteger;

/**
 * A DSA public key y = g^x mod p.
 */
public class DSAPublicKeyParameters extends DSAKeyParameters
{
	private final BigInteger m_y;

	public DSAPublicKeyParameters(BigInteger y, DSAParameters params)
	{
		super(params);
		m_y = y;
	}

	public BigInteger getY()
	{
		return m_y;
	}
}
