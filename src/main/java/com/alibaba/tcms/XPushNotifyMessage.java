/*
 * Crosses process boundaries as a Parcelable, so it can travel in an Intent or a Binder call.
 * writeToParcel and the Parcel constructor handle the same sixteen fields in the same order, and
 * CREATOR rebuilds each instance through that constructor. The extra bundle goes first, then the
 * source push, then the title as a CharSequence, and the tap intent goes last. Booleans travel as
 * ints.
 */
package com.alibaba.tcms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.tcms.notice.PushMessage;

/**
 * What the notification service is to show for a push: title, ticker and text, icons, sound,
 * vibration and badge, the notification id, the app it is for and the intent its tap starts,
 * with the push it came from. The setters return this, so that they chain.
 */
public class XPushNotifyMessage implements Parcelable {
    /**
     * The bundle starts empty, so a freshly built message never has a null bundle; the Parcel
     * constructor replaces it with the bundle read back.
     */
    public Bundle bundle = new Bundle();
    public PushMessage pushMessage;
    private CharSequence title;
    private String ticker;
    private String content;
    private int badgerCount;
    private int smallIconId;
    private int largeIconId;
    private String iconUrl;
    private boolean needBadger;
    private boolean needSound;
    private boolean needVibrate;
    private int notifyId;
    private String soundUri;
    private String packageName;
    private Intent mIntent;

    public XPushNotifyMessage() {
    }

    protected XPushNotifyMessage(Parcel in) {
        // Reads must mirror writeToParcel one for one; a field added at a different spot in either
        // method shifts every later value, so for example soundUri would be read from the
        // packageName slot.
        bundle = in.readBundle(getClass().getClassLoader());
        // A class loader is passed so that readParcelable can find the PushMessage class, and the
        // Intent class below, when the message is rebuilt.
        pushMessage = in.readParcelable(PushMessage.class.getClassLoader());
        // Pairs with TextUtils.writeToParcel in writeToParcel, so a styled title keeps its spans.
        title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        ticker = in.readString();
        content = in.readString();
        badgerCount = in.readInt();
        smallIconId = in.readInt();
        largeIconId = in.readInt();
        iconUrl = in.readString();
        // Each flag was written as 1 or 0, and any non-zero value reads back as true.
        needBadger = in.readInt() != 0;
        needSound = in.readInt() != 0;
        needVibrate = in.readInt() != 0;
        notifyId = in.readInt();
        soundUri = in.readString();
        packageName = in.readString();
        mIntent = in.readParcelable(Intent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
        dest.writeParcelable(pushMessage, flags);
        // Written through TextUtils rather than writeString, so spans on the title are not lost.
        TextUtils.writeToParcel(title, dest, flags);
        dest.writeString(ticker);
        dest.writeString(content);
        dest.writeInt(badgerCount);
        dest.writeInt(smallIconId);
        dest.writeInt(largeIconId);
        dest.writeString(iconUrl);
        // Parcel has no plain boolean write here, so each flag goes out as the int 1 or 0.
        dest.writeInt(needBadger ? 1 : 0);
        dest.writeInt(needSound ? 1 : 0);
        dest.writeInt(needVibrate ? 1 : 0);
        dest.writeInt(notifyId);
        dest.writeString(soundUri);
        dest.writeString(packageName);
        // The intent is the last value, which matches the final read in the constructor.
        dest.writeParcelable(mIntent, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<XPushNotifyMessage> CREATOR = new Creator<XPushNotifyMessage>() {
        @Override
        public XPushNotifyMessage createFromParcel(Parcel in) {
            return new XPushNotifyMessage(in);
        }

        @Override
        public XPushNotifyMessage[] newArray(int size) {
            // Parcel calls this when it reads an array of messages; the slots start out null.
            return new XPushNotifyMessage[size];
        }
    };

    public XPushNotifyMessage setTitle(CharSequence title) { this.title = title; return this; }
    public XPushNotifyMessage setTicker(String ticker) { this.ticker = ticker; return this; }
    public XPushNotifyMessage setContent(String content) { this.content = content; return this; }
    public XPushNotifyMessage setBadgerCount(int badgerCount) { this.badgerCount = badgerCount; return this; }
    public XPushNotifyMessage setSmallIconId(int smallIconId) { this.smallIconId = smallIconId; return this; }
    public XPushNotifyMessage setLargeIconId(int largeIconId) { this.largeIconId = largeIconId; return this; }
    public XPushNotifyMessage setIconUrl(String iconUrl) { this.iconUrl = iconUrl; return this; }
    public XPushNotifyMessage setNeedBadger(boolean needBadger) { this.needBadger = needBadger; return this; }
    public XPushNotifyMessage setNeedSound(boolean needSound) { this.needSound = needSound; return this; }
    public XPushNotifyMessage setNeedVibrate(boolean needVibrate) { this.needVibrate = needVibrate; return this; }
    public XPushNotifyMessage setNotifyId(int notifyId) { this.notifyId = notifyId; return this; }
    public XPushNotifyMessage setSoundUri(String soundUri) { this.soundUri = soundUri; return this; }
    public XPushNotifyMessage setPackageName(String packageName) { this.packageName = packageName; return this; }
    /**
     * Unlike the other setters it returns void, so it has to be called apart from, or at the end
     * of, a setter chain.
     */
    public void setIntent(Intent intent) { mIntent = intent; }

    public CharSequence getTitle() { return title; }
    public String getTicker() { return ticker; }
    public String getContent() { return content; }
    public int getBadgerCount() { return badgerCount; }
    public int getSmallIconId() { return smallIconId; }
    public int getLargeIconId() { return largeIconId; }
    public String getIconUrl() { return iconUrl; }
    public boolean isNeedBadger() { return needBadger; }
    public boolean isNeedSound() { return needSound; }
    public boolean isNeedVibrate() { return needVibrate; }
    public int getNotifyId() { return notifyId; }
    public String getSoundUri() { return soundUri; }
    public String getPackageName() { return packageName; }
    public Intent getIntent() { return mIntent; }
}
