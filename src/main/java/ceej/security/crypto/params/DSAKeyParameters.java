package ceej.security.crypto.params;

import ceej.security.crypto.CipherParameters;

/**
 * A DSA key (private or public) over its domain parameters.
 */
public class DSAKeyParameters implements CipherParameters
{
	private final DSAParameters m_params;

	public DSAKeyParameters(DSAParameters params)
	{
		m_params = params;
	}

	public DSAParameters getParameters()
	{
		return m_params;
	}
}
