/*
 * Moves one page's options between activities as a Parcelable. writeToParcel writes every field in
 * a fixed order, and the Parcel constructor, called through CREATOR, reads them back in that same
 * order. Each boolean travels as one byte, 1 for true and 0 for false. The header map travels as
 * its size followed by name and value pairs, with -1 when there is no map. That keeps a null map
 * and an empty map apart after the trip.
 */
package com.alibaba.android.intl.hybrid.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * What a web page is opened with: its URL and title, the user agent suffix, tracking names, the
 * menu and animation switches, login and pull-to-refresh behaviour, and extras for the page's
 * activity. It travels in the intent under "_extra_hybrid_request".
 */
public class HybridRequest implements Parcelable {

    public String mUrl;
    public String mTitle;
    public String mAuthUrl;
    public String mUA;
    public String mPageTrackName;
    public String mPageTrackId;
    public String mSpmId;
    public String mSpmRes;
    public String mPushFlag;
    public int mMenuFlag;
    /**
     * Defaults to true for every constructor; only a parcel that carries a 0 byte turns it off.
     */
    public boolean mEnableAnimation = true;
    public boolean mIgnoreDefaultExtParams;
    public boolean needLogin;
    public boolean isEnablePullRefresh;
    public boolean isDisableAutoAuth;
    public Intent mExtIntent;
    /**
     * "post" loads the page with mH5PostParameter as the body; anything else loads it with GET.
     */
    public String mH5Method;
    public byte[] mH5PostParameter;
    public HashMap<String, String> mH5Headers;

    public HybridRequest() {
    }

    public HybridRequest(String url) {
        mUrl = url;
    }

    public HybridRequest(String url, String title) {
        mUrl = url;
        mTitle = title;
    }

    /**
     * Reads must follow the exact order of writeToParcel. A field added in one method and not at
     * the same place in the other shifts every later read onto the wrong bytes.
     */
    protected HybridRequest(Parcel in) {
        mUrl = in.readString();
        mTitle = in.readString();
        mAuthUrl = in.readString();
        mUA = in.readString();
        mPageTrackName = in.readString();
        mPageTrackId = in.readString();
        mSpmId = in.readString();
        mSpmRes = in.readString();
        mPushFlag = in.readString();
        mMenuFlag = in.readInt();
        mEnableAnimation = in.readByte() != 0;
        mIgnoreDefaultExtParams = in.readByte() != 0;
        needLogin = in.readByte() != 0;
        isEnablePullRefresh = in.readByte() != 0;
        isDisableAutoAuth = in.readByte() != 0;
        // Null when a null Intent was written, because writeParcelable records a null marker for
        // it.
        mExtIntent = in.readParcelable(Intent.class.getClassLoader());
        mH5Method = in.readString();
        // Null when writeByteArray was given a null body.
        mH5PostParameter = in.createByteArray();
        int headers = in.readInt();
        // A count of -1 leaves mH5Headers null and 0 gives an empty map. For example, one header
        // "A"="1" arrives as 1, "A", "1".
        if (headers >= 0) {
            mH5Headers = new HashMap<>();
            for (int i = 0; i < headers; i++) {
                mH5Headers.put(in.readString(), in.readString());
            }
        }
    }

    /**
     * Adds a request header for loading the page.
     */
    public void putH5Headers(String name, String value) {
        // The map is created only on the first header, so a request without headers parcels as -1.
        if (mH5Headers == null) {
            mH5Headers = new HashMap<>();
        }
        // A second call with the same name replaces the earlier value.
        mH5Headers.put(name, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mTitle);
        dest.writeString(mAuthUrl);
        dest.writeString(mUA);
        dest.writeString(mPageTrackName);
        dest.writeString(mPageTrackId);
        dest.writeString(mSpmId);
        dest.writeString(mSpmRes);
        dest.writeString(mPushFlag);
        dest.writeInt(mMenuFlag);
        dest.writeByte((byte) (mEnableAnimation ? 1 : 0));
        dest.writeByte((byte) (mIgnoreDefaultExtParams ? 1 : 0));
        dest.writeByte((byte) (needLogin ? 1 : 0));
        dest.writeByte((byte) (isEnablePullRefresh ? 1 : 0));
        dest.writeByte((byte) (isDisableAutoAuth ? 1 : 0));
        dest.writeParcelable(mExtIntent, flags);
        dest.writeString(mH5Method);
        dest.writeByteArray(mH5PostParameter);
        if (mH5Headers == null) {
            dest.writeInt(-1);
        } else {
            // The pairs come out in the map's own order; the reader puts them back into a map, so
            // that order does not matter.
            dest.writeInt(mH5Headers.size());
            for (java.util.Map.Entry<String, String> entry : mH5Headers.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field; the system uses it to rebuild requests from a parcel.
     */
    public static final Creator<HybridRequest> CREATOR = new Creator<HybridRequest>() {
        @Override
        public HybridRequest createFromParcel(Parcel in) {
            return new HybridRequest(in);
        }

        @Override
        public HybridRequest[] newArray(int size) {
            return new HybridRequest[size];
        }
    };
}
