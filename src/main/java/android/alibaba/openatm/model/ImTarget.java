/*
 * Identifies the other side of a chat, and optionally the own account, by several ids: login id,
 * long login id, aliId, conversation id and a chat token. It is Parcelable and Serializable. Its
 * mostly public fields are set through the constructors, setIds, the create factory or fluent
 * setters. The own login id is filled lazily from the current member account the first time it is
 * asked for.
 */
package android.alibaba.openatm.model;

import android.alibaba.member.base.MemberInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.openatm.util.ImUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.Serializable;

public class ImTarget implements Parcelable, Serializable {
    public static final Creator<ImTarget> CREATOR = new Creator<ImTarget>() {
        @Override
        public ImTarget createFromParcel(Parcel in) {
            return new ImTarget(in);
        }

        @Override
        public ImTarget[] newArray(int size) {
            return new ImTarget[size];
        }
    };
    /**
     * A fixed stream version, so Java serialization does not compute one from the class shape.
     */
    private static final long serialVersionUID = 205058723970755301L;
    //中文名，也可能是邮箱
    public String loginId;
    public String longLoginId;
    public String aliId;
    public String conversationId;
    /**
     * The token that lets a chat with this target be opened without its ids being known.
     */
    public String chatToken;
    private String mSelfLoginId;
    private String mSelfAliId;

    public ImTarget() {
    }

    public ImTarget(String loginId, String aliId) {
        this.loginId = loginId;
        this.aliId = aliId;

    }

    public ImTarget(String loginId, String aliId, String longLoginId, String conversationId) {
        this.loginId = loginId;
        this.longLoginId = longLoginId;
        this.aliId = aliId;
        this.conversationId = conversationId;
    }

    /**
     * Leaves longLoginId, chatToken and the self ids as they were.
     */
    public void setIds(String conversationId, String loginId, String aliId) {
        this.loginId = loginId;
        this.aliId = aliId;
        this.conversationId = conversationId;
    }

    /**
     * Only the conversation id, login id and aliId count, so a target with just a chat token or
     * long login id is still empty. Even an all-empty target throws only when the runtime context
     * reports isHttpsHook; otherwise the check returns silently.
     */
    public void checkValid() {
        if (TextUtils.isEmpty(conversationId)
                && TextUtils.isEmpty(loginId)
                && TextUtils.isEmpty(aliId)) {
            if (SourcingBase.getInstance().getRuntimeContext().isHttpsHook()) {
                throw new IllegalStateException("ALL TARGET IDS ARE EMPTY!!!");
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: loginId, longLoginId, aliId,
        // conversationId, mSelfLoginId, chatToken, mSelfAliId.
        dest.writeString(this.loginId);
        dest.writeString(this.longLoginId);
        dest.writeString(this.aliId);
        dest.writeString(this.conversationId);
        dest.writeString(this.mSelfLoginId);
        dest.writeString(this.chatToken);
        dest.writeString(this.mSelfAliId);
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them. Adding a field means
     * adding it at the same position in both methods.
     */
    public ImTarget(Parcel in) {
        this.loginId = in.readString();
        this.longLoginId = in.readString();
        this.aliId = in.readString();
        this.conversationId = in.readString();
        this.mSelfLoginId = in.readString();
        this.chatToken = in.readString();
        this.mSelfAliId = in.readString();
    }

    /**
     * A target seen from the account selfAliId: the target's aliId, the conversation id and the chat
     * token.
     */
    public static ImTarget create(String selfAliId, String targetAliId, String conversationId, String chatToken) {
        // loginId, longLoginId and the self login id stay null; the self login id is looked up on
        // the first getSelfLoginId call.
        ImTarget target = new ImTarget();
        target.mSelfAliId = selfAliId;
        target.aliId = targetAliId;
        target.conversationId = conversationId;
        target.chatToken = chatToken;
        return target;
    }

    public String getSelfAliId() {
        return mSelfAliId;
    }

    public ImTarget setSelfAliId(String selfAliId) {
        this.mSelfAliId = selfAliId;
        return this;
    }

    public String getTargetAliId() {
        return aliId;
    }

    public String getTargetLoginId() {
        return loginId;
    }

    public ImTarget setTargetLoginId(String targetLoginId) {
        this.loginId = targetLoginId;
        return this;
    }

    public String getCId() {
        return conversationId;
    }

    public void setCId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Whether the conversation is a group (tribe) conversation.
     */
    public boolean tribe() {
        // Decided from the conversation id alone; the other ids play no part.
        return ImUtils.isTribe(conversationId);
    }

    public String getSelfLoginId() {
        // A null or empty value is replaced by the current account's login id and stored. Later
        // calls return that stored value even if the account changes, unless setSelfLoginId
        // overrides it.
        if (TextUtils.isEmpty(mSelfLoginId)) {
            mSelfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        }
        return mSelfLoginId;
    }

    public ImTarget setSelfLoginId(String selfLoginId) {
        this.mSelfLoginId = selfLoginId;
        return this;
    }

}
