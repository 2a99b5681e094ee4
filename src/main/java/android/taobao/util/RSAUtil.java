package android.taobao.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

/**
 * RSA helpers of the sign-in calls.
 */
public class RSAUtil {
    private static final BigInteger PUBLIC_EXPONENT = BigInteger.valueOf(65537);

    /**
     * The public key of a modulus given in hex digits, with the public exponent 65537; null when
     * the text is empty or no key.
     */
    public static RSAPublicKey generateRSAPublicKey(String hexModulus) {
        if (hexModulus == null || hexModulus.trim().length() == 0) {
            return null;
        }
        try {
            BigInteger modulus = new BigInteger(hexModulus.trim(), 16);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) factory.generatePublic(new RSAPublicKeySpec(modulus, PUBLIC_EXPONENT));
        } catch (Exception e) {
            return null;
        }
    }
}
