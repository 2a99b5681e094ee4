/*
 * Encrypts plain text for a Weex page instance without blocking the caller, using the shared
 * pipeline in QNSecTextCryptoBase. Empty text gets an empty result, and a cached ciphertext is
 * returned at once; both happen on the calling thread. Otherwise a worker thread runs crypto(),
 * which finds the app and account, encrypts through LinkCrypto, caches the result and reports
 * timing or failure to monitoring. The callback then gets the result on that worker thread.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.monitor.AppMonitorQAP;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.linkcrypto.ILinkCrypto;
import com.taobao.android.qthread.ThreadManager;

public class QNSecInputEncoder extends QNSecTextCryptoBase implements SecTextEncoder {

    /**
     * Passed to crypto(), which looks up the account by the page's spaceId.
     */
    private IAccountBehalf mAccountManager;

    public QNSecInputEncoder(String wxInstanceId, EditText inputText) {
        super(wxInstanceId);
        mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    }

    @Override
    public void asyncEncode(final String plainText, final EncryptParameter encryptParameter, final Callback callback) {
        if (StringUtils.isEmpty(plainText)) {
            callback.onEncodeResult("");
            return;
        }

        // The cache key also holds spaceId, appKey, format and key type, so the same text under
        // another app or format misses and is encrypted again.
        String encryptedText = tryObtainFromCache(plainText, encryptParameter);

        if (encryptedText != null) {
            callback.onEncodeResult(encryptedText);
            return;
        }

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final long totalStartTime = System.currentTimeMillis();

                // Runs synchronously on this worker thread and returns a non-null CryptoResult; on
                // failure its result is an "Error: (code)" text, which the callback receives
                // unchanged.
                CryptoResult ret = crypto(plainText, encryptParameter, mAccountManager, ConfigManager.getInstance(), TopClient.getInstance(), new CryptoCaller() {
                    @Override
                    public String call(ILinkCrypto iLinkCrypto, String sessionKey, String input,
                                       String codeFormat,
                                       int key,
                                       String context) throws SecException {
                        // The format comes from the captured parameter, not from codeFormat, and a
                        // fixed 1 is passed as the key argument.
                        return iLinkCrypto.LCEncrypt(sessionKey, input, encryptParameter.getEncryptFormat(), 1, context);
                    }

                    @Override
                    public void onSuccess(CryptoResult ret) {
                        // Reports the LinkCrypto time measured by the base together with the total
                        // time since this task started; the total also covers the account, plugin
                        // and token lookups.
                        AppMonitorQAP.commitStatEncryptDecrypt("encrypt", ret.appKey, ret.appVersion, ret.encryptDecryptTime, System.currentTimeMillis() - totalStartTime);
                    }

                    @Override
                    public void onError(CryptoResult ret) {
                        // 接口调用失败统计
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("opt", "encrypt");
                        jsonObject.put("appKey", ret.appKey);
                        jsonObject.put("qapappversion", ret.appVersion);

                        // appKey and version may be null here when the page instance or its appKey
                        // and spaceId were missing.
                        AppMonitorQAP.commitAlarmFailEncryptDecrypt(jsonObject.toJSONString(), String.valueOf(ret.errorCode), ret.msg);
                    }
                });
                callback.onEncodeResult(ret.result);
            }
        }, "QNSecInputEncoder", false);

    }
}
