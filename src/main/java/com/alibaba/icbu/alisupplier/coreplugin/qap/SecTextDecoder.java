package com.alibaba.icbu.alisupplier.coreplugin.qap;

/**
 * 文本解密器
 */
public interface SecTextDecoder {
    interface Callback {
        /**
         * Receives the decrypted text together with the ciphertext passed in.
         */
        void onDecodeResult(String decodeText, String encryptText);
    }

    /**
     * 异步解密
     * @param encryptText 密文
     * @param param 加密参数
     * @param callback 解密结果回调
     */
    void asyncDecode(String encryptText, EncryptParameter param, Callback callback);
}
