package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.UnSupportEncryptTypeException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the digest a captured file is stored with, so that the file can be checked unchanged
 * before it is uploaded.
 */
public class FileEncryptor {

    /** The digest type given to new files. */
    public static final String DEFAULT_TYPE = "MD5";

    /** The digest of the file with the default type: the type as key, the hex digest as value. */
    public KeyValue<String, String> encrypt(String filePath)
            throws FileNotFoundException, EncryptException, UnSupportEncryptTypeException {
        return new KeyValue<String, String>(DEFAULT_TYPE, encrypt(DEFAULT_TYPE, filePath));
    }

    /** The hex digest of the file with the given type, e.g. "MD5" or "SHA-256". */
    public String encrypt(String type, String filePath)
            throws FileNotFoundException, EncryptException, UnSupportEncryptTypeException {
        if (TextUtils.isEmpty(type)) {
            throw new UnSupportEncryptTypeException("no digest type");
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(type);
        } catch (NoSuchAlgorithmException e) {
            throw new UnSupportEncryptTypeException(type);
        }
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            throw new FileNotFoundException(filePath);
        }
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new EncryptException(filePath, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
