/*
 * Quick-reply entry whose content is either literal text or the name of a string resource,
 * depending on mType. getRealMessageContent turns it into the text to send.
 */
package android.alibaba.inquirybase.pojo;

import android.content.Context;

public class FastReplyModel {
    /**
     * 自定义的 fastreplyType
     */
    public static final int TYPE_CUSTOM = 0;
    /**
     * 系统默认的 fastreplyType
     */
    public static final int TYPE_SYSTEM = 1;


    public String mId;
    public String mFastReplyContent;
    public int mType;
    public String mUserId;

    public String getId() {
        return mId;
    }
    public void setId(String id) {
        this.mId = id;
    }
    public String getFastReplyContent() {
        return mFastReplyContent;
    }
    public void setFastReplyContent(String fastReplyContent) {
        this.mFastReplyContent = fastReplyContent;
    }
    public int getType() {
        return mType;
    }
    public void setType(int fastReplyType) {
        this.mType = fastReplyType;
    }
    public String getUserId() {
        return mUserId;
    }
    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    /**
     * Custom entries return the stored text as is. Any other type looks up a string resource named
     * by mFastReplyContent in the app package; for example, "reply_thanks" resolves to that
     * resource's text. An unknown name gives id 0, getString then throws, and the method prints
     * the error and returns null.
     */
    public String getRealMessageContent(Context context){
        String realContent = null;
        if (mType == TYPE_CUSTOM){
            realContent = mFastReplyContent;
        } else {
            int resId = context.getResources().getIdentifier(mFastReplyContent,
                    "string", context.getPackageName());
            try {
                realContent = context.getString(resId);
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
        return realContent;
    }
}
