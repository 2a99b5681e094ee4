package android.alibaba.support.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signing certificates of packages, as hex SHA-1 digests of the first certificate, so that a
 * downloaded package can be checked against the running app before it is installed.
 */
public class SignatureUtil {

    private SignatureUtil() {
    }

    /**
     * The certificate digest of the package file at the path, or null when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSignatureOfApk(Context context, String apkPath) {
        if (context == null || apkPath == null) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        return info == null ? null : digest(info.signatures);
    }

    /**
     * The certificate digest of the running app, or null when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getCurrentAppSign(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return digest(info.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String digest(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
