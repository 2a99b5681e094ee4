/*
 * Wraps an SDK AIMConversation as the app's ImConversation, and most getters answer by reading the
 * wrapped object. An instance is filled through setters after the no-arg constructor, or read back
 * from a parcel. The self ali id is used for the target-id lookup, draft summaries, last-message
 * conversion and the conversation user. The last message, the user and the user-extension content
 * are built lazily and cached in fields, and setters can fill those caches directly. When the
 * conversation is missing, most getters throw if ImDebug.debug() is true and otherwise fall back
 * to zero, null, false or P2P.
 */
package com.alibaba.openatm.openim.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.dingpaas.aim.AIMConvStatus;
import com.alibaba.dingpaas.aim.AIMConvType;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.im.common.model.im.ImConversationUserExtensionImp;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.model.ImConversationUserExtension;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.model.TribeProfile;
import com.alibaba.openatm.openim.factory.IMConversationFactory;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.im.common.conversation.ImConversationUtil;
import com.alibaba.openatm.openim.service.AtDataParserManager;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;

import java.util.Map;

public class PaasConversation implements ImConversation {
    private static final String TAG = "PaasConversation";

    /**
     * getId returns this field and never reads an id from mConversation, so only setId or the
     * parcel can set it.
     */
    private String mCId;
    /**
     * Source for nearly every getter; while it is null, getters take their debug-throw or default
     * path.
     */
    private AIMConversation mConversation;
    /**
     * Cache for getLatestMessage; once setLatestMessage or the first conversion fills it, it is
     * returned without looking at mConversation again.
     */
    private ImMessage mLastMessage;
    private ImUser mImUser;
    /**
     * Cache for getUserExtensionContent; it is not written to the parcel, so it is rebuilt from
     * the conversation after unparceling.
     */
    private ImConversationUserExtension mUserExtensionContent;
    /**
     * Current user's ali id, used to pick the other side of the conversation and to convert the
     * last message and the user.
     */
    private String mSelfAliId;
    /**
     * This class only stores, returns and parcels this flag; nothing here branches on it.
     */
    private boolean sampleConversationModel = false;

    @Override
    public String getId() {
        return mCId;
    }

    @Override
    public String getTargetAliId() {
        // No null guard or debug throw here: the utility gets mConversation as it is, together
        // with the self id.
        return ImConversationUtil.getTargetAliId(mConversation, mSelfAliId);
    }

    @Override
    public String getSelfAliId() {
        return mSelfAliId;
    }

    @Override
    @NonNull
    public ImConversationType getConversationType() {
        if (mConversation != null) {
            // Only a group conversation maps to Tribe; every other AIM type is reported as P2P.
            if(AIMConvType.CONV_TYPE_GROUP == mConversation.getType()) {
                return ImConversationType.Tribe;
            }
        } else {
            if (ImDebug.debug()) {
                throw new RuntimeException("AIMConversation is null");
            }
        }
        return ImConversationType.P2P;
    }

    @Override
    public long getCreateTime() {
        if (mConversation != null) {
            return mConversation.getCreatedAt();
        }
        if (ImDebug.debug()) {
            throw new RuntimeException("AIMConversation is null");
        }
        return 0;
    }

    // the draft may carry structured content (e.g. @ data); it is resolved to its summary text
    @Override
    public String getDraftContent() {
        if (null != mConversation) {
            String draftOriginContent = mConversation.getDraft();
            // An empty or null draft yields null, not an empty string.
            if(TextUtils.isEmpty(draftOriginContent)) {
                return null;
            }
            // A null result means the draft holds no structured part, so the raw draft is returned
            // unchanged.
            String structContent = InputContent.resolveStructContent(draftOriginContent);
            //no input content
            if(structContent == null) {
                return draftOriginContent;
            }
            MsgStructContent msgStructContent = null;
            // A parse failure is only logged; msgStructContent stays null and the raw draft is
            // returned below, so a malformed draft still shows.
            try {
                msgStructContent = AtDataParserManager.getContentFromJsonStr(structContent);
            } catch (Exception e) {
                if (ImLog.debug()) {
                    ImLog.eConv(TAG, "getDraftContent error. structContent=" + structContent);
                }
            }
            if (msgStructContent == null) {
                return draftOriginContent;
            }
            // The summary is built relative to mSelfAliId, so the self id should be set before
            // drafts are read.
            String filterResult = AtDataParserManager.getSummary(msgStructContent, mSelfAliId);
            return filterResult;
        }
        return null;
    }

