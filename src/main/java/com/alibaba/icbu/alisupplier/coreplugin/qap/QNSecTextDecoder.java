/*
 * Decrypts cipher text for a Weex page instance without blocking the caller, mirroring the encoder
 * through QNSecTextCryptoBase. Empty input and cache hits are answered at once on the calling
 * thread. Otherwise a worker thread runs crypto() with LinkCrypto decryption, caches the plain
 * text under the cipher text, reports timing or failure to monitoring, and passes the result to
 * the callback. The callback always receives the original encoded string with the result, so
 * callers can match replies to requests.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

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

public class QNSecTextDecoder extends QNSecTextCryptoBase implements SecTextDecoder {

    /**
     * Passed to crypto(), which looks up the account by the page's spaceId.
     */
    private IAccountBehalf mAccountManager;

    public QNSecTextDecoder(String wxInstanceId) {
        super(wxInstanceId);
        mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    }

    @Override
    public void asyncDecode(final String encodedStr, final EncryptParameter encryptParameter, final Callback callback) {
        // Empty input is echoed back with an empty decoded text, without any crypto work.
        if (StringUtils.isEmpty(encodedStr)) {
            callback.onDecodeResult(encodedStr, "");
            return;
        }

        // A hit needs the same spaceId, appKey, format and key type as the earlier decryption of
        // this text.
        String decodedText = tryObtainFromCache(encodedStr, encryptParameter);
        if (decodedText != null) {
            callback.onDecodeResult(encodedStr, decodedText);
            return;
        }

        //decode
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final long totalStartTime = System.currentTimeMillis();

                // Blocks this worker thread until decryption ends; a failure result holds an
                // "Error: (code)" text instead of plain text.
                CryptoResult ret = crypto(encodedStr, encryptParameter, mAccountManager, ConfigManager.getInstance(), TopClient.getInstance(), new CryptoCaller() {
                    @Override
                    public String call(ILinkCrypto iLinkCrypto, String sessionKey, String input,
                                                       String codeFormat,
                                                       int key,
                                                       String context) throws SecException {
                        // The format comes from the captured parameter, not from codeFormat, and a
                        // fixed 1 is passed as the key argument.
                        return iLinkCrypto.LCDecrypt(sessionKey, input, encryptParameter.getEncryptFormat(), 1, context);
                    }

                    @Override
                    public void onSuccess(CryptoResult ret) {
                        // Reports the LinkCrypto time next to the total time since this task
                        // began, which also covers the lookups.
                        AppMonitorQAP.commitStatEncryptDecrypt("decrypt", ret.appKey, ret.appVersion, ret.encryptDecryptTime, System.currentTimeMillis() - totalStartTime);
                    }

                    @Override
                    public void onError(CryptoResult ret) {
                        // 接口调用失败统计
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("opt", "decrypt");
                        jsonObject.put("appKey", ret.appKey);
                        jsonObject.put("qapappversion", ret.appVersion);

                        // appKey and version may be null when the page instance or its parameters
                        // were missing.
                        AppMonitorQAP.commitAlarmFailEncryptDecrypt(jsonObject.toJSONString(), String.valueOf(ret.errorCode), ret.msg);
                    }
                });

                // Runs on the worker thread, unlike the empty and cached paths above.
                callback.onDecodeResult(encodedStr, ret.result);
            }
        }, "QNSecTextDecoder", false);
    }
}
