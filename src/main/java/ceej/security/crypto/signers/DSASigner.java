package ceej.security.crypto.signers;

import ceej.security.crypto.CipherParameters;
import ceej.security.crypto.DSA;
import ceej.security.crypto.params.DSAKeyParameters;
import ceej.security.crypto.params.DSAParameters;
import ceej.security.crypto.params.DSAPrivateKeyParameters;
import ceej.security.crypto.params.DSAPublicKeyParameters;
import ceej.security.crypto.params.ParametersWithRandom;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Signs with a DSA private key or verifies with a DSA public key, depending on how init was
 * called. A signature is the pair (r, s), and both values lie below q.
 */
public class DSASigner
    implements DSA
{
    DSAKeyParameters  key;
    SecureRandom      random;
    
    /**
     * When signing, the key must be a private key and when verifying a public key; any other type
     * fails the cast with ClassCastException. The random source is set only for signing, from the
     * wrapper if one is given, otherwise a new SecureRandom.
     */
    public void init(
        boolean                  forSigning,
        CipherParameters         parameters)
    {
        if (forSigning)
        {
            if (parameters instanceof ParametersWithRandom)
            {
                ParametersWithRandom  rParam = (ParametersWithRandom)parameters;
                
                this.random = rParam.getRandom();
                this.key = (DSAPrivateKeyParameters)rParam.getParameters();
            }
            else
            {
                this.random = new SecureRandom();
                this.key = (DSAPrivateKeyParameters)parameters;
            }
        }
        else
        {
            this.key = (DSAPublicKeyParameters)parameters;
        }
    }
    
    /**
     * generate a signature for the given message using the key we were
     * initialised with.
     *
     * @param message the message that will be verified later.
     */
    public BigInteger[]  generateSignature(
        byte[]  message)
    {
        // The message bytes are read as an unsigned big-endian number, so a high first bit never
        // makes m negative. Leading zero bytes do not change m.
        BigInteger m = new BigInteger(1, message);
        DSAParameters parameters = key.getParameters();
        BigInteger k;
        BigInteger r;
        BigInteger s;
        
        int qBitLength = parameters.getQ().bitLength();
        
        // Rejection sampling: draw qBitLength random bits and retry until the value is below q, so
        // k is uniform below q. q's top bit is bit qBitLength-1, so at least half of the draws
        // pass and the loop ends quickly.
        do
        {
            k = new BigInteger(qBitLength, random);
        }
        while(k.compareTo(parameters.getQ()) >= 0); // ensure k < q
        
        // r = (g^k mod p) mod q.
        r = parameters.getG().modPow(k, parameters.getP()).mod(parameters.getQ());
        
        // s = k^-1 * (m + x*r) mod q, where x is the private key.
        s = k.modInverse(parameters.getQ()).multiply(m.add(((DSAPrivateKeyParameters)key).getX().multiply(r))).mod(parameters.getQ());
        
        // The order is r first, then s, matching the argument order of verifySignature.
        BigInteger[]  res = new BigInteger[2];
        
        res[0] = r;
        res[1] = s;
        
        return res;
    }
    
    /**
     * return true if the value r and s represent a DSA signature for
     * the passed in message using the given DSA public key.
     *
     * @param message the message that was supposed to have been signed.
     * @param r the signature value r
     * @param s the signature value s
     */
    public boolean verifySignature(
        byte[]      message,
        BigInteger  r,
        BigInteger  s)
    {
        BigInteger m = new BigInteger(1, message);
        DSAParameters parameters = key.getParameters();
        BigInteger v;
        BigInteger w;
        BigInteger u1;
        BigInteger u2;
        
        // x is just zero here. Both r and s must lie strictly between 0 and q, and anything else
        // is rejected before any modular arithmetic.
        BigInteger x = BigInteger.valueOf(0L);
        if (x.compareTo(r) >= 0 || parameters.getQ().compareTo(r) <= 0)
        {
            return false;
        }
        
        if (x.compareTo(s) >= 0 || parameters.getQ().compareTo(s) <= 0)
        {
            return false;
        }
        
        // w = s^-1 mod q. Then u1 = m*w mod q and u2 = r*w mod q.
        w = s.modInverse(parameters.getQ());
        
        u1 = m.multiply(w).mod(parameters.getQ());
        u2 = r.multiply(w).mod(parameters.getQ());
        
        // v = ((g^u1 * y^u2) mod p) mod q. The signature is valid only when v equals r.
        v = parameters.getG().modPow(u1, parameters.getP()).multiply(((DSAPublicKeyParameters)key).getY().modPow(u2, parameters.getP())).mod(parameters.getP()).mod(parameters.getQ());
        
        return v.equals(r);
    }
}
