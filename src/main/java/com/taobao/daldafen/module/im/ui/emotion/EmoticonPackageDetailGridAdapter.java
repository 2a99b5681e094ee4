/*
 * Shows the caller's list as it stands: setList keeps the reference without copying and then
 * redraws. getView inflates the item layout only when there is no view to reuse, then rebinds the
 * picture and description for the position each time.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.taobao.daldafen.module.im.domain.WWEmoticon;

import java.util.List;

/**
 * The emoticons of a package in the grid of its detail page: the preview picture (the local file
 * when there is one) and the description under it. getItem gives the WWEmoticon, which the
 * long-press preview reads.
 */
public class EmoticonPackageDetailGridAdapter extends BaseAdapter {

    private List<WWEmoticon> mList;
    /**
     * One load-parameter object is shared by every displayImage call of this adapter.
     */
    private final IImageLoader.LoadParmas mLoadParmas = new IImageLoader.LoadParmas();

    public void setList(List<WWEmoticon> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public WWEmoticon getItem(int position) {
        // Null for a null list or for a position outside 0..size-1, such as position 5 of a 5-item
        // list.
        return mList == null || position < 0 || position >= mList.size() ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ww_chat_emoticon, parent, false);
        }
        ImageView preview = (ImageView) convertView.findViewById(R.id.iv_emoticon_preview);
        TextView name = (TextView) convertView.findViewById(R.id.tv_emoticon_name);
        WWEmoticon emoticon = getItem(position);
        if (emoticon != null) {
            if (emoticon.getPreviewPath() != null) {
                ImageLoaderUtils.displayImage("file://" + emoticon.getPreviewPath(), preview, mLoadParmas);
            } else if (emoticon.getPreviewUrl() != null) {
                ImageLoaderUtils.displayImage(emoticon.getPreviewUrl(), preview, mLoadParmas);
            } else {
                // With neither source, the picture is cleared so a reused view doesn't keep the
                // previous emoticon's image.
                preview.setImageDrawable(null);
            }
            name.setText(emoticon.getDescription());
        }
        return convertView;
    }
}