    @Override
    public Map<String, String> getExtension() {
        if (mConversation != null) {
            return mConversation.getExtension();
        }
        if (ImDebug.debug()) {
            throw new RuntimeException("AIMConversation is null");
        }
        return null;
    }

    @Override
    public long getJoinTime() {
        if (mConversation != null) {
            return mConversation.getJoinTime();
        }
        if (ImDebug.debug()) {
            throw new RuntimeException("AIMConversation is null");
        }
        return 0;
    }

    @Nullable
    @Override
    public String getLastMsgId() {
        // Both the hasLastMsg flag and a non-null last message are needed, otherwise null; the
        // debug throw fires only when the conversation itself is missing.
        if (mConversation != null && mConversation.getHasLastMsg()) {
            AIMMessage lastMsg = mConversation.getLastMsg();
            return lastMsg != null ? lastMsg.getMid() : null;
        } else if (mConversation == null && ImDebug.debug()) {
            throw new RuntimeException("AIMConversation is null");
        }
        return null;
    }

    @Override
    public long getLastMsgSendTime() {
        if (mConversation != null && mConversation.getHasLastMsg()) {
            AIMMessage lastMsg = mConversation.getLastMsg();
            return lastMsg != null ? lastMsg.getCreatedAt() : 0;
        } else if (mConversation == null && ImDebug.debug()) {
            throw new RuntimeException("AIMConversation is null");
        }
        return 0;
    }

    @Override
    public ImMessage getLatestMessage() {
        if(mLastMessage != null) {
            return mLastMessage;
        }
        // Conversion happens once and the result is cached. If the conversation reports no last
        // message, nothing is cached and each later call checks again.
        if (mConversation != null && mConversation.getHasLastMsg()) {
            AIMMessage lastMsg = mConversation.getLastMsg();
            mLastMessage = PaasMessageUtils.convertMessageByAIM(mSelfAliId, lastMsg);
        }
        return mLastMessage;
    }

    @Override
    public Map<String, String> getLocalExt() {
        if (mConversation != null) {
            return mConversation.getLocalExtension();
        }
        if (ImDebug.debug()) {
            throw new RuntimeException("AIMConversation is null");
        }
        return null;
    }

    @Override
    public long getModifyTime() {
        if (mConversation != null) {
            return mConversation.getModifyTime();
        }
        if (ImDebug.debug()) {
            throw new RuntimeException("AIMConversation is null");
        }
        return 0;
    }

    @Nullable
    @Override
    public TribeProfile getTribeProfile() {
        // Only group conversations get a profile, and it carries just the title; a P2P
        // conversation returns null without throwing.
        if (mConversation != null && mConversation.getType() == AIMConvType.CONV_TYPE_GROUP) {
            TribeProfile profile = new TribeProfile();
            profile.setTitle(mConversation.getTitle());
            return profile;
        }

        if (mConversation == null && ImDebug.debug()) {
            throw new RuntimeException("AIMConversation is null");
        }
        return null;
    }

    @Override
    public int getUnreadNum() {
        return getUnreadCount();
    }

    @Override
    public int getUnreadCount() {
        if (mConversation != null) {
            // The unread count is the conversation's red-point number; getUnreadNum returns the
            // same value.
            return mConversation.getRedPoint();
        }
        if (ImDebug.debug()) {
            throw new RuntimeException("AIMConversation is null");
        }
        return 0;
    }

    @Nullable
    @Override
    public ImUser getUser() {
        if(mImUser != null) {
            return mImUser;
        }
        if (mConversation != null) {
            // Built from the self id and the conversation on first use, then cached. Calling
            // setUser with null clears the cache, so the next call rebuilds it.
            mImUser = IMConversationFactory.createConvUser(mSelfAliId, mConversation);
        }
        return mImUser;
    }

    @Override
    public Map<String, String> getUserExtension() {
        if (mConversation != null) {
            return mConversation.getUserExtension();
        }
        if (ImDebug.debug()) {
            throw new RuntimeException("AIMConversation is null");
        }
        return null;
    }

