/*
 * Holds an AES key, IV and cipher transformation fixed at construction, and encrypts or decrypts
 * whole byte arrays with them. Each call to encrypt or decrypt builds a fresh Cipher, so one
 * instance can be reused for any number of messages.
 */
package com.alibaba.icbu.app.seller.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt
{
    public static final String AES_PKCS5PADDING = "AES/CBC/PKCS5Padding";
    public static final String IV =  "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
    public static final String DECODE_ERROR = "AES Decrypy Error!";

    private byte[] password;

    private byte[] iv;

    private String mode;

    public AESCrypt(String password)
    {
        this(password, AES_PKCS5PADDING, IV);
    }

    public AESCrypt(String password, String mode)
    {
        this(password, mode, IV);
    }

    public AESCrypt(String password, String mode, String iv)
    {
        // The password's bytes in the platform default charset become the raw AES key, so they
        // must be 16, 24 or 32 bytes long or cipher init throws.
        this.password = password.getBytes();
        this.iv = iv.getBytes();
        this.mode = mode;
    }

    public byte[] decrypt(byte[] input) throws Exception
    {
        SecretKeySpec secretKeySpec = new SecretKeySpec(this.password, "AES");
        Cipher cipher = Cipher.getInstance(mode);
        // Decryption only succeeds with the same key, IV and mode that encryption used.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(this.iv));
        return cipher.doFinal(input);
    }

    public byte[] encrypt(byte[] input) throws Exception
    {
        SecretKeySpec secretKeySpec = new SecretKeySpec(this.password, "AES");
        Cipher cipher = Cipher.getInstance(mode);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(this.iv));
        return cipher.doFinal(input);
    }

}
