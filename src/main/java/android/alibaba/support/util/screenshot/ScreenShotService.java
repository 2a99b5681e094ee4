package android.alibaba.support.util.screenshot;

import android.app.Activity;

/**
 * Watches the media store for new screenshots and tells its listeners.
 */
public interface ScreenShotService {

    void addCallback(OnScreenShotListener listener);

    void removeCallback(OnScreenShotListener listener);

    void clearCallback();

    void registerObserver(Activity activity);

    void unRegisterObserver();
}
