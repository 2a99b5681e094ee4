/*
 * Supplies the grid cells for one folder's images and forwards selection, compression and error
 * calls to the ImageSelectManager it was given, which holds all that state. Each cell shows a
 * thumbnail loaded by the model, a checkbox for selection and a red border when the manager marks
 * the item as an error. Positions are range-checked before they reach the manager.
 * getSelectedItems turns the manager's selection into attachment items for the activity result.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderDetailsAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ImageExplorerModel mModel;
    private final List<ImageExplorerModel.ImageItem> mItems;
    private final ImageSelectManager mSelectMgr;

    public ImageFolderDetailsAdapter(Context context, ImageExplorerModel model, List<ImageExplorerModel.ImageItem> items, ImageSelectManager selectMgr) {
        mInflater = LayoutInflater.from(context);
        mModel = model;
        mItems = items;
        mSelectMgr = selectMgr;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell keeps its holder in its tag, so the child views are looked up once per
        // inflated cell.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.image_folder_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            holder.checkbox = (CheckBox)convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        ImageExplorerModel.ImageItem item = mItems.get(position);
        // Both branches set the background and the checkbox, because a recycled cell still shows
        // the previous item's state.
        if (mSelectMgr.isItemHasError(item)) {
            holder.image.setBackgroundResource(R.drawable.red_border);
        } else {
            holder.image.setBackgroundResource(0);
        }

        if (mSelectMgr.isItemSelected(item.id)) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        mModel.loadThumb(item.id, holder.image);
        return convertView;
    }

    /**
     * A position outside the list reports not selected instead of throwing.
     */
    public boolean isItemSelected(int position) {
        boolean isSelected = false;
        if (position >= 0 && position < mItems.size()) {
            ImageExplorerModel.ImageItem item = mItems.get(position);
            isSelected = mSelectMgr.isItemSelected(item.id);
        }

        return isSelected;
    }

    /**
     * Returns true only when the position is valid and the manager accepts the toggle, and the
     * grid is redrawn only in that case.
     */
    public boolean toggleSelect(int position) {
        if (position >= 0 && position < mItems.size()) {
            ImageExplorerModel.ImageItem item = mItems.get(position);
            if (mSelectMgr.toggleSelect(item)) {
                notifyDataSetChanged();
                return true;
            }
        }

        return false;
    }

    public int getSelecedtItemCount() {
        return mSelectMgr.getSelectedItemCount();
    }

    public boolean isImageCompress() {
        return mSelectMgr.isCompressImage();
    }

    public void setImageCompress(boolean isCompress) {
        mSelectMgr.setCompressImage(isCompress);
    }

    /**
     * 获取选中项
     */
    public ArrayList<ImageAttachmentItem> getSelectedItems() {
        ArrayList<ImageAttachmentItem> selected = new ArrayList<ImageAttachmentItem>();
        List<ImageExplorerModel.ImageItem> items = mSelectMgr.getSelectedItems();
        // Items without SelectedInfo are skipped. The file name comes from that info, while data,
        // id and type come from the image item.
        for (ImageExplorerModel.ImageItem item : items) {
            ImageSelectManager.SelectedInfo info =  mSelectMgr.getSelectInfo(item.id);
            if (info != null) {
                ImageAttachmentItem image = new ImageAttachmentItem(info.filename, item.data, item.id, item.mineType);
                selected.add(image);
            }
        }

        return selected;
    }

    public void clearErrorItems() {
        mSelectMgr.clearErrors();
    }

    /**
     * Clears the manager's state; the activity calls this from onDestroy.
     */
    public void clear() {
        mSelectMgr.clear();
    }

    static class ViewHolder {
        ImageView image;
        CheckBox checkbox;
    }

}
