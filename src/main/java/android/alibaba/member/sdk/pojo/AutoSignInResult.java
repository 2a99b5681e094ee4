/*
 * Holds the outcome of an automatic sign-in as a success flag, an error code and a message, and
 * carries it across Android component boundaries as a Parcelable. The parcel constructor must read
 * the three fields in exactly the order writeToParcel writes them.
 */
package android.alibaba.member.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoSignInResult extends OceanServerError implements Parcelable {

    //授权过期
    public static final int ERROR_CODE_EXPIRED = 600;
    /**
     * Only the two codes above are named here; any other errorCode value passes through the parcel
     * unchanged.
     */
    public static final int ERROR_CODE_STATE_ERROR = 698;

    public boolean success;
    public int errorCode;
    public String errorMessage;

    public AutoSignInResult() {
    }

    /**
     * Reads the byte, int and string in writeToParcel's order; any nonzero byte becomes true.
     */
    protected AutoSignInResult(Parcel in) {
        success = in.readByte() != 0;
        errorCode = in.readInt();
        errorMessage = in.readString();
    }

    public static final Creator<AutoSignInResult> CREATOR = new Creator<AutoSignInResult>() {
        @Override
        public AutoSignInResult createFromParcel(Parcel in) {
            return new AutoSignInResult(in);
        }

        @Override
        public AutoSignInResult[] newArray(int size) {
            return new AutoSignInResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the three fields declared in this class go into the parcel, and the boolean is
        // stored as a single byte, 1 or 0.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
    }
}
