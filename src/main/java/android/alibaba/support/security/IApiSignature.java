package android.alibaba.support.security;

/**
 * Signs the content of an api request with the key stored under the given key index.
 */
public interface IApiSignature {

    String secureSignature(String keyIndex, String content);
}
