/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.view.share): the
 * tags chosen for a shared video.
 */
package com.taobao.taopai.business.view.share;

import android.os.Parcel;
import android.os.Parcelable;

public class TagGroupView {

    /**
     * A chosen tag, passed between pages.
     */
    public static class GroupTags implements Parcelable {
        public String tagName;

        public GroupTags() {
        }

        protected GroupTags(Parcel in) {
            tagName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tagName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GroupTags> CREATOR = new Creator<GroupTags>() {
            @Override
            public GroupTags createFromParcel(Parcel in) {
                return new GroupTags(in);
            }

            @Override
            public GroupTags[] newArray(int size) {
                return new GroupTags[size];
            }
        };
    }
}
