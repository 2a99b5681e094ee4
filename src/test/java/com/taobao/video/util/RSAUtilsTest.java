/*
 * Round-trips text through RSAUtils with a freshly generated key pair, read from its map under
 * "public" and "private". One test uses text too long for a single block. The other puts a raw RSA
 * cipher first among the JCA providers for the bare "RSA" name and checks that the round trip
 * still works.
 */
package com.taobao.video.util;

import static org.junit.Assert.assertEquals;

import java.security.Provider;
import java.security.Security;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

import org.junit.Test;

/** Encrypting text in blocks with a public key and reading it back with the private key. */
public class RSAUtilsTest {

    @Test
    public void encryptsTextOfMultiByteCharacters() throws Exception {
        HashMap<String, Object> keys = RSAUtils.generateKeyPairMap();
        StringBuilder text = new StringBuilder();
        // 150 copies of a three-byte UTF-8 character make 450 bytes, more than the 245 bytes that
        // one PKCS#1 block of a 2048-bit key holds.
        for (int i = 0; i < 150; i++) {
            text.append('视');
        }

        String secret = RSAUtils.encrypt(text.toString(), (RSAPublicKey) keys.get("public"));

        assertEquals(text.toString(), RSAUtils.decrypt(secret, (RSAPrivateKey) keys.get("private")));
    }

    @Test
    public void readsTextBackWhereTheDefaultRsaCipherHasNoPadding() throws Exception {
        Provider unpadded = new Provider("UnpaddedRsa", "1.0", "RSA without padding as the default") {
            {
                put("Cipher.RSA", "org.conscrypt.OpenSSLCipherRSA$Raw");
            }
        };
        // The key pair is made before the provider is inserted, so only the later cipher lookups
        // can see it.
        HashMap<String, Object> keys = RSAUtils.generateKeyPairMap();
        // Position 1 puts the provider ahead of all others, so a lookup of the bare "RSA" cipher
        // name resolves to the raw class.
        Security.insertProviderAt(unpadded, 1);
        try {
            String secret = RSAUtils.encrypt("password", (RSAPublicKey) keys.get("public"));

            assertEquals("password", RSAUtils.decrypt(secret, (RSAPrivateKey) keys.get("private")));
        } finally {
            // Removing the provider in finally restores the JVM-wide provider list even when the
            // assertion fails.
            Security.removeProvider("UnpaddedRsa");
        }
    }
}
