package android.alibaba.member.authlife;

/**
 * Told the result of an automatic sign-in.
 */
public interface AutoLoginCallback {
}