    @Override
    public ImConversationUserExtension getUserExtensionContent() {
        if(mUserExtensionContent != null) {
            return mUserExtensionContent;
        }
        if (mConversation != null) {
            // The wrapper around the conversation's raw user-extension map is created once and
            // reused on later calls.
            mUserExtensionContent = new ImConversationUserExtensionImp(mConversation.getUserExtension());
        }
        return mUserExtensionContent;
    }

    @Override
    public boolean hasLastMsg() {
        // A message given through setLatestMessage counts as a last message even when the
        // conversation reports none, matching what getLatestMessage returns.
        return mLastMessage != null ? true : (mConversation != null && mConversation.getHasLastMsg());
    }

    @Override
    public boolean isMute() {
        if (mConversation != null) {
            return mConversation.getMuteNotification();
        }
        if (ImDebug.debug()) {
            throw new RuntimeException("AIMConversation is null");
        }
        return false;
    }

    @Override
    public boolean isTop() {
        if (mConversation != null) {
            // Any positive top rank means pinned; for example, rank 0 gives false and rank 3 gives
            // true.
            return mConversation.getTopRank() > 0;
        }
        if (ImDebug.debug()) {
            throw new RuntimeException("AIMConversation is null");
        }
        return false;
    }

    @Override
    public boolean isTribeDismissed() {
        // The status checks have no debug throw: a missing conversation simply reads as not
        // dismissed and not kicked.
        return mConversation != null && mConversation.getStatus() == AIMConvStatus.CONV_STATUS_DISMISSED;
    }

    @Override
    public boolean isTribeKicked() {
        return mConversation != null && mConversation.getStatus() == AIMConvStatus.CONV_STATUS_KICKED;
    }

    @Override
    public boolean isSampleConversationModel() {
        return sampleConversationModel;
    }
    ////////////////////////////////
    // setter
    ///////////////////////////////
    @Override
    public PaasConversation setId(String id) {
        mCId = id;
        return this;
    }

    public void setSelfAliId(String selfAliId) {
        this.mSelfAliId = selfAliId;
    }

    public void setConversation(AIMConversation conversation) {
        // Replacing the conversation leaves the cached user, last message and extension content in
        // place; they change only through their own setters.
        this.mConversation = conversation;
    }

    public void setSampleConversationModel(boolean sampleConversationModel) {
        this.sampleConversationModel = sampleConversationModel;
    }

    public void setLatestMessage(ImMessage latestMessage) {
        this.mLastMessage = latestMessage;
    }

    public void setUserExtensionContent(ImConversationUserExtension userExtensionContent) {
        mUserExtensionContent = userExtensionContent;
    }

    /**
     * Marked for fastjson so that deserialization can fill the user through this setter.
     */
    @JSONField
    public void setUser(ImUser user) {
        mImUser = user;
    }
    ////////////////////////////////
    // io with parcel
    ///////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly: id,
        // conversation, last message, user, self id, flag.
        dest.writeString(mCId);
        // The conversation is written as a Serializable and cast back on read; the user-extension
        // cache is not written.
        dest.writeSerializable(this.mConversation);
        dest.writeParcelable(this.mLastMessage, flags);
        dest.writeParcelable(this.mImUser, flags);
        dest.writeString(mSelfAliId);
        // The boolean is stored as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (sampleConversationModel ? 1 : 0));
    }

    public PaasConversation() {
    }

    /**
     * Restores fields in write order, using the ImMessage and ImUser class loaders to resolve the
     * concrete parcelable types.
     */
    public PaasConversation(Parcel in) {
        this.mCId = in.readString();
        this.mConversation = (AIMConversation) in.readSerializable();
        this.mLastMessage = in.readParcelable(ImMessage.class.getClassLoader());
        this.mImUser = in.readParcelable(ImUser.class.getClassLoader());
        this.mSelfAliId = in.readString();
        this.sampleConversationModel = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<PaasConversation> CREATOR = new Parcelable.Creator<PaasConversation>() {
        @Override
        public PaasConversation createFromParcel(Parcel source) {
            return new PaasConversation(source);
        }

        @Override
        public PaasConversation[] newArray(int size) {
            return new PaasConversation[size];
        }
    };

    /**
     * Exposes the raw SDK conversation, which may be null.
     */
    public AIMConversation getConversation() {
        return mConversation;
    }
}
