/*
 * Parcelable bundle of the titles, company name, avatar URL and action bar height that
 * bottomGuideShow takes. writeToParcel and the Parcel constructor share one field order, which
 * differs from the order the fields are declared in, so any new field must go in at the same
 * position in both. Strings default to null and the height to 0.
 */
package android.alibaba.hermesbase.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class BottomGuideParams implements Parcelable {

    /**
     * Public string constants offered to callers alongside the parameter fields.
     */
    public static final String PRODUCT_COUNT = "product_count";
    public static final String STAY_TIME = "stay_time";
    public static final String PRODUCT_DETAIL_LEAD_CHAT = "product_detail_lead_chat";

    private String companyAvatarUrl;
    private String companyName;
    private String buttonTitle_1;
    private String buttonTitle_2;
    private int actionBarHeight;

    public BottomGuideParams() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written order is buttonTitle_1, buttonTitle_2, companyName, companyAvatarUrl,
        // actionBarHeight; it differs from the declaration order, and the Parcel constructor must
        // follow this written order.
        dest.writeString(this.buttonTitle_1);
        dest.writeString(this.buttonTitle_2);
        dest.writeString(this.companyName);
        dest.writeString(this.companyAvatarUrl);
        dest.writeInt(this.actionBarHeight);
    }

    /**
     * Reads in the same order writeToParcel wrote; swapping two reads would silently put a value
     * in the wrong field.
     */
    public BottomGuideParams(Parcel p) {
        this.buttonTitle_1 = p.readString();
        this.buttonTitle_2 = p.readString();
        this.companyName = p.readString();
        this.companyAvatarUrl = p.readString();
        this.actionBarHeight = p.readInt();
    }

    /**
     * Lets the system rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BottomGuideParams> CREATOR = new Creator<BottomGuideParams>() {
        @Override
        public BottomGuideParams createFromParcel(Parcel p) {
            return new BottomGuideParams(p);
        }

        @Override
        public BottomGuideParams[] newArray(int size) {
            return new BottomGuideParams[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried.
        return 0;
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public String getButtonTitle_1() {
        return buttonTitle_1;
    }

    public String getButtonTitle_2() {
        return buttonTitle_2;
    }

    public String getCompanyAvatarUrl() {
        return companyAvatarUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setActionBarHeight(int actionBarHeight) {
        this.actionBarHeight = actionBarHeight;
    }

    public void setButtonTitle_1(String buttonTitle_1) {
        this.buttonTitle_1 = buttonTitle_1;
    }

    public void setButtonTitle_2(String buttonTitle_2) {
        this.buttonTitle_2 = buttonTitle_2;
    }

    public void setCompanyAvatarUrl(String companyAvatarUrl) {
        this.companyAvatarUrl = companyAvatarUrl;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
