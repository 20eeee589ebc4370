package ceej.security.crypto.params;

import java.math.BigInteger;

/**
 * A DSA private key x.
 */
public class DSAPrivateKeyParameters extends DSAKeyParameters
{
	private final BigInteger m_x;

	public DSAPrivateKeyParameters(BigInteger x, DSAParameters params)
	{
		super(params);
		m_x = x;
	}

	public BigInteger getX()
	{
		return m_x;
	}
}
