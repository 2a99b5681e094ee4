/*
 * Parcelable carrier for an enterprise's name, logo and id, passed as an intent extra list to the
 * selection screen. writeToParcel and CREATOR must handle the fields in the same order (name,
 * logo, id); changing one without the other would misread the parcel.
 */
package com.taobao.qianniu.module.login.oa.ui.select;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class EnterpriseBean implements Parcelable {
    public String enterpriseName;
    public String enterpriseLogo;

    public long enterpriseId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(enterpriseName);
        dest.writeString(enterpriseLogo);
        // The id goes last, matching the order readEnterpriseBean reads in.
        dest.writeLong(enterpriseId);
    }

    static {
        ReportUtil.by(604489066);
        ReportUtil.by(1630535278);
    }

    /**
     * Rebuilds beans from a parcel through readEnterpriseBean and allocates typed arrays through
     * newEnterpriseBeanArray.
     */
    public static final Creator<EnterpriseBean> CREATOR = new Creator() {

        @Override
        public EnterpriseBean createFromParcel(Parcel source) {
                return readEnterpriseBean(source);
        }

        @Override
        public EnterpriseBean[] newArray(int size) {
            return newEnterpriseBeanArray(size);
        }

        // Reads the fields back in the order they were written.
        public EnterpriseBean readEnterpriseBean(Parcel source) {
            EnterpriseBean enterpriseBean = new EnterpriseBean();
            enterpriseBean.enterpriseName = source.readString();
            enterpriseBean.enterpriseLogo = source.readString();
            enterpriseBean.enterpriseId = source.readLong();

            return enterpriseBean;
        }

        public EnterpriseBean[] newEnterpriseBeanArray(int size) {
            return new EnterpriseBean[size];
        }
    };
}
