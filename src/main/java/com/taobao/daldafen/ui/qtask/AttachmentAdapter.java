package com.taobao.daldafen.ui.qtask;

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
    /**
     * Local image file paths. The first add creates this list, setData may replace it as a whole,
     * and it may be null.
     */
    private ArrayList<String> mLocalImgs;
    private ArrayList<RemoteFile> mRemoteFiles;

    /**
     * Cached total of local plus remote items, set only by refreshCount. A list changed from
     * outside through the getters is not counted until a method here calls refreshCount again.
     */
    private int mItemCount;
    private int mLocalItemCount;
    /**
     * -1 means getView uses the default item layout.
     */
    private int mItemLayoutId = -1;
    private boolean isEditable = false;
    private long mUserId;

    private LayoutInflater mLayoutInflater;

    /**
     * Width of the image view, read once from the first bound row's layout params and used as both
     * width and height for remote thumbnail requests. It stays -1 until that first bind.
     */
    private int mImgW = -1;
    private ViewGroup.LayoutParams layoutParams;

    private DisplayImageOptions mRImgOption; // 远程图片显示图片设置
    private DisplayImageOptions mLImgOption; // 本地图片显示图片设置

    static {
        ReportUtil.by(429340101);
    }

    public AttachmentAdapter(long userId) {
        mUserId = userId;
        mLayoutInflater = LayoutInflater.from(AppContext.getInstance().getContext());
        // Remote images are cached in memory and on disk; the options for local images below keep
        // only the memory cache.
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

    /**
     * @param layoutResId layout Id,需要自己想办法设置这个layout的LayoutParams,
     */
    public AttachmentAdapter(int layoutResId, long userId) {
        this(userId);
        mItemLayoutId = layoutResId;
    }

    public void setImageLayout(ViewGroup.LayoutParams l) {
        layoutParams = l;
    }

    public ArrayList<String> getLocalImgs() {
        return mLocalImgs;
    }

    public ArrayList<RemoteFile> getRemoteFiles() {
        return mRemoteFiles;
    }


    /**
     * Ignores null and any path already present, so adding the same path twice leaves one entry.
     * Only an actual insertion refreshes the count and redraws.
     */
    public void addLocalData(String filename) {
        if (filename == null) {
            return;
        }

        if (mLocalImgs == null) {
            mLocalImgs = new ArrayList<>();
        }

        if (!mLocalImgs.contains(filename)) {
            mLocalImgs.add(filename);
            refreshCount();
        }
    }

    /**
     * Returns quietly when no list is held. Only a removal that found the path triggers a refresh.
     */
    public void removeLocalData(String filename) {
        if (filename == null || mLocalImgs == null) {
            return;
        }

        if (mLocalImgs.remove(filename)) {
            refreshCount();
        }
    }

    /**
     * Adds each path not yet present, which also skips repeats within the same array because
     * earlier ones are already in the list. It then refreshes even if nothing was added.
     */
    public void addLocalData(String[] filenames) {
        if (filenames == null) {
            return;
        }
        if (mLocalImgs == null) {
            mLocalImgs = new ArrayList<>();
        }
        for (String filename : filenames) {
            if (!mLocalImgs.contains(filename)) {
                mLocalImgs.add(filename);
            }
        }

        refreshCount();
    }

    /**
     * When no list is held yet, the caller's list object itself is stored, so later adds and
     * removes act on that same list. Otherwise only files not already contained, compared by
     * equals, are appended.
     */
    public void addRemoteData(ArrayList<RemoteFile> remoteFiles) {
        if (remoteFiles == null) {
            return;
        }

        if (mRemoteFiles == null) {
            mRemoteFiles = remoteFiles;
        } else {
            for (RemoteFile r : remoteFiles) {
                if (!mRemoteFiles.contains(r)) {
                    mRemoteFiles.add(r);
                }
            }
        }

        refreshCount();
    }

    public void removeRemoteData(RemoteFile remoteFile) {
        if (remoteFile == null || mRemoteFiles == null) {
            return;
        }

        if (mRemoteFiles.remove(remoteFile)) {
            refreshCount();
        }
    }

    /**
     * Replaces both lists with the given references. Either one may be null and then counts as
     * zero items.
     */
    public void setData(ArrayList<String> localImgs, ArrayList<RemoteFile> remoteFiles) {
        mLocalImgs = localImgs;
        mRemoteFiles = remoteFiles;
        refreshCount();
    }


    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    /**
     * Must run after every change to either list, because getCount, getItem and isLocalItem rely
     * on these cached sizes. notifyDataSetChanged makes the grid rebind its rows.
     */
    private void refreshCount() {
        mLocalItemCount = mLocalImgs == null ? 0 : mLocalImgs.size();
        int remoteItemCount = mRemoteFiles == null ? 0 : mRemoteFiles.size();
        mItemCount = mLocalItemCount + remoteItemCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemCount;
    }

    @Override
    public Object getItem(int position) {
        // 本地图片路径的显示在前面
        if (position < mLocalItemCount) {
            return mLocalImgs.get(position);
        }

        // Example with 2 local and 3 remote items: position 1 returns the second path, position 3
        // returns remote index 3 - 2 = 1, and position 5 or higher returns null.
        if (position < mItemCount) {
            return mRemoteFiles.get(position - mLocalItemCount);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isLocalItem(int position) {
        return position < mLocalItemCount;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A layout id given to the second constructor overrides the default item layout.
            final int layoutId = mItemLayoutId == -1 ? R.layout.item_qtask_create_attachment : mItemLayoutId;
            // 如果需要处理异常，需要catch Exception,通常是NotFoundException
            convertView = mLayoutInflater.inflate(layoutId, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            if (layoutParams != null) {
                // 这里直接new一个新的LayoutParams，而不是直接用imageView.setLayoutParams(layoutParams)
                // 的好处：可以针对不同的Adapter上实例，具有不同的LayoutParams
                holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams));
            }
        } else {
            // Reused rows carry the holder that was set as their tag when they were inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first bound row sets the thumbnail size; later rows reuse it even if their
        // layout differs.
        if (-1 == mImgW) {
            ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
            mImgW = lp.width;
        }


        if (isLocalItem(pos)) {
            final String newFile = "file://" + (String) getItem(pos);
            ImageLoader.getInstance().displayImage(newFile,
                    holder.imageView, mLImgOption);
        } else {
            RemoteFile remoteFile = (RemoteFile) getItem(pos);
            //Diff holder大小取决于imageView大小，如果布局中imageView为wrap_content时，可能出现有的img未显示
            if ((remoteFile != null) && remoteFile.isFolder()) {
                // 网盘上，新建的文件夹和复制文件夹，会生成FileEntity其的相关属性会为空或0，当前也无法通过SDK获取其更多的信息。
                ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
                // Cancelling first keeps a load still pending for this recycled view from later
                // overwriting the placeholder.
                holder.imageView.setImageResource(R.drawable.jdy_widget_default_pic);
            } else {
                // A null remote item becomes an empty URI, which the remote options show as the
                // placeholder image. Otherwise the thumbnail URL is built for a square of mImgW by
                // mImgW.
                String imgPath = (remoteFile == null) ? ""
                        : DaldaFenImageDownload.conventToCdnCookieImgUrl(mUserId,
                        remoteFile.getThumbnailPrefix(), mImgW, mImgW);
                ImageLoader.getInstance().displayImage(imgPath,
                        holder.imageView, mRImgOption);
            }
        }

        if (isEditable) {
            //显示删除按钮
            holder.deleteButton.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, so a recycled view never keeps a stale
            // position. After a removal, the refresh inside the remove method redraws the grid.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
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
            //不显示删除按钮
            holder.deleteButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the two child views, looked up once for each inflated row.
     */
    static class ViewHolder {
        ImageView imageView;
        ImageView deleteButton;

        static {
            ReportUtil.by(1776849168);
        }

        public ViewHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(R.id.img_attachment);
            deleteButton = (ImageView) convertView.findViewById(R.id.btn_delete_attachment);
        }
    }
}
