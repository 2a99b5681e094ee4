package android.taobao.apirequest;

/**
 * Source of the ecode (the signed-in user's request key) of calls that need one.
 */
public interface IEcodeProvider {
    /** The current user's ecode; empty when no one is signed in. */
    String getEcode();
}
