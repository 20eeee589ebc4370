package ceej.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.KeyPair;

import org.junit.Test;

import ceej.security.crypto.params.DSAParameters;
import ceej.security.crypto.params.DSAPrivateKeyParameters;
import ceej.security.crypto.params.DSAPublicKeyParameters;
import ceej.security.crypto.params.ParametersWithRandom;
import ceej.security.crypto.signers.DSASigner;
import ceej.security.util.encoders.Hex;

/**
 * DSASigner signs a digest and verifies it (a key pair from the JDK); Hex encodes and decodes.
 */
public class DSASignerTest
{
	@Test
	public void signsAndVerifiesAndHexRoundTrips() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		DSAParams p = ((DSAPublicKey)pair.getPublic()).getParams();
		DSAParameters params = new DSAParameters(p.getP(), p.getQ(), p.getG());
		byte[] digest = MessageDigest.getInstance("SHA-1").digest("a message".getBytes("UTF-8"));

		DSASigner signer = new DSASigner();
		signer.init(true, new ParametersWithRandom(
			new DSAPrivateKeyParameters(((DSAPrivateKey)pair.getPrivate()).getX(), params), new SecureRandom()));
		BigInteger[] rs = signer.generateSignature(digest);

		DSASigner verifier = new DSASigner();
		verifier.init(false, new DSAPublicKeyParameters(((DSAPublicKey)pair.getPublic()).getY(), params));
		assertTrue(verifier.verifySignature(digest, rs[0], rs[1]));
		digest[0] ^= 1;
		assertFalse(verifier.verifySignature(digest, rs[0], rs[1]));

		byte[] data = { 0, 1, 0x7f, (byte)0x80, (byte)0xff };
		assertEquals("00017f80ff", new String(Hex.encode(data), "US-ASCII"));
		assertArrayEquals(data, Hex.decode("00017f80ff"));
	}
}
