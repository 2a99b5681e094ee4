/*
 * Pages through product media in a ViewPager and picks a page kind from each entry's type. Type 1
 * shows a 3D diva view fed by the panorama from setDivaVideoUrl, type 0 shows a video cover image,
 * and any other type shows a plain image fitted to center. The diva and video pages each reuse one
 * holder while its soft reference survives. Plain pages come from a pool of softly held image
 * views, and destroyItem puts plain pages back into that pool. Clicks go to
 * OnImageItemClickListener, and after the diva view fails to load, image and video clicks report
 * an index one lower.
 */
package android.alibaba.products.overview.adapter;

import android.alibaba.image.base.ImageUtilInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.pojo.ImageInfo;
import android.alibaba.products.overview.sdk.pojo.Panorama;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.taobao.android.diva.ext.view.UrlGLDivaView;
import com.taobao.android.diva.player.gl.GLDivaView;

import java.lang.ref.SoftReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AdapterImagePager extends PagerAdapter {

    private final String TAG = this.getClass().getSimpleName();

    private Context mContext;
    private String mDivaVideoUrl;

    private int mImageWidth;
    private int mImageHeight;
    private Panorama mPanorama;
    /**
     * Written by the diva load callbacks and read by the image and video click handlers to decide
     * whether to shift the reported index.
     */
    private boolean mIsDivaviewError;
    public ArrayList<ImageInfo> mImagesList = new ArrayList<ImageInfo>();
    /**
     * Soft references let the garbage collector reclaim idle views, so entries may come back
     * empty.
     */
    private ArrayList<SoftReference<LoadableImageView>> mPool = new ArrayList<SoftReference<LoadableImageView>>();

    /**
     * Soft references let an unused holder be reclaimed; the next page of that type then inflates
     * a fresh one.
     */
    private SoftReference<VideoViewHolder> mSoftVideoViewHolder = null;
    private SoftReference<DivaViewHolder> mDivaViewHolderSoftReference = null;

    public AdapterImagePager(Context context) {
        mContext = context;
    }

    public void setArrayListImageInfos(ArrayList<ImageInfo> arrayList) {
        mImagesList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Uses the WebP URL only when WebP is supported and the URL is non-empty, otherwise the plain
     * URL. Only getArrayCacheFile calls this; plain pages pass both URLs to load.
     */
    private static String getImageInfoUrl(ImageInfo info) {
        if (ImageUtilInterface.getInstance().isSupportWebpVersion() && !TextUtils.isEmpty(info.webpImgUrl)) {
            return info.webpImgUrl;
        } else {
            return info.imgUrl;
        }
    }

    private OnImageItemClickListener mListener;

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置需要的大小
     *
     * @param width
     * @param heigh
     */
    public void setImageSize(int width, int heigh) {
        // The two consumers treat zero differently: getArrayCacheFile sets each dimension only
        // when it is positive, while plain pages apply the cap only when both are non-zero. So
        // (600, 0) gives cache files with width 600 and leaves the views uncapped.
        mImageWidth = width;
        mImageHeight = heigh;
    }

    /**
     * 设置diva数据源
     */
    public void setDivaVideoUrl(Panorama panoramaInfo) {
        // Only stored here. A type-1 page reads it when created, so it must be set before that
        // page is instantiated to get a source and load listener.
        mPanorama = panoramaInfo;
    }

    public ArrayList<CacheFile> getArrayCacheFile() {
        ArrayList<CacheFile> arrayCacheFile = new ArrayList<CacheFile>();

        CacheFile objectCacheFile;

        for (ImageInfo object : mImagesList) {
            //非三维非视频才需要有缓存
            if (object.type != 0 && object.type != 1) {
                objectCacheFile = new CacheFile();
                String url = getImageInfoUrl(object);
                objectCacheFile.setUri(url);

                if (mImageWidth > 0) {
                    objectCacheFile.setWidth(mImageWidth);
                }

                if (mImageHeight > 0) {
                    objectCacheFile.setHeight(mImageHeight);
                }

                arrayCacheFile.add(objectCacheFile);
            }
        }
        return arrayCacheFile;
    }

    @Override
    public int getCount() {
        return mImagesList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so each notifyDataSetChanged, including the one in
        // setArrayListImageInfos, destroys and rebuilds all live pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // type=1, three-dimensional diva view
        if (mImagesList.get(position).type == 1) {
            DivaViewHolder divaViewHolder;
            // Reuses the holder while its soft reference still holds it, and otherwise inflates a
            // new one and keeps a reference to it.
            if (mDivaViewHolderSoftReference == null || (divaViewHolder = mDivaViewHolderSoftReference.get()) == null) {
                divaViewHolder = new DivaViewHolder(container);
                mDivaViewHolderSoftReference = new SoftReference<DivaViewHolder>(divaViewHolder);
            }

            final UrlGLDivaView mDivaView = divaViewHolder.mUrlGLDivaView;
            final LoadableImageView mThumbanilImg = divaViewHolder.mThumbanilImg;
            final ImageView mRotateImg = divaViewHolder.mRotateIv;

            // Without a panorama the diva page is still added, but with no source and no listener.
            if (mPanorama != null) {
                mDivaView.setDataSourceUrl(mPanorama.videoUrl);

                mDivaView.setLoadListener(new GLDivaView.LoadListener() {

                    @Override
                    public void onLoadSuccess() {
                        // A success clears the flag, so later image and video clicks stop shifting
                        // their index.
                        mIsDivaviewError = false;

                        mDivaView.setVisibility(View.VISIBLE);
                        mRotateImg.setVisibility(View.VISIBLE);
                        mThumbanilImg.setVisibility(View.GONE);
                        mDivaView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onDivaViewClicked(AdapterImagePager.this, position, false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadProgress(int pos) {

                    }

                    @Override
                    public void onLoadError() {
                        mIsDivaviewError = true;

                        // Without a thumbnail, an error only sets the flag and leaves the views as
                        // inflated.
                        if (mPanorama.thumbnailImg != null) {
                            mThumbanilImg.setVisibility(View.VISIBLE);
                            //如果视频加载失败 则加载静态图片
                            mThumbanilImg.load(mPanorama.thumbnailImg.imgUrl);
                            mRotateImg.setVisibility(View.GONE);
                            mDivaView.setVisibility(View.GONE);

                            mThumbanilImg.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (mListener != null) {
                                        mListener.onImageClicked(AdapterImagePager.this, position, true);
                                    }
                                }

                            });
                        }
                    }
                });
            }
            container.addView(divaViewHolder.mView);
            return divaViewHolder.mView;
        } else if (mImagesList.get(position).type == 0) {
            // type=0, video
            VideoViewHolder videoViewHolder;
            if (mSoftVideoViewHolder == null || (videoViewHolder = mSoftVideoViewHolder.get()) == null) {
                videoViewHolder = new VideoViewHolder(container);
                mSoftVideoViewHolder = new SoftReference<VideoViewHolder>(videoViewHolder);
            }
            container.addView(videoViewHolder.mView);
            // The video page loads only the plain cover URL, not the WebP one.
            videoViewHolder.mLoadableImageView.load(mImagesList.get(position).imgUrl);
            videoViewHolder.mLoadableImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // With the flag set, clicking position 3 reports 2, and position 0 still
                        // reports 0 because the shift needs position > 0.
                        mListener.onImageClicked(AdapterImagePager.this, mIsDivaviewError && position > 0 ? position - 1 : position, mIsDivaviewError);
                    }
                }
            });
            return videoViewHolder.mView;
        } else {
            //type=2,普通图片
            LoadableImageView obj = getAvaliableFromPool();
            if (obj == null) {
                obj = new LoadableImageView(mContext);
            }

            container.addView(obj);

            // The size cap is applied only when both dimensions are non-zero.
            if (mImageWidth != 0 && mImageHeight != 0) {
                obj.setMaxRequiredWidth(mImageWidth);
                obj.setMaxRequiredHeight(mImageHeight);
            }

            obj.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Passes both URLs and leaves the choice between them to LoadableImageView.
            obj.load(mImagesList.get(position).imgUrl, mImagesList.get(position).webpImgUrl);

            obj.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClicked(AdapterImagePager.this, mIsDivaviewError && position > 0 ? position - 1 : position, mIsDivaviewError);
                    }
                }
            });
            return obj;
        }
    }

    private LoadableImageView getAvaliableFromPool() {
        LoadableImageView obj = null;
        // Pops entries from the front until it finds a live view. For the pool [cleared, live,
        // live], two entries are removed and the first live view is returned.
        while (!mPool.isEmpty() && obj == null) {
            obj = mPool.get(0).get();
            mPool.remove(0);
        }
        return obj;
    }

    static class VideoViewHolder {
        public View mView;
        public LoadableImageView mLoadableImageView;

        public VideoViewHolder(ViewGroup parent) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_view_pager, parent, false);
            mLoadableImageView = (LoadableImageView) mView.findViewById(R.id.image_loadable_image_view_item_video_view_pager);
        }
    }

    static class DivaViewHolder {
        public View mView;
        public UrlGLDivaView mUrlGLDivaView;
        public LoadableImageView mThumbanilImg;
        public ImageView mRotateIv;

        public DivaViewHolder(ViewGroup parent) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diva_view, parent, false);
            mUrlGLDivaView = (UrlGLDivaView) mView.findViewById(R.id.diva_imageview);
            mThumbanilImg = (LoadableImageView) mView.findViewById(R.id.iv_default);
            mRotateIv = (ImageView) mView.findViewById(R.id.iv_rotate);

        }
    }

    private void putPool(LoadableImageView view) {
        mPool.add(new SoftReference<LoadableImageView>(view));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Only plain image pages are LoadableImageView instances themselves; video and diva pages
        // are inflated layout roots, so they never enter the pool.
        if (object instanceof LoadableImageView) {
            putPool((LoadableImageView) object);
        }
        View divaView = ((View) object).findViewById(R.id.diva_imageview);
        // Destroys the diva player and drops its holder reference, so the next type-1 page
        // inflates a fresh holder.
        if (divaView instanceof UrlGLDivaView) {
            ((UrlGLDivaView) divaView).destroy();
            mDivaViewHolderSoftReference = null;
        }
    }

    /**
     * Returns Object.class whenever the runtime class's direct superclass is not parameterized.
     * That holds for an AdapterImagePager instance, whose superclass is PagerAdapter. An index
     * outside 0 to length-1 throws, and a type argument that is not a Class, such as a type
     * variable, also gives Object.class.
     */
    public Class getGenericType(int index) {
        Type genType = getClass().getGenericSuperclass();

        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }

        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        if (index >= params.length || index < 0) {
            throw new RuntimeException("Index outof bounds");
        }

        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        return (Class) params[index];
    }

    /**
     * The index may be shifted by one after a diva load failure. In this adapter onDivaViewClicked
     * always passes false, and onImageClicked passes true only from the diva thumbnail fallback.
     */
    public interface OnImageItemClickListener {
        void onImageClicked(AdapterImagePager adapter, int index, boolean isDivaViewLoadFailed);

        void onDivaViewClicked(AdapterImagePager adapterImagePager, int position, boolean isDivaViewLoadFailed);
    }

}
