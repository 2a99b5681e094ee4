/*
 * Decrypts cipher text off the main thread for the secure input components. Empty input and cache
 * hits are answered immediately on the caller's thread. Any other input is handed to a
 * ThreadManager task, which calls the inherited crypto helper with the account, config and network
 * singletons. It also passes a CryptoCaller, whose call performs LCDecrypt and whose success and
 * error hooks report to AppMonitorQAP. The callback then receives crypto's result on that worker
 * thread, so callers must move any UI work to the right thread themselves.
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

public class QNSecInputDecoder extends QNSecTextCryptoBase implements SecTextDecoder{

    /**
     * The account implementation is fetched once, when the decoder is created, and passed to every
     * crypto call.
     */
    private IAccountBehalf mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    public QNSecInputDecoder(String instanceId) {
        super(instanceId);
    }

    @Override
    public void asyncDecode(final String encodedStr, final EncryptParameter encryptParameter, final SecTextDecoder.Callback callback) {
        // Empty or null input is answered synchronously with an empty string, and nothing is
        // submitted to the worker pool.
        if (StringUtils.isEmpty(encodedStr)) {
            callback.onDecodeResult(encodedStr, "");
            return;
        }

        // A non-null value from tryObtainFromCache is delivered synchronously and skips the crypto
        // call entirely.
        final String decodedStr = tryObtainFromCache(encodedStr, encryptParameter);
        if (decodedStr != null) {
            callback.onDecodeResult(encodedStr, decodedStr);
            return;
        }

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The timer starts before crypto runs, so the total time reported in onSuccess
                // includes the whole task, not just the decrypt call.
                final long totalStartTime = System.currentTimeMillis();
                CryptoResult result = crypto(encodedStr, encryptParameter,
                        mAccountManager,
                        ConfigManager.getInstance(),
                        TopClient.getInstance(), new CryptoCaller() {

                            @Override
                            public String call(ILinkCrypto secGuard, String alias, String appKey, String appVersion, int securityImageCode, String salt) throws SecException {
                                // The alias, salt and other arguments are supplied by crypto. This
                                // call adds the cipher text and the encrypt format taken from the
                                // parameter object.
                                return secGuard.LCDecrypt(alias, encodedStr, encryptParameter.getEncryptFormat(), 1, salt);
                            }

                            @Override
                            public void onSuccess(CryptoResult result) {
                                AppMonitorQAP.commitStatEncryptDecrypt("decrypt", result.appKey, result.appVersion, result.encryptDecryptTime, System.currentTimeMillis()-totalStartTime);
                            }

                            @Override
                            public void onError(CryptoResult result) {
                                // A failure is reported as JSON holding the operation name, app
                                // key and app version, together with the error code and message.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("opt", "decrypt");
                                jsonObject.put("appKey", result.appKey);
                                jsonObject.put("qapappversion", result.appVersion);
                                AppMonitorQAP.commitAlarmFailEncryptDecrypt(jsonObject.toJSONString(), String.valueOf(result.errorCode), result.msg);

                            }
                        });
                // The callback runs here on the worker thread with result.result, whichever of
                // crypto's hooks was called.
                callback.onDecodeResult(encodedStr, result.result);
            }
        }, "QNSecInputDecoder",false);
    }
}
