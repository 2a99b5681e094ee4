package com.taobao.video.util;

import static org.junit.Assert.assertEquals;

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
        for (int i = 0; i < 150; i++) {
            text.append('视');
        }

        String secret = RSAUtils.encrypt(text.toString(), (RSAPublicKey) keys.get("public"));

        assertEquals(text.toString(), RSAUtils.decrypt(secret, (RSAPrivateKey) keys.get("private")));
    }
}
