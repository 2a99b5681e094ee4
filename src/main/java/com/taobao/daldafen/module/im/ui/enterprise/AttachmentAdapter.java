package com.taobao.daldafen.module.im.ui.enterprise;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageDownload;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;

public class AttachmentAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private ArrayList<String> mLocalImgs;
    private ArrayList<RemoteFile> mRemoteFiles;
    /**
     * 列表中的总项目数
     */
    private int mItemCount;
    /**
     * 列表中本地图片项目数
     */
    private int mLocalItemCount;

    /**
     * Remote thumbnails are cached on disk as well as in memory; local files are already on disk,
     * so their option caches in memory only.
     */
    private DisplayImageOptions mRImgOption;
    private DisplayImageOptions mLImgOption;

    /**
     * Both use -1 as "unset": a layout id of -1 selects the default item layout, and a width of -1
     * means the width has not been read from a bound view yet.
     */
    private int mItemLayoutId = -1;
    private int mImgW = -1;

    private long mUserId;

    private boolean isEditable = false;

    private ViewGroup.LayoutParams layoutParams;

    static {
        ReportUtil.by(-979814172);
    }

    public AttachmentAdapter(long userId) {
        mUserId = userId;
        this.mLayoutInflater = LayoutInflater.from(AppContext.getInstance().getContext());


        mRImgOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.jdy_widget_default_pic)
                .showImageForEmptyUri(R.drawable.jdy_widget_default_pic)
                .build();

        mLImgOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageOnLoading(R.drawable.jdy_widget_default_pic)
                .showImageForEmptyUri(R.drawable.jdy_widget_default_pic)
                .build();
    }

    public AttachmentAdapter(int itemLayoutId, long userId) {
        this(userId);
        this.mItemLayoutId = itemLayoutId;
    }

    public void setImageLayout(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * Returns the live backing list, not a copy; changes made through it are not counted until
     * another mutator runs refreshCount.
     */
    public ArrayList<String> getLocalImgs() {
        return mLocalImgs;
    }

    public ArrayList<RemoteFile> getRemoteFiles() {
        return mRemoteFiles;
    }

    /**
     * 添加一条本地图片路径
     */
    public void addLocalData(String imgPath) {
        if (imgPath == null) {
            return;
        }

        if (mLocalImgs == null) {
            mLocalImgs = new ArrayList<String>();
        }

        // Duplicate paths are ignored, and the count is refreshed only when something was actually
        // added.
        if (!mLocalImgs.contains(imgPath)) {
            mLocalImgs.add(imgPath);

            refreshCount();
        }

    }


    /**
     * 删除一条本地图片路径
     */
    public void removeLocalData(String imgPath) {
        if (imgPath == null || mLocalImgs == null) {
            return;
        }

        if (mLocalImgs.remove(imgPath)) {
            refreshCount();
        }
    }

    /**
     * 添加本地图片列表
     */
    public void addLocalData(String[] imgPaths) {
        if (imgPaths == null) {
            return;
        }

        if (mLocalImgs == null) {
            mLocalImgs = new ArrayList<String>();
        }

        // Paths are added in array order, skipping any already present; refreshCount runs once
        // after the loop, even if nothing was added.
        for (String imgPath : imgPaths) {
            if (!mLocalImgs.contains(imgPath)) {
                mLocalImgs.add(imgPath);
            }
        }

        refreshCount();
    }

    /**
     * 添加远程图片列表
     */
    public void addRemoteData(ArrayList<RemoteFile> files) {
        if (files == null) {
            return;
        }

        // The first call adopts the caller's list itself, so later adds and removes also change
        // that list; later calls merge by contains, which uses equals.
        if (mRemoteFiles == null) {
            mRemoteFiles = files;
        } else {
            for (RemoteFile file : files) {
                if (!mRemoteFiles.contains(file)) {
                    mRemoteFiles.add(file);
                }
            }
        }

        refreshCount();
    }

    /**
     * 删除一个远程图片
     */
    public void removeRemoteData(RemoteFile file) {
        if (file == null || mRemoteFiles == null) {
            return;
        }

        if (mRemoteFiles.remove(file)) {
            refreshCount();
        }

    }

    /**
     * Replaces both lists by reference; either may be null and is then counted as zero.
     */
    public void setData(ArrayList<String> imgs, ArrayList<RemoteFile> files) {
        this.mLocalImgs = imgs;
        this.mRemoteFiles = files;

        refreshCount();
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * 计算总的列表项目数
     */
    private void refreshCount() {
        // Example: 2 local paths and 3 remote files give a count of 5; position 1 is local path 1,
        // and position 3 is remote file 3 - 2 = 1.
        mLocalItemCount = mLocalImgs == null ? 0 : mLocalImgs.size();
        int remoteCnt = mRemoteFiles == null ? 0 : mRemoteFiles.size();


        mItemCount = mLocalItemCount + remoteCnt;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemCount;
    }


    @Override
    public Object getItem(int position) {
        if (position < mLocalItemCount) {
            return mLocalImgs.get(position);
        } else if (position < mItemCount) {
            return mRemoteFiles.get(position - mLocalItemCount);
        }

        // Positions at or beyond the total count yield null.
        return null;
    }

    private boolean isLocalItem(int position) {
        return !(position >= mLocalItemCount);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // 对View的重用及获取分别对本地与远程进行处理,本地图片通过file://引用,不进行硬盘缓存
        ViewHolder holder;
        if (convertView == null) {
            // Uses the caller's item layout when one was given, otherwise the default; inflating
            // with a null parent leaves the root without parent layout params.
            convertView = mLayoutInflater.inflate(mItemLayoutId == -1 ? R.layout.im_item_qtask_create_attachment : mItemLayoutId, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);


            // The supplied size is applied only when a view is first inflated, so recycled views
            // keep the size they were created with.
            if (layoutParams != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams);
                holder.imageView.setLayoutParams(params);
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (-1 == mImgW) {
            // The width is read once, from the first bound view, and reused as both width and
            // height for every remote thumbnail URL.
            mImgW = holder.imageView.getLayoutParams().width;
        }

        if (isLocalItem(pos)) {
            String imgUrl = "file://" + (String) getItem(pos);
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, mLImgOption);
        } else {
            RemoteFile curFile = (RemoteFile) getItem(pos);

            // A folder shows the placeholder; the pending load is cancelled first so an earlier
            // request on this recycled view cannot overwrite it.
            if (curFile != null && curFile.isFolder()) {
                //文件夹,加载默认占位图
                ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
                holder.imageView.setImageResource(R.drawable.jdy_widget_default_pic);
            } else {
                // A null file gives an empty URL, which the option's showImageForEmptyUri turns
                // into the placeholder.
                String imgUrl = curFile == null ? "" :
                        DaldaFenImageDownload.conventToCdnCookieImgUrl(mUserId, curFile.getThumbnailPrefix(), mImgW, mImgW);

                ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, mRImgOption);
            }
        }

        if (isEditable) {
            holder.deleteView.setVisibility(View.VISIBLE);
            // A new listener is set on each bind so that it captures this position; the removal
            // calls refreshCount, and notifyDataSetChanged rebinds the remaining items with their
            // shifted positions.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLocalItem(pos)) {
                        removeLocalData((String) getItem(pos));

                    } else {
                        removeRemoteData((RemoteFile) getItem(pos));
                    }
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches the two child views of an item so that recycled views skip findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
        ImageView deleteView;

        static {
            ReportUtil.by(-1944472431);
        }

        public ViewHolder(View view) {
            imageView = view.findViewById(R.id.img_attachment);
            deleteView = view.findViewById(R.id.btn_delete_attachment);
        }

    }

}
