package com.alibaba.icbu.alisupplier.coreplugin.qap;

/**
 * 文本加密器
 */
public interface SecTextEncoder {
    interface Callback {
        /**
         * Only the ciphertext comes back; the clear text is not echoed.
         */
        void onEncodeResult(String encryptText);
    }

    /**
     * 异步加密
     * @param clearText 明文
     * @param param 加密参数
     * @param callback 加密结果回调
     */
    void asyncEncode(String clearText, EncryptParameter param, Callback callback);
}
