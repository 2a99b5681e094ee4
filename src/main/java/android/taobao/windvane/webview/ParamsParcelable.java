/*
 * Each flag is set through its setter and written to a parcel as one int. The parcel constructor,
 * which CREATOR calls, reads the ints back in the same order, so a received object carries the
 * same four settings.
 */
package android.taobao.windvane.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options of a web page that an intent carries to the page's activity: JS bridge, navigation bar,
 * loading view and pull to refresh.
 */
public class ParamsParcelable implements Parcelable {
    private boolean mJsbridgeEnabled;
    private boolean mNavBarEnabled;
    private boolean mShowLoading;
    private boolean mSupportPullRefresh;

    public ParamsParcelable() {
    }

    protected ParamsParcelable(Parcel in) {
        // The read order must match writeToParcel: JS bridge, nav bar, loading, pull refresh.
        // Swapping two lines here or there would swap those flags after unparceling.
        mJsbridgeEnabled = in.readInt() != 0;
        mNavBarEnabled = in.readInt() != 0;
        mShowLoading = in.readInt() != 0;
        mSupportPullRefresh = in.readInt() != 0;
    }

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

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(mJsbridgeEnabled ? 1 : 0);
        dest.writeInt(mNavBarEnabled ? 1 : 0);
        dest.writeInt(mShowLoading ? 1 : 0);
        dest.writeInt(mSupportPullRefresh ? 1 : 0);
    }

    public static final Creator<ParamsParcelable> CREATOR = new Creator<ParamsParcelable>() {
        @Override
        public ParamsParcelable createFromParcel(Parcel in) {
            return new ParamsParcelable(in);
        }

        @Override
        public ParamsParcelable[] newArray(int size) {
            return new ParamsParcelable[size];
        }
    };
}
