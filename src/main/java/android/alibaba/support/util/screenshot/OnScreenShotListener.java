package android.alibaba.support.util.screenshot;

/**
 * Told of a screenshot (its path or content uri) or of why one was not reported.
 */
public interface OnScreenShotListener {

    void onShotSuccess(String path);

    void onShotFail(String error);
}
