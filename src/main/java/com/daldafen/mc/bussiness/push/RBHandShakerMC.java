/*
 * Builds the channel handshake packet and checks the server reply for IExtHandShaker. getCmd first
 * tries a repeat handshake from the result cached in the dynamic data store, and falls back to a
 * normal handshake when no usable cache exists; the chosen request is kept in a field so that
 * onResult hands the reply to the same object. A normal handshake RSA-encrypts device and version
 * data with a public key from the static data store and, on success, caches the DES-decrypted
 * reply, the client key and an expiry. Both paths set the patrol interval from the server
 * heartbeat, and failures surface as ChannelOpenFailedException.
 */
package com.daldafen.mc.bussiness.push;

import android.content.ContextWrapper;
import android.os.Build;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.Base64;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;
import com.taobao.qianniu.android.newrainbow.base.biz.PacketUtils;
import com.taobao.qianniu.android.newrainbow.base.biz.ProtocolConstants;
import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.daldafen.android.newrainbow.base.exception.ChannelOpenFailedException;
import com.taobao.daldafen.android.newrainbow.base.util.ByteUtils;
import com.taobao.qianniu.android.newrainbow.core.channel.IExtHandShaker;
import com.taobao.top.android.TOPUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RBHandShakerMC implements IExtHandShaker {

    private static final String TAG = "RBHandShaker";

    /**
     * Required: the constructor throws IllegalStateException when the store cannot be obtained, so
     * no instance exists without one.
     */
    private IDynamicDataStoreComponent dynamicDataStore;

    private String appVersion;

    /**
     * Set by each getCmd and read by onResult; it starts null, so onResult requires an earlier
     * getCmd. It is volatile so a reply handled on another thread sees the latest request.
     */
    private volatile AbsRequest request;

    static {
        ReportUtil.by(-2090196861);
        ReportUtil.by(1664838243);
    }

    public RBHandShakerMC(String appVersion) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContext.getInstance().getContext());
        if (securityGuardManager != null) {
            dynamicDataStore = securityGuardManager.getDynamicDataStoreComp();
        }
        if (dynamicDataStore == null) {
            throw new IllegalStateException("get dynamicDataStore failed.");
        }
        this.appVersion = appVersion;
    }

    private byte[] buildHandshake() {
        // The repeat request returns an empty array when the cache is missing, expired or
        // unparseable, and only then is a normal request built and kept.
        request = new RepeatRequest(dynamicDataStore);
        byte[] sendBytes = request.buildPacket();
        if (sendBytes != null && sendBytes.length > 0) {
            return sendBytes;
        } else {
            request = new NormalRequest(appVersion, dynamicDataStore);
            return request.buildPacket();
        }
    }

    @Override
    public byte[] getCmd() {
        return buildHandshake();
    }

    @Override
    public boolean onResult(byte[] requestBytes, byte[] result) throws ChannelOpenFailedException {
        // Goes to whichever request getCmd built last, so a normal reply is decrypted with that
        // request's own client key.
        return request.handleResponse(requestBytes, result);
    }

    private static abstract class AbsRequest {
        static {
            ReportUtil.by(1117359262);
        }

        abstract byte[] buildPacket();

        abstract boolean handleResponse(byte[] requestBytes, byte[] response) throws ChannelOpenFailedException;

        /**
         * Sets the patrol interval to the heartbeat plus three minutes, e.g. a 90,000 ms heartbeat
         * gives 270,000 ms; failures are only logged and do not change the handshake result.
         */
        protected void updatePatrolInterval(long heartbeat) {
            try {
                CConfig config = new CConfig();
                config.setPatrolTaskInterval(heartbeat + 3 * 60 * 1000);
                RBAgent.getInstance().updateConfig(16, config);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    //普通握手
    private static class NormalRequest extends AbsRequest {
        /**
         * Eight-digit string created for each request; it is the DES key for the reply and is
         * cached together with the handshake.
         */
        private String clientKey;
        private String appVersion;
        private IDynamicDataStoreComponent dataStore;

        static {
            ReportUtil.by(1714279719);
        }

        public NormalRequest(String appVersion, IDynamicDataStoreComponent dataStore) {
            // %08d zero-pads every value below 100000000 to exactly eight digits, e.g. 42 becomes
            // "00000042", so the length check and substring leave the string as it is.
            String clientKey = String.format(Locale.US, "%08d", new SecureRandom().nextInt(100000000));
            if (StringUtils.isEmpty(clientKey) || clientKey.length() < 8) {
                clientKey = "21326799";
            }
            this.clientKey = clientKey.substring(clientKey.length() - 8);
            this.appVersion = appVersion;
            this.dataStore = dataStore;
        }

        @Override
        byte[] buildPacket() {
            Map<String, Object> param = new HashMap<>();
            param.put("osName", "Android");
            param.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            param.put("device", TOPUtils.getDeviceId(AppContext.getInstance().getContext()));
            param.put("appVersion", appVersion);
            // Seconds since the epoch, not milliseconds.
            param.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            param.put("clientKey", clientKey);

            JSONObject object = new JSONObject(param);
            String requestParam = object.toString();
            byte[] handshakeBytes = null;
            try {
                RSAPublicKey publicKey = loadPublicKey(AppContext.getInstance().getContext());
                byte[] bytes = requestParam.getBytes("UTF-8");
                // Any failure while loading the key or encrypting returns an empty packet instead
                // of throwing.
                handshakeBytes = PacketUtils.encryptRSA(publicKey, bytes, 0, bytes.length);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                return new byte[0];
            }

            // Layout: four bytes written by ByteUtils.setInt holding a fixed code (the same value
            // RepeatRequest sends as clientCode), then the RSA ciphertext, all wrapped as a
            // HANDSHAKE packet.
            byte[] bytes = new byte[handshakeBytes.length + 4];
            ByteUtils.setInt(91888, bytes, 0);
            System.arraycopy(handshakeBytes, 0, bytes, 4, handshakeBytes.length);
            return PacketUtils.createPacket(ProtocolConstants.RainbowMsgType.HANDSHAKE.getCode(), (byte) 0, bytes);

        }

        @Override
        boolean handleResponse(byte[] requestBytes, byte[] response) throws ChannelOpenFailedException {
            // The first four bytes are a status code; only 0 goes on, and the rest of the reply is
            // DES-decrypted with this request's client key.
            int code = ByteUtils.getInt(response, 0);
            if (code == 0) {
                try {
                    byte[] bytes = PacketUtils.decryptDES(response, 4, response.length - 4, clientKey);
                    String responseString = new String(bytes, "UTF-8");
                    JSONObject object = new JSONObject(responseString);
                    String serverKey = object.optString("serverKey");
                    // The cache is written only when serverKey is present, so a reply without it
                    // leaves any earlier cache untouched and the open fails.
                    if (StringUtils.isNotBlank(serverKey)) {
                        dataStore.putString("rainbow_handshake", responseString);
                        dataStore.putString("rainbow_client_key", clientKey);

                        // Defaults are a 90,000 ms heartbeat and a token lifetime of 0 seconds
                        // when the fields are absent.
                        long heartbeat = object.optLong("heartbeat", 90 * 1000);
                        long expire = object.optLong("securityTokenExpire", 0);
                        // Example: server time S and securityTokenExpire 3600 give S + 3,600,000 −
                        // 180,000 ms; with 0 the stored time is already past, so the next getCmd
                        // does a normal handshake.
                        long expireTime = TimeManager.getCorrectServerTime() + expire * 1000 - 3 * 60 * 1000; //秒转换成毫秒，提前三分钟重连
                        dataStore.putLong("rainbow_handshake_expire", expireTime);

                        updatePatrolInterval(heartbeat);
                        return true;
                    } else {
                        throw new ChannelOpenFailedException("serverKey is null");
                    }

                } catch (Exception e) {
                    // Every failure above, including the serverKey exception thrown inside the
                    // try, is caught here and rethrown as a ChannelOpenFailedException that keeps
                    // the message.
                    throw new ChannelOpenFailedException(e.getMessage(), e);
                }
            } else {
                throw new ChannelOpenFailedException("code is " + code);
            }
        }

        private RSAPublicKey loadPublicKey(ContextWrapper context) throws Exception {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            IStaticDataStoreComponent staticDataStore = null;
            if (securityGuardManager != null) {
                staticDataStore = securityGuardManager.getStaticDataStoreComp();
            }
            if (staticDataStore == null) {
                throw new IllegalStateException("getStaticDataStoreComp failed.");
            }
            //取出的值需把字面量"\\n"替换为换行才有效。
            String key = staticDataStore.getExtraData("rainbowPublicKey");
            String keydecode = StringUtils.replace(key, "\\n", "\n");
            // The Base64 text decodes to X.509-encoded bytes, which KeyFactory turns into an RSA
            // public key.
            byte[] bs = Base64.decodeBase64(keydecode.getBytes("UTF-8"));
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey publicKey = kf.generatePublic(new X509EncodedKeySpec(bs));
            return (RSAPublicKey) publicKey;
        }
    }

    //重复握手
    private static class RepeatRequest extends AbsRequest {
        /**
         * Loaded in buildPacket and reused by handleResponse, so handleResponse depends on
         * buildPacket having run on the same object.
         */
        private String handshakeJson;
        private IDynamicDataStoreComponent dataStore;

        static {
            ReportUtil.by(1178464755);
        }

        public RepeatRequest(IDynamicDataStoreComponent dataStore) {
            this.dataStore = dataStore;
        }


        @Override
        byte[] buildPacket() {
            handshakeJson = dataStore.getString("rainbow_handshake");
            long expireTime = dataStore.getLong("rainbow_handshake_expire");
            // A repeat is sent only while a non-blank cache exists and the corrected server time
            // is before the stored expiry; otherwise the empty result makes the caller fall back.
            if (StringUtils.isNotBlank(handshakeJson) && TimeManager.getCorrectServerTime() < expireTime) {
                try {
                    JSONObject object = new JSONObject(handshakeJson);
                    String token = object.optString("securityToken");

                    Map<String, Object> param = new HashMap<>();
                    // Sends the cached securityToken as plain UTF-8 JSON, unlike the RSA-encrypted
                    // normal request; a cache that fails to parse is deleted along with its
                    // expiry.
                    param.put("clientCode", 91888);
                    param.put("device", TOPUtils.getDeviceId(AppContext.getInstance().getContext()));
                    param.put("token", token);

                    JSONObject json = new JSONObject(param);
                    String requestParam = json.toString();
                    return PacketUtils.createPacket(ProtocolConstants.RainbowMsgType.REPEAT_HANDSHAKE.getCode(), (byte) 0, requestParam.getBytes("UTF-8"));

                } catch (Exception e) {
                    dataStore.removeString("rainbow_handshake");
                    dataStore.removeLong("rainbow_handshake_expire");
                    return new byte[0];
                }
            }
            return new byte[0];
        }

        @Override
        boolean handleResponse(byte[] requestBytes, byte[] response) throws ChannelOpenFailedException {
            try {
                JSONObject handshakeJsonObject = new JSONObject(handshakeJson);
                JSONObject object = new JSONObject(new String(response, "UTF-8"));
                String info = object.optString("info");
                // Success requires info to be exactly "success"; any other reply deletes the cache
                // and expiry, so the next getCmd builds a normal handshake.
                if (StringUtils.equals(info, "success")) {
                    long oldHeartbeat = handshakeJsonObject.optLong("heartbeat", 90 * 1000);
                    long newHeartbeat = object.optLong("heartbeat", 90 * 1000);
                    // The cached JSON is rewritten only when the heartbeat changed, and the stored
                    // expiry stays as it was.
                    if (oldHeartbeat != newHeartbeat) {
                        handshakeJsonObject.put("heartbeat", newHeartbeat);
                        dataStore.putString("rainbow_handshake", handshakeJsonObject.toString());
                    }
                    updatePatrolInterval(newHeartbeat);
                    return true;
                } else {
                    dataStore.removeString("rainbow_handshake");
                    dataStore.removeLong("rainbow_handshake_expire");
                    throw new ChannelOpenFailedException("shank failed");
                }
            } catch (Exception e) {
                // Parse errors, and the failure thrown just above, also land here; the cache is
                // cleared again and the error is rethrown wrapped.
                dataStore.removeString("rainbow_handshake");
                dataStore.removeLong("rainbow_handshake_expire");
                throw new ChannelOpenFailedException(e.getMessage(), e);
            }
        }
    }
}
