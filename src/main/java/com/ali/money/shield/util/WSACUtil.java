/*
 * Keeps string values in two places at once: the private "wsac" SharedPreferences and a Properties
 * file of the same name in app-private storage. Each value goes through dataEncrypt on save and
 * dataDecrypt on read, and the file is read only when the preference entry is null or empty. The
 * environment mode in WSACConfig picks the DataContext number for those calls and for
 * getExternalSign, so a stored value is read back with the context of whatever mode is current.
 * Other helpers return the app key, security token and device details, several of them through the
 * context held in WSACConfig, which must be set first.
 */
package com.ali.money.shield.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ali.money.shield.a.a.b.a;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.securityjni.SecretUtil;
import com.taobao.securityjni.UtilWX;
import com.taobao.securityjni.tools.DataContext;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.TreeMap;

public class WSACUtil {
    /**
     * Name of both the SharedPreferences file and the Properties file, and the log tag in
     * removeSPData.
     */
    private static final String SP_WSAC = "wsac";

    public static void saveSPData(Context context, String key, String data) {
        // Nothing is written when the context is null or either string is null or empty.
        if (!isNullOrEmpty(key, data) && context != null) {
            data = dataEncrypt(context, data);

            // A null or empty result from dataEncrypt skips both writes, so neither copy is
            // touched.
            if (!isNullOrEmpty(data)) {
                SharedPreferences wsacPre = context.getSharedPreferences(SP_WSAC, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = wsacPre.edit();
                editor.putString(key, data);
                editor.apply();

                // The already-encoded value goes into the file too, so getSPData's fallback can
                // decode it the same way as the preference copy.
                modifyWSACPropertyFile(context, key, data);
            }
        }
    }


    /**
     * Loads the whole file into memory, sets or removes one key, then rewrites the file; a null
     * value means removal, as removeSPData uses it.
     */
    private static void modifyWSACPropertyFile(Context context, String key, String value) {
        Properties localProperties = new Properties();
        FileOutputStream localFileOutputStream = null;
        FileInputStream fis = null;
        try {
            // A missing or unreadable file leaves the Properties empty, so the rewrite below then
            // holds only this key.
            fis = context.openFileInput(SP_WSAC);
            localProperties.load(fis);
        } catch (FileNotFoundException e){
            //swallow this exception
        } catch (IOException e) {
            //swallow this IOException
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    //swallow this IOException
                }
            }
        }

