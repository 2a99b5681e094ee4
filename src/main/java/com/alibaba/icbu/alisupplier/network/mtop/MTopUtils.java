/*
 * Builds signed request parameters and derived tokens for mtop calls, and encodes passwords with
 * RSA. calcParams fills missing request fields, calls genSign to compute the signature, then
 * strips the secret before returning. Every hash here goes through md5ToHex and digest, which
 * stream the bytes into MessageDigest and render the result with bytesToHexString as lowercase
 * hex. Both encodePwd variants also render their cipher output with bytesToHexString and return an
 * empty string on any exception.
 */
package com.alibaba.icbu.alisupplier.network.mtop;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * mtop请求工具类
 */
public class MTopUtils {
    private static final String sTAG = "MTopUtils";
    public static final String ENCODING = "UTF-8";
    public static final String MD5 = "MD5";
    public static final String SPLIT_STR = "&";

    /**
     * Mutates and returns the same map, and requires an "api" key or throws
     * IllegalArgumentException with a localized message.
     */
    public static Map<String, String> calcParams(Map<String, String> requestParams, String imei, String imsi, String appKey, String appSecret) {
        if (null == requestParams || !requestParams.containsKey("api")) {
            throw new IllegalArgumentException(CoreApiImpl.getInstance().getContext().getString(R.string.mtop_utils_parameter_is_empty_or_necessary_parameters));
        }
        // Set when any of the five fields was added, so a sign supplied with incomplete parameters
        // is recomputed; a sign supplied alongside all five keys is kept as given.
        boolean bSign = false;
        if (!requestParams.containsKey("t")) {
            requestParams.put("t", String.valueOf(System.currentTimeMillis()));
            bSign = true;
        }
        if (!requestParams.containsKey("imei")) {
            requestParams.put("imei", imei);
            bSign = true;
        }
        if (!requestParams.containsKey("imsi")) {
            requestParams.put("imsi", imsi);
            bSign = true;
        }
        if (!requestParams.containsKey("appKey")) {
            requestParams.put("appKey", appKey);
            bSign = true;
        }
        if (!requestParams.containsKey("appSecret")) {
            requestParams.put("appSecret", appSecret);
            bSign = true;
        }
        if (bSign || !requestParams.containsKey("sign")) {
            // Must run before the removals below, because the signature includes appSecret and any
            // ecode.
            requestParams.put("sign", genSign(requestParams));
        }
        // The returned map carries the sign but not appSecret or ecode.
        requestParams.remove("appSecret");
        requestParams.remove("ecode");
        return requestParams;
    }

    /**
     * Double MD5: the GBK bytes of pkgName are hashed, joined as appkey + hash + vName + sign, and
     * the joined GBK bytes hashed again into 32 lowercase hex characters.
     */
    public static String genTopToken(String appkey, String pkgName, String vName, String sign) throws IOException {
        String s = md5Hex(pkgName.getBytes("GBK"));
        String md5Appkey = appkey + s + vName + sign;
        return md5Hex(md5Appkey.getBytes("GBK"));
    }

    public static String md5ToHex(InputStream data) throws IOException {
        return digest(data, MD5);

    }

    public static String md5Hex(byte[] data) throws IOException {
        ByteArrayInputStream inStream = new ByteArrayInputStream(data);
        return md5ToHex(inStream);
    }

