/*
 * Shows a reply message whose quoted content is a file card. Binding lets the parent fill the
 * reply layout, then puts the card's file name in the holder's file-name view and makes it
 * tappable. A tap reads the card parameters. When both the file id and parent id are digits only,
 * it opens CloudFileDetailActivity with the file name, both ids, the message id and the user and
 * conversation ids. Any other outcome shows a failure toast, except that a non-Activity context
 * does nothing.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.hermes.im.CloudFileDetailActivity;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.Map;

public class FileWithReplyChattingItem extends ReplyChattingItem {
    private static final String TAG = "FileWithReplyChattingItem";

    public FileWithReplyChattingItem(Context context, ImMessage msg, int type, PresenterChat chat, PageTrackInfo pageTrackInfo, boolean isLeft) {
        super(context, msg, type, chat, pageTrackInfo, isLeft);
        mSourceType = "file_reply";
    }

    /**
     * Passes on whatever ReplyUtils returns, null included, and logs the map only when debug
     * logging is on.
     */
    private Map<String, String> getCardParams(ImMessage message) {
        Map<String, String> paramsObj = ReplyUtils.getReplayCardParams(message);
        if(paramsObj != null && ImLog.debug()){
            ImLog.dMsg(TAG, "getCardParams. paramsObj=" + paramsObj);
        }

        return paramsObj;
    }

    @Override
    public void onBindView(View view, ImMessage msg, boolean isLeft) {
        super.onBindView(view, msg, isLeft);
        // The tag is the Holder set by FileWithReplyChattingType.onCreateView, so this cast relies
        // on that type having inflated the view.
        FileWithReplyChattingType.Holder holder = (FileWithReplyChattingType.Holder) view.getTag();

        String fileName = ReplyUtils.getCardParamsName(mMessage, mContext);
        holder.mFileName.setText(fileName);
        holder.mFileName.setTextColor(mContext.getResources().getColor(R.color.F1_4));
        holder.mFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewFile();
            }
        });
    }

    private void previewFile(){
        // Does nothing when the context is not an Activity.
        if(mContext instanceof Activity){
            Activity activity = (Activity) getContext();
            Map<String, String> paramsObj = getCardParams(mMessage);
            if(paramsObj == null){
                ToastUtil.showToastLong(activity, R.string.common_failed);
                return;
            }

            Intent intent = new Intent(activity, CloudFileDetailActivity.class);
            intent.putExtra("intent_extra_file_url_name", paramsObj.get("name"));
            String fileId = paramsObj.get("id");
            String parentId = paramsObj.get("parentId");
            // Both ids must be digits only before Long.parseLong: id "123" with parentId "45"
            // opens the screen, while an id of "abc" ends in the failure toast.
            if(ImUtils.isDigitsOnly(fileId) && ImUtils.isDigitsOnly(parentId)){
                intent.putExtra("id", Long.parseLong(fileId));
                intent.putExtra("parentId", Long.parseLong(parentId));
                intent.putExtra("authType", "company");
                intent.putExtra("msgId", mMessage.getId());
                intent.putExtra("selfAliId", mPresenterChat.getSelfAliId());
                intent.putExtra("selfLoginId", mPresenterChat.getSelfLoginId());
                intent.putExtra("conversationId", mPresenterChat.getConversationId());
                activity.startActivity(intent);

                // The click track records the file's extensionType and is sent only after the
                // activity starts.
                TrackMap trackMap = new TrackMap("fileFormat", paramsObj.get("extensionType"));
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesPreview", trackMap);
                trackMCMessageClick();
            }else{
                ToastUtil.showToastLong(activity, R.string.common_failed);
            }
        }
    }
}
