/*
 * Holds the single `IAppUpdateDialog` implementation for the process. The holder class creates the
 * manager on first `getInstance`, and the implementation stays null until `setAppUpdateDialogImpl`
 * is called.
 */
package android.alibaba.support.appupdate;

public class AppUpdateDialogManager {

    private static final String TAG = "AppUpdateDialogManager";

    private AppUpdateDialogManager() {

    }

    public static AppUpdateDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final AppUpdateDialogManager INSTANCE = new AppUpdateDialogManager();

        private SingletonHolder() {

        }
    }

    /**
     * Null until set; callers of the getter must handle null.
     */
    private IAppUpdateDialog mAppUpdateDialogImpl;

    public IAppUpdateDialog getAppUpdateDialogImpl() {
        return mAppUpdateDialogImpl;
    }

    public void setAppUpdateDialogImpl(IAppUpdateDialog mAppUpdateDialogImpl) {
        this.mAppUpdateDialogImpl = mAppUpdateDialogImpl;
    }
}
