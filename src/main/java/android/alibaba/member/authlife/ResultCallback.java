package android.alibaba.member.authlife;

/**
 * Told the result of a code sent or checked by the member service.
 */
public interface ResultCallback {
}
