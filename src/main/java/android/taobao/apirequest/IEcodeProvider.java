package android.taobao.apirequest;

/**
 * Source of the ecode (the signed-in user's request key) of calls that need one.
 */
public interface IEcodeProvider {
}
