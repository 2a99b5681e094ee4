package android.alibaba.member.authlife;

/**
 * Told the result of a sign-in through a social network account.
 */
public interface SnsAuthCallback {
}