        try {
            // Opening with MODE_PRIVATE replaces the file's contents, which is why every existing
            // entry is loaded first.
            localFileOutputStream = context.openFileOutput(SP_WSAC, Context.MODE_PRIVATE);

            if (value != null) {
                localProperties.setProperty(key, value);
            } else {
                localProperties.remove(key);
            }

            localProperties.store(localFileOutputStream, "");
        } catch (FileNotFoundException e) {
            WSACLog.w("WSAC", "saveSPData write properties file not found");
        } catch (IOException e) {
            //swallow this IOException
        } finally {
            if (localFileOutputStream != null) {
                try {
                    localFileOutputStream.flush();
                    localFileOutputStream.close();
                } catch (IOException e) {
                    //swallow this IOException
                }
            }
        }
    }

    /**
     * Returns defaultValue when the file is missing, unreadable or lacks the key; any value that
     * is found replaces it, even an empty one.
     */
    private static String getPropertyFromFile(Context context, String fileName, String key, String defaultValue) {
        FileInputStream fisProperty = null;
        try {
            fisProperty = context.openFileInput(fileName);
            Properties property = new Properties();
            property.load(fisProperty);
            String value = property.getProperty(key);
            if (value != null) {
                defaultValue = value;
            }
        } catch (FileNotFoundException e) {
            WSACLog.w("WSAC", "saveSPData write properties file not found");
        } catch (IOException e) {
            //swallow this IOException
        } finally {
            if (fisProperty != null) {
                try {
                    fisProperty.close();
                } catch (IOException e1) {
                }
            }
        }
        return defaultValue;
    }

    public static void removeSPData(Context context, String key) {
        WSACLog.d(SP_WSAC, String.format("removeSPData with KEY = %s", key));
        // Both the preference and the file entry are removed, so a later getSPData finds neither
        // and returns null.
        if (!isNullOrEmpty(key) && context != null) {
            SharedPreferences wsacPre = context.getSharedPreferences(SP_WSAC, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = wsacPre.edit();
            editor.putString(key, null);
            editor.remove(key);
            editor.apply();

            modifyWSACPropertyFile(context, key, null);
        }
    }

    /**
     * The preference copy wins, and the file is read only when it is absent or empty. Returns null
     * for a null context, an empty key or no stored value; otherwise it returns whatever
     * dataDecrypt gives.
     */
    public static String getSPData(Context context, String key) {

        if (!isNullOrEmpty(key) && context != null) {
            SharedPreferences wsacPre = context.getSharedPreferences(SP_WSAC, Context.MODE_PRIVATE);
            String val = wsacPre.getString(key, null);
            if (isNullOrEmpty(val)) {
                val = getPropertyFromFile(context, SP_WSAC, key, null);
            }
            if (!isNullOrEmpty(val)) {
                return dataDecrypt(context, val);
            }
        }

        return null;
    }

    /**
     * Same lookup as getSPData, but against the "MoneyShield" preferences and file with a fixed
     * key, decoded with the current mode's context.
     */
    public static String getStokenInQD(Context context) {
        if (context != null) {
            String val;
            SharedPreferences sp = context.getSharedPreferences("MoneyShield", Context.MODE_PRIVATE);
            val = sp.getString("com.ali.money.shield.wallet_shield_stoken", null);

            if (isNullOrEmpty(val)) {
                val = getPropertyFromFile(context, "MoneyShield", "com.ali.money.shield.wallet_shield_stoken", null);
            }

            if (!isNullOrEmpty(val)) {
                return dataDecrypt(context, val);
            }
        }

        return null;
    }

    /**
     * The app key index is the ordinal of the current environment mode. With a non-null context
     * the result is never null and becomes "" when no key is found; with a null context it is
     * null.
     */
    public static String getAppkey(Context context) {
        String key = null;
        if (context != null) {
            SecurityGuardManager sgm = SecurityGuardManager.getInstance(context);
            if (sgm != null) {
                IStaticDataStoreComponent dataStoreComponent = sgm.getStaticDataStoreComp();
                if (dataStoreComponent != null)
                    key = dataStoreComponent.getAppKeyByIndex(WSACConfig.instance().envMode.ordinal());
            }

            if (isNullOrEmpty(key)) {
                key = "";
            }
        }
        return key;
    }

    /**
     * Returns null for a null context or when getInstance returns no SDK object.
     */
    public static String getSecurityToken(Context context) {
        if (context != null) {
            DeviceSecuritySDK deviceSecuritySDK = DeviceSecuritySDK.getInstance(context);
            if (deviceSecuritySDK != null) {
                return deviceSecuritySDK.getSecurityToken();
            }
        }

        return null;
    }

    /**
     * ONLINE maps to DataContext 0, PREPARE to 1 and every other mode to 2. dataDecrypt and
     * getExternalSign repeat this mapping, so all three must stay in step. Returns "" for a null
     * context.
     */
    public static String dataEncrypt(Context context, String data) {
        if (context != null) {
            // The cast throws ClassCastException for a Context that is not a ContextWrapper.
            UtilWX util = new UtilWX((ContextWrapper) context);
            DataContext ctx;
            if (EnvModeEnum.ONLINE == WSACConfig.instance().envMode) {
                ctx = new DataContext(0, null);
            } else if (EnvModeEnum.PREPARE == WSACConfig.instance().envMode) {
                ctx = new DataContext(1, null);
            } else {
                ctx = new DataContext(2, null);
            }
            return util.Put(data, ctx);
        }
        return "";
    }

    /**
     * Mirror of dataEncrypt using Get instead of Put; reading needs the same mode that was current
     * when the value was stored.
     */
    public static String dataDecrypt(Context context, String data) {
        if (context != null) {
            UtilWX util = new UtilWX((ContextWrapper) context);
            DataContext ctx ;
            if (EnvModeEnum.ONLINE == WSACConfig.instance().envMode) {
                ctx = new DataContext(0, null);
            } else if (EnvModeEnum.PREPARE == WSACConfig.instance().envMode) {
                ctx = new DataContext(1, null);
            } else {
                ctx = new DataContext(2, null);
            }
            return util.Get(data, ctx);
        }
        return "";
    }


    /**
     * A LinkedHashMap copy of a TreeMap keeps its sorted key order, which is then handed to the
     * LinkedHashMap overload.
     */
    public static String getExternalSign(Context context, TreeMap<String, String> signedParameters) {
        if (context != null) {
            LinkedHashMap<String, String> signedHashMap = new LinkedHashMap<String, String>();
            signedHashMap.putAll(signedParameters);
            return getExternalSign(context, signedHashMap);
        }

        return "";
    }

    /**
     * HashMap iteration order is unspecified, so the entries reach the signer in the HashMap's
     * internal order rather than key order.
     */
    public static String getExternalSign(Context context, HashMap<String, String> signedParameters) {
        if (context != null) {
            LinkedHashMap<String, String> signedHashMap = new LinkedHashMap<String, String>();
            signedHashMap.putAll(signedParameters);
            return getExternalSign(context, signedHashMap);
        }

        return "";
    }

    public static String getExternalSign(Context context, LinkedHashMap<String, String> signedParameters) {
        if (context != null) {
            ContextWrapper cw = new ContextWrapper(context);
            DataContext ctx;
            if (EnvModeEnum.ONLINE == WSACConfig.instance().envMode) {
                ctx = new DataContext(0, null);
            } else if (EnvModeEnum.PREPARE == WSACConfig.instance().envMode) {
                ctx = new DataContext(1, null);
            } else {
                ctx = new DataContext(2, null);
            }
            // Category and type are set only for signing, on top of the mode-derived context.
            ctx.category = 2;
            ctx.type = 0;
            SecretUtil util = new SecretUtil(cw);

            String signStr = "";
            // Any exception from the signer is printed, and the empty initial value is returned
            // instead.
            try {
                signStr = util.getExternalSign(signedParameters, ctx);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return signStr;
        }

        return "";
    }

    /**
     * True as soon as any argument is null or empty. False when all are non-empty, and also for no
     * arguments or a null array. For example isNullOrEmpty("a", "") is true, while isNullOrEmpty()
     * is false.
     */
    public static boolean isNullOrEmpty(String... strs) {
        boolean b = false;
        if (strs != null && strs.length > 0) {
            for (String s : strs) {
                b = s == null || "".equals(s);
                if (b)
                    break;
            }
        }
        return b;
    }

    /**
     * Signs a map whose only key is the protocol string, with a null value, using WSACConfig's
     * context, and compares the result with receivedSign; an empty computed sign always gives
     * false.
     */
    public static boolean verifyProtocolSign(String protocol, String receivedSign) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(protocol, null);

        String computedSign = getExternalSign(WSACConfig.instance().context, treeMap);
        return !isNullOrEmpty(computedSign) && computedSign.equals(receivedSign);
    }

    public static String getUUID() {
        // The a() text of the object returned for "uuid" is passed through dataDecrypt; "" is
        // returned when either step yields nothing.
        a aDO = (new com.ali.money.shield.a.a.a.a()).a("uuid");

        if (aDO != null && !isNullOrEmpty(aDO.a())) {
            String uuid = dataDecrypt(WSACConfig.instance().context, aDO.a());
            if (!isNullOrEmpty(uuid)) {
                return uuid;
            }
        }

        return "";
    }

    /**
     * A SecurityException yields ""; a null from getDeviceId is returned as is.
     */
    public static String getPhoneIMEI() {
        String imeiId = "";
        try {
            TelephonyManager tm = (TelephonyManager) WSACConfig.instance().context.getSystemService(Context.TELEPHONY_SERVICE);
            imeiId = tm.getDeviceId();
        } catch (SecurityException e) {
            imeiId = "";
            e.printStackTrace();
        }

        return imeiId;
    }

    public static String getPhoneIMSI() {
        TelephonyManager tm = (TelephonyManager) WSACConfig.instance().context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsiId = tm.getSubscriberId();

        // A null or empty subscriber id is normalised to "".
        if (TextUtils.isEmpty(imsiId)) {
            imsiId = "";
        }

        return imsiId;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) WSACConfig.instance().context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = tm.getLine1Number();

        // A null or whitespace-only number gives null rather than ""; otherwise the untrimmed
        // number is returned, so " 123" stays " 123".
        if (phoneNum == null || phoneNum.trim().length() == 0) {
            return null;
        } else {
            return phoneNum;
        }
    }
}
