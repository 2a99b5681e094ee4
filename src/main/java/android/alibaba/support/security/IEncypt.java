package android.alibaba.support.security;

/**
 * Encrypts and decrypts strings with the key of the tool.
 */
public interface IEncypt {

    String encrypt(String plain);

    String decrypt(String encrypted);
}
