package ceej.security.crypto.params;

import java.math.BigInteger;

/**
 * The DSA domain: prime p, subprime q (q divides p-1) and generator g.
 */
public class DSAParameters
{
	private final BigInteger m_p;
	private final BigInteger m_q;
	private final BigInteger m_g;

	public DSAParameters(BigInteger p, BigInteger q, BigInteger g)
	{
		m_p = p;
		m_q = q;
		m_g = g;
	}

	public BigInteger getP()
	{
		return m_p;
	}

	public BigInteger getQ()
	{
		return m_q;
	}

	public BigInteger getG()
	{
		return m_g;
	}
}
