/*
 * Renders a video message row with a thumbnail. It reads the view holder that the matching
 * chatting type stored as the view tag, rounds the row's corners on API 21 and later, loads the
 * card template's big image as the thumbnail, and makes this item the click listener. Saving to
 * the phone is turned on for this item.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * 云盘视频消息处理的Model
 */
public class CloudDriveVideoChattingItem extends CloudDriveChattingItem {


    public CloudDriveVideoChattingItem(Context context, ImMessage item, int chattingType, PresenterChat hermesChattingPresenter, PageTrackInfo pageTrackInfo, boolean isSelf) {
        super(context, item, chattingType, hermesChattingPresenter, pageTrackInfo, isSelf);
    }

    @Override
    public void updateUI(View view, ImMessage content, boolean isSelf, BusinessCardInfo info) {
        // The tag must be the holder that CloudDriveVideoChattingType.onCreateView attached; any
        // other tag makes this cast throw.
        CloudDriveVideoChattingType.ViewHolder holder = (CloudDriveVideoChattingType.ViewHolder)view.getTag();
        // Outline clipping exists only from API 21, so older devices keep square corners.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setClipToOutline(true);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    // The provider reads the view's size each time it is asked, so the 10-pixel
                    // corner radius follows later resizes.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10);
                }
            });
        }
        LoadableImageView thumbView = holder.mLoadableImageView;
        // The broken image is set before loading, so a failed load shows the error drawable.
        thumbView.setBrokenImage(R.drawable.ic_err_pic);
        // Info, its template and the URL can each be absent; in every such case load(null) runs
        // instead.
        if(info != null && info.getTemplate() != null && !TextUtils.isEmpty(info.getTemplate().getBigImageUrl())){
            thumbView.load(info.getTemplate().getBigImageUrl());
        }else{
            thumbView.load(null);
        }
        // The item itself is the listener, and its onClick only defers to the parent.
        view.setOnClickListener(this);
    }

    @Override
    protected boolean supportSaveToPhone() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
