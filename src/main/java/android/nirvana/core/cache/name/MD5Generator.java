/*
 * Names a file by hashing the key's UTF-8 bytes with MD5 and writing the digest in hex, or by the
 * key's unsigned hash code when MD5 is not available.
 */
package android.nirvana.core.cache.name;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 以键的 MD5（32 位小写十六进制）作为文件名
 */
public class MD5Generator implements FileNameGenerator {

    @Override
    public String generate(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null key into the text "null" before hashing.
            byte[] bytes = digest.digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // High nibble then low, each as one lowercase hex digit, so the 16 digest bytes
                // give 32 characters; the mask keeps sign extension out of the digit.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The mask reads the int hash as unsigned, so a hash of -1 gives 4294967295 rather
            // than a minus sign.
            return String.valueOf(String.valueOf(key).hashCode() & 0xffffffffL);
        }
    }
}
