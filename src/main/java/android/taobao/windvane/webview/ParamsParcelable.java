package android.taobao.windvane.webview;

public class ParamsParcelable {
    private boolean mJsbridgeEnabled;
    private boolean mNavBarEnabled;
    private boolean mShowLoading;
    private boolean mSupportPullRefresh;

    public void setJsbridgeEnabled(boolean p0) {
        this.mJsbridgeEnabled = p0;
    }

    public void setNavBarEnabled(boolean p0) {
        this.mNavBarEnabled = p0;
    }

    public void setSupportPullRefresh(boolean p0) {
        this.mSupportPullRefresh = p0;
    }

    public void setShowLoading(boolean p0) {
        this.mShowLoading = p0;
    }
}
