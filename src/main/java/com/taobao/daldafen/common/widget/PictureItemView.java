/*
 * Grid cell that shows one picture, taken from a local path, a cloud-drive remote file or a web
 * URL, and opens the multi-image editor when tapped. The host hands it its layout through
 * injectSubView, which finds the ImageView, and binds data through initView, which stores the
 * bean, wires the tap listener and loads the image. injectSubView must come first, because
 * showPicture reads imageView's layout params without a null check. A tap starts the editor with
 * every image of the owning adapter, opened at this item's index.
 */
package com.taobao.daldafen.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageDownload;
import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldafen.workbench.component.GridViewAdapter;
import com.daldafen.workbench.component.GridViewItem;
import com.daldafen.workbench.component.GridViewItemBean;
import com.daldafen.workbench.component.GridViewItemType;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.protocol.MultiImageModifyActivity;

public class PictureItemView extends GridViewItem {

    /**
     * Request code used to start the editor; the hosting Activity receives the edited result under
     * it.
     */
    public static final int REQ_EDIT_PIC = 20;

    private Context context;
    public ImageView imageView;
    private GridViewItemBean mItemBean;
    /**
     * Cell width in pixels, read once from the ImageView's layout params, where -1 means not read
     * yet. It is used as both width and height of the requested cloud thumbnail.
     */
    private int mImgW = -1;

    /**
     * Remote images are cached on disk as well as in memory, while local files are cached only in
     * memory because they are already on the device.
     */
    private DisplayImageOptions mRImgOption;
    private DisplayImageOptions mLImgOption;

    static {
        ReportUtil.by(1801789186);
    }

    public PictureItemView(Context context) {
        super(context);
        init(context);
    }

    public PictureItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PictureItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }


    @Override
    public void initView(GridViewItemBean bean) {
        mItemBean = bean;
        if (imageView != null) {
            imageView.setOnClickListener(listener);
        }
        showPicture(bean);
    }

    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.image_view) {
                //sets the component active or inactive
                view.setEnabled(false);
                try {
                    photoManager();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    view.setEnabled(true);
                }
            }
        }
    };


    @Override
    public void injectSubView(View view) {
        imageView = (ImageView) view.findViewById(R.id.image_view);
    }

    @Override
    public void resetVew() {

    }

    /**
     * Index of the bound item, or -1 before any bean is bound.
     */
    public int getViewIndex() {
        if (mItemBean != null) {
            return mItemBean.index;
        }
        return -1;
    }

    private void showPicture(GridViewItemBean bean) {
        GridViewItemType type = bean.type;

        if (-1 == mImgW) {
            mImgW = imageView.getLayoutParams().width;
        }
        mRImgOption = new DisplayImageOptions.Builder().cacheInMemory(true)
                .considerExifParams(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.jdy_widget_default_pic)
                .showImageForEmptyUri(R.drawable.jdy_widget_default_pic)
                .build();

        mLImgOption = new DisplayImageOptions.Builder().cacheInMemory(true)
                .considerExifParams(true).cacheOnDisk(false)
                .showImageOnLoading(R.drawable.jdy_widget_default_pic)
                .showImageForEmptyUri(R.drawable.jdy_widget_default_pic)
                .build();


        if (type.equals(GridViewItemType.LOCAL_PIC)) {
            // eg:localpath=/sdcard/DCIM/0623003233026_2-WEBP.jpeg
            String localImageUrl = bean.picInfo.getUri().replace("localpath=", "");

            ImageLoader.getInstance().displayImage(localImageUrl,
                    imageView, mLImgOption);
        } else if (type.equals(GridViewItemType.YUNPAN_PIC)) {
            RemoteFile remoteFile = bean.picInfo.getRemoteFile();
            // A folder has no picture, so pending loads for this view are cancelled first;
            // otherwise an earlier request could replace the placeholder.
            if (remoteFile != null && remoteFile.isFolder()) {
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setImageResource(R.drawable.jdy_widget_default_pic);
                return;
            }
            String imageUrl = "";
            // With no remote file the URL stays empty, and the remote options then show the
            // default picture through showImageForEmptyUri.
            if (remoteFile == null) {
                imageUrl = "";
            } else {
                imageUrl = DaldaFenImageDownload.conventToCdnCookieImgUrl(remoteFile.getThumbnailPrefix(), mImgW, mImgW);
            }

            ImageLoader.getInstance().displayImage(imageUrl, imageView,
                    mRImgOption);

        } else if (type.equals(GridViewItemType.WEB_PIC)) {
            //eg:"web://url=" + url;
            String webImageUrl = bean.picInfo.getUri().replace("web://url=", "");
            // Web pictures go through the shared helper with only a placeholder resource, not
            // through the options built above.
            ImageLoaderUtils.displayImage(webImageUrl, imageView,
                    R.drawable.jdy_widget_default_pic);
        }
    }

    /**
     * 图片二次编辑，调用自己的模块进行编辑
     */
    private void photoManager() {
        // Without an adapter there is no image list to edit, so the tap does nothing.
        GridViewAdapter adapter = getGridViewAdapter();

        if (adapter != null) {
            // The cast requires the view to have been created with an Activity context.
            Activity activity = (Activity) context;

            // Falls back to the first image when no bean is bound.
            int showIndex = 0;
            if (mItemBean != null) {
                showIndex = mItemBean.index;
            }

            MultiImageModifyActivity.startActivityForResult(activity, adapter.getAllImageUrl(), showIndex, REQ_EDIT_PIC);
        }

    }


    @Override
    public void inject(View view) {
        super.inject(view);
    }
}
