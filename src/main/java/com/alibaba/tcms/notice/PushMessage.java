/*
 * Moves a push notice across process or component boundaries as a Parcelable. writeToParcel
 * flattens every field in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in exactly that order. The two sides must stay in step: adding, removing or
 * reordering a field on one side only shifts every later read.
 */
package com.alibaba.tcms.notice;

/**
 * A notice to show from a push: its text (title, content), the action to open, icons, sound and
 * vibration, and the ids that are reported back when it is handled (msgId, ack, eventId).
 */
public class PushMessage implements android.os.Parcelable {

    public String ack;
    public String action;
    public String appId;
    public String content;
    public String eventId;
    public java.util.Map<String, String> extra;
    public String iconUrl;
    public int largeIconId;
    public long msgId;
    public boolean needBadger;
    public boolean needRing;
    public boolean needVibrate;
    public int notifyId;
    public long notifyTime;
    public int smallIconId;
    public int soundId;
    public String soundUriStr;
    public CharSequence title;

    public PushMessage() {
    }

    protected PushMessage(android.os.Parcel in) {
        ack = in.readString();
        action = in.readString();
        appId = in.readString();
        content = in.readString();
        eventId = in.readString();
        // A size of -1 marks a null map, so null comes back as null while an empty map comes back
        // as an empty HashMap. A map {"k":"v"} travels as 1, "k", "v".
        int extraSize = in.readInt();
        if (extraSize >= 0) {
            extra = new java.util.HashMap<>();
            for (int i = 0; i < extraSize; i++) {
                extra.put(in.readString(), in.readString());
            }
        }
        iconUrl = in.readString();
        largeIconId = in.readInt();
        msgId = in.readLong();
        // Booleans travel as ints. The writer emits only 0 or 1, and any non-zero value reads as
        // true.
        needBadger = in.readInt() != 0;
        needRing = in.readInt() != 0;
        needVibrate = in.readInt() != 0;
        notifyId = in.readInt();
        notifyTime = in.readLong();
        smallIconId = in.readInt();
        soundId = in.readInt();
        soundUriStr = in.readString();
        // TextUtils carries a CharSequence together with its parcelable spans; a null title comes
        // back null.
        title = android.text.TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(ack);
        dest.writeString(action);
        dest.writeString(appId);
        dest.writeString(content);
        dest.writeString(eventId);
        // -1 is the null marker the reader checks with extraSize >= 0.
        if (extra == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(extra.size());
            // Pairs are written in the map's iteration order; the reader refills a HashMap, so
            // that order is not kept.
            for (java.util.Map.Entry<String, String> entry : extra.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeString(iconUrl);
        dest.writeInt(largeIconId);
        dest.writeLong(msgId);
        dest.writeInt(needBadger ? 1 : 0);
        dest.writeInt(needRing ? 1 : 0);
        dest.writeInt(needVibrate ? 1 : 0);
        dest.writeInt(notifyId);
        dest.writeLong(notifyTime);
        dest.writeInt(smallIconId);
        dest.writeInt(soundId);
        dest.writeString(soundUriStr);
        android.text.TextUtils.writeToParcel(title, dest, flags);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks this field up by name when unparcelling. newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(android.os.Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
