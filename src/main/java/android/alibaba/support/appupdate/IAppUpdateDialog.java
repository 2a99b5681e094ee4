package android.alibaba.support.appupdate;

import android.app.Activity;

/**
 * The dialog that offers an app update, shown over and closed with the activities that check for
 * updates.
 */
public interface IAppUpdateDialog {

    void show(Activity activity);

    void close(Activity activity);
}
