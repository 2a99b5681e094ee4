package com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnRecyclerBaseAdapter;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnViewHolder;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecentPicAdapter extends QnRecyclerBaseAdapter<CustomGallery> {

    static final String sTag = "RecentPicAdapter";
    private IImageLoader.LoadParmas mLoadParmas;

    /**
     * The 210 default is always replaced in the constructor by the video_height dimension.
     */
    float viewH = 210;
    private List<CustomGallery> selectedItems = new ArrayList<CustomGallery>();

    public RecentPicAdapter(Context context, List<CustomGallery> data) {
        super(context, R.layout.recent_pic_select_item, data);
        viewH = context.getResources().getDimensionPixelOffset(R.dimen.video_height);
        mLoadParmas = new IImageLoader.LoadParmas();
        mLoadParmas.defaultId = R.drawable.jdy_widget_default_pic;
        mLoadParmas.errorId = R.drawable.jdy_widget_default_pic;
        mLoadParmas.considerExif = true;
        mLoadParmas.skipCache = true;
        // The cast applies before the division, so the result is an integer division: a 421 px
        // dimension gives a limit of 210.
        mLoadParmas.limitHeight = (int) viewH/2;
        mLoadParmas.limitWidth = (int) viewH/2;
    }

    public void changeSelection(CustomGallery image, View view) {

        // The assignment flips the flag, then tests the new value: true adds the item to the
        // selection, false removes it. The else-if test always holds when it is reached.
        if (image.isSeleted = !image.isSeleted) {
            selectedItems.add(image);
        } else if (!image.isSeleted) {
            selectedItems.remove(image);
        }

        // The clicked view's tag must be the QnViewHolder bound to it, so the checkbox updates
        // right away without a rebind.
        QnViewHolder holder = (QnViewHolder) view.getTag();
        holder.setChecked(R.id.cb_pic_chk, image.isSeleted);

    }
    public boolean isViewSelected(View v) {
        final RecyclerView.ViewHolder qnViewHolder = (QnViewHolder) v.getTag();
        // The view must currently be bound to an item, so that this position is a valid index into
        // mDatas.
        final int adapterPosition = qnViewHolder.getAdapterPosition();
        CustomGallery customGallery = mDatas.get(adapterPosition);
        return customGallery.isSeleted;
    }

    /**
     * Empties both the selection and the data; no adapter change notification is sent here.
     */
    public void refresh() {
        if(null != selectedItems) {
            selectedItems.clear();
        }
        if(null != mDatas) {
            mDatas.clear();
        }
    }
    @Override
    public void convertView(QnViewHolder holder, CustomGallery item) {

		// A thumbnail failure is only logged, and the checkbox below is still set.
		try {
			ImageView pic_iv = (ImageView) holder.getView(R.id.iv_pic);
			ImageLoaderUtils.displayImage("file://" + item.sdcardPath, pic_iv,
                    mLoadParmas);

		} catch (Exception e) {
			LogUtil.e(sTag, e.getMessage(), e);
		}
		holder.setChecked(R.id.cb_pic_chk, item.isSeleted);
    }

    public int getSelectCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live list, not a copy, so later calls to changeSelection or refresh alter what
     * the caller holds.
     */
    public List<CustomGallery> getSelected() {
        return selectedItems;
    }
}
