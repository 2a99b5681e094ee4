/*
 * Holds one quick-reply entry whose text is either literal user text or, for system entries, the
 * name of a string resource resolved against a Context.
 */
package android.alibaba.hermesbase.pojo;

import android.content.Context;

public class FastReplyModel {

    public static final int TYPE_CUSTOM = 0;
    public static final int TYPE_SYSTEM = 1;

    public String mFastReplyContent;
    public String mId;
    public int mType;
    public String mUserId;


    /**
     * For TYPE_SYSTEM, mFastReplyContent is taken as a string resource name in the app's package;
     * any other type returns the text as stored.
     */
    public String getRealMessageContent(Context context) {
        if (mType == TYPE_SYSTEM) {
            try {
                // A name with no matching resource gives id 0, getString then throws, and the
                // catch returns null; for example, type 1 with an unknown name yields null.
                int id = context.getResources().getIdentifier(mFastReplyContent, "string", context.getPackageName());
                return context.getString(id);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else {
            // Reached for TYPE_CUSTOM and any other value of mType.
            return mFastReplyContent;
        }
    }

    public String getFastReplyContent() {
        return mFastReplyContent;
    }

    public String getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setFastReplyContent(String fastReplyContent) {
        mFastReplyContent = fastReplyContent;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
