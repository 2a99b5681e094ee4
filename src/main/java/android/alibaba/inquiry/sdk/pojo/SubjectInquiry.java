/*
 * Holds an inquiry subject, a list of sessions, a message id, a has-subject flag and a target URL,
 * and carries them as a Parcelable. writeToParcel and the protected Parcel constructor share one
 * field order, and CREATOR calls the constructor when the framework unparcels.
 */
package android.alibaba.inquiry.sdk.pojo;

import android.alibaba.inquirybase.pojo.Session;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubjectInquiry implements Parcelable {

    public String subject;

    public ArrayList<Session> sessionList;  // 包含主题头像、主题名称、主题类型
    public long messageId;
    public boolean hasSubject;              // 是否有主题（区分商品或公司询盘详情，）
    public String targetUrl;                // 对应内容


    protected SubjectInquiry(Parcel in) {
        subject = in.readString();
        // A 0x01 byte means the list follows, and it is read into a new ArrayList; otherwise
        // sessionList stays null, matching a null list on the write side.
        if (in.readByte() == 0x01) {
            sessionList = new ArrayList<>();
            in.readList(sessionList, Session.class.getClassLoader());
        } else {
            sessionList = null;
        }
        messageId = in.readLong();
        // Any non-zero byte reads as true; the writer emits only 0x01 or 0x00.
        hasSubject = in.readByte() != 0x00;
        targetUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        if (sessionList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(sessionList);
        }
        dest.writeLong(messageId);
        dest.writeByte((byte) (hasSubject ? 0x01 : 0x00));
        dest.writeString(targetUrl);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SubjectInquiry> CREATOR = new Parcelable.Creator<SubjectInquiry>() {
        @Override
        public SubjectInquiry createFromParcel(Parcel in) {
            return new SubjectInquiry(in);
        }

        @Override
        public SubjectInquiry[] newArray(int size) {
            return new SubjectInquiry[size];
        }
    };

    public SubjectInquiry() {
    }
}
