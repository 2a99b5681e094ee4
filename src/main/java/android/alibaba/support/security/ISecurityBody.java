package android.alibaba.support.security;

/**
 * Builds the security token that requests of the given app key carry for one action time.
 */
public interface ISecurityBody {

    String getSecurityBody(long actionTime, String appKey);
}
