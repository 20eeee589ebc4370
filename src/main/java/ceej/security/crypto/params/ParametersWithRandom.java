package ceej.security.crypto.params;

import java.security.SecureRandom;

import ceej.security.crypto.CipherParameters;

/**
 * Parameters together with the random source to use with them.
 */
public class ParametersWithRandom implements CipherParameters
{
	private final CipherParameters m_parameters;
	private final SecureRandom m_random;

	public ParametersWithRandom(CipherParameters parameters, SecureRandom random)
	{
		m_parameters = parameters;
		m_random = random;
	}

	public CipherParameters getParameters()
	{
		return m_parameters;
	}

	public SecureRandom getRandom()
	{
		return m_random;
	}
}