    /**
     * 格式化成16进制
     */
    private static String digest(InputStream data, String algorithm)
            throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[1024];
            int len = data.read(buffer, 0, buffer.length);
            while (len > -1) {
                digest.update(buffer, 0, len);
                len = data.read(buffer, 0, buffer.length);
            }
            return bytesToHexString(digest.digest());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Security exception", e);
        }
    }

    public static String genSign(Map<String, String> requestParams) {
        return genSign(requestParams.get("appKey"), requestParams.get("appSecret"),
                requestParams.get("api"), requestParams.get("v"),
                requestParams.get("imei"), requestParams.get("imsi"),
                requestParams.get("data"), requestParams.get("t"),
                requestParams.get("ecode"));

    }

    /**
     * Hashes the UTF-8 string "[ecode&]appSecret&md5(appKey)&api&v&imei&imsi&md5(data)&t". Apart
     * from data, a null argument is appended as the text "null". A null appKey throws inside the
     * try, so the method returns null instead of a sign.
     */
    public static String genSign(String appKey, String appSecret, String api, String v, String imei,
                                 String imsi, String data, String t, String ecode) {
        try {
            String appkeySign = md5ToHex(new ByteArrayInputStream(appKey.getBytes(ENCODING)));
            StringBuffer sb = new StringBuffer();
            if(null != ecode){
                sb.append(ecode).append(SPLIT_STR);
            }
            Log.e("appkeySign","appkeySign:"+appkeySign+" appKey:"+appKey);
            sb.append(appSecret).append(SPLIT_STR).append(appkeySign)
                    .append(SPLIT_STR).append(api).append(SPLIT_STR)
                    .append(v).append(SPLIT_STR).append(imei)
                    .append(SPLIT_STR).append(imsi).append(SPLIT_STR);
            // A missing payload is hashed as an empty string, so requests without data still get a
            // stable sign.
            if (data == null) {
                data = "";
            }
            sb.append(md5ToHex(new ByteArrayInputStream(data.getBytes(ENCODING)))).append(SPLIT_STR).append(t);

            String sign = md5ToHex(new ByteArrayInputStream(sb.toString().getBytes(ENCODING)));
            return sign;
        } catch (Exception e) {
            LogUtil.e(sTAG, "generate sign fail." + e);
        }
        return null;
    }

    /**
     * Returns null, not an empty string, for null or zero-length input.
     */
    public static String bytesToHexString(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (data == null || data.length <= 0) {
            return null;
        }
        for (int i = 0; i < data.length; i++) {
            // Masking maps a signed byte into 0..255, so -1 becomes "ff" rather than a negative
            // value.
            int v = data[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values, e.g. 0x0A becomes "0a", keeping two characters per byte.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Gives the same lowercase hex as bytesToHexString, e.g. {0xAB, 0x05} gives "ab05", but
     * returns "" for an empty array and throws on null.
     */
    public static String encodeHex(byte[] data) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return new String(out);
    }

    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * priKey holds two decimal lines: the modulus first, then the exponent. Parsing, key or cipher
     * errors are caught and give an empty string.
     */
    public static String encodePwd(String pwd, String priKey) {
        try {
            RSAPublicKeySpec publicKeySpec = null;
            if (!TextUtils.isEmpty(priKey)) {
                BufferedReader reader = new BufferedReader(new StringReader(priKey));
                String modulus = reader.readLine();//N即modulus的值
                BigInteger bi_modulus = new BigInteger(modulus);
                String publicExponent = reader.readLine();//E即为publicExponent的值
                BigInteger bi_public = new BigInteger(publicExponent);
                publicKeySpec = new RSAPublicKeySpec(bi_modulus, bi_public);
            }
            KeyFactory fac = KeyFactory.getInstance("RSA");
            PublicKey pubKey = fac.generatePublic(publicKeySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, pubKey);
            byte[] b = cipher.doFinal(pwd.getBytes());
            String sendRsa = bytesToHexString(b);
            return sendRsa;
        } catch (Exception e) {
            LogUtil.e(sTAG, ">>>encode is error>>" + "|" + priKey);
        }
        return "";
    }

    /**
     * Uses PKCS#1 padding, so output length equals the key size; e.g. a 1024-bit key gives 128
     * bytes, 256 hex characters.
     */
    public static String encodePwd(String pwd, PublicKey pubKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            byte[] b = cipher.doFinal(pwd.getBytes());
            String sendRsa = bytesToHexString(b);
            LogUtil.d(sTAG, sendRsa);
            return sendRsa;
        } catch (Exception e) {
            LogUtil.e(sTAG, ">>>encode is error>>" + "|");
        }
        return "";
    }

}
