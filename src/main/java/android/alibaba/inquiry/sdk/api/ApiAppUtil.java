/*
 * An empty interface with no methods or constants.
 */
package android.alibaba.inquiry.sdk.api;

public interface ApiAppUtil {
}
