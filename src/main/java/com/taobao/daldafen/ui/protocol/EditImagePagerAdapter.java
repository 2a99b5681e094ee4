/*
 * Shows a list of image addresses as pages of editable image views and keeps edited bitmaps in a
 * cache folder so callers can collect the results. setData parses each string into an
 * EditImageUrl, whose prefix picks its source type. instantiateItem loads a page from that image's
 * cached file if one exists, otherwise from its source. The loading listener then records the view
 * in mResult and marks the entry as cached. Edited bitmaps are written to the cache when a page is
 * destroyed or when getResultImages or getImageChangedUrls runs, driven by the flags in
 * changedImgsUrls. As the pager's paging controller, it lets a swipe change pages only when the
 * current image view reports it is at that edge.
 */
package com.taobao.daldafen.ui.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.BasePagerAdapter;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.Base64;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.common.editeImage.EditableImageView;
import com.taobao.daldafen.ui.common.editeImage.EditableListener;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditImagePagerAdapter extends PagerAdapter implements ScrollingViewPager.PagingController {

    /**
     * Source kind of an image, chosen in parse2Url from the address prefix; UNKNOWN covers any
     * address with no known prefix.
     */
    public enum ImageUrlType {
        LOCAL,
        STREAM,
        CLOUD,
        WEB,
        UNKNOWN
    }

    /**
     * EditImageUrl does not override equals or hashCode, so map lookups and cache file names use
     * identity: two instances built from the same string are different keys with different cache
     * files.
     */
    public static class EditImageUrl implements Serializable {

        private static final long serialVersionUID = 4298361755676756767L;
        String oriUrl;
        String prefix;
        String data;
        ImageUrlType type;
        /**
         * Set to true by the loading listener once this image has loaded; getResultImages then
         * reports the cached file or original address instead of prefix plus data.
         */
        boolean isCached = false;
        /**
         * Part of the cache file name, so the name stays fixed for the life of this instance.
         */
        long timestamp = System.currentTimeMillis();

        static {
            ReportUtil.by(324475150);
            ReportUtil.by(1028243835);
        }

        public EditImageUrl(String url) {
            oriUrl = url;
            parse2Url(url);
        }

        private void parse2Url(String url) {
            if (url.startsWith(LOCAL_PREFIX)) {
                type = ImageUrlType.LOCAL;
                try {
                    // replace removes every occurrence of the prefix, not only the leading one,
                    // before the rest is URL-decoded.
                    data = URLDecoder.decode(url.replace(LOCAL_PREFIX, ""), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                prefix = LOCAL_PREFIX;
            } else if (url.startsWith(STREAM_PREFIX)) {
                type = ImageUrlType.STREAM;
                data = url.replace(STREAM_PREFIX, "");
                prefix = STREAM_PREFIX;
            } else if (url.startsWith(CLOUD_PREFIX)) {
                type = ImageUrlType.CLOUD;
                // The whole address, prefix included, is kept as data with an empty prefix, so
                // prefix plus data rebuilds the input.
                data = url;
                prefix = "";
            } else if (url.startsWith(WEB_PREFIX)) {
                type = ImageUrlType.WEB;
                data = url.replace(WEB_PREFIX, "");
                prefix = WEB_PREFIX;
            } else {
                type = ImageUrlType.UNKNOWN;
                data = url;
                prefix = "";
            }
        }

    }

    private static final String              sTAG              = "EditImagePagerAdapter";

    private static final String              LOCAL_PREFIX      = "file://localpath=";
    private static final String              STREAM_PREFIX     = "stream://data=";
    private static final String              CLOUD_PREFIX      = "cloud://";
    private static final String              WEB_PREFIX        = "web://url=";

    /**
     * Appended to the app cache directory for every cached edit; cleanUp deletes this whole
     * folder.
     */
    private static final String              CACHE_DIR         = "/edit_iamges_cache/";
    private static final String              CACHE_TYPE        = ".jpg";
    /**
     * Lets the image loader read a plain file path from disk.
     */
    private static final String              IMAGE_LODER_PREFIX_DATA = "file://";

    private Context                          mContext          = null;

    private ArrayList<EditImageUrl>          mList             = new ArrayList<EditImageUrl>();
    private int                              mInitViewIndex    = 0;

    /**
     * Maps an EditImageUrl's identity hash to the page view that holds its loaded bitmap; the
     * listener fills it, destroyItem removes entries, and saveRemindImgs reads bitmaps from it.
     */
    private HashMap<Integer, EditableImageView>  mResult           = new HashMap<Integer, EditableImageView>();
    /**
     * Starts at -1 so the first setPrimaryItem call never matches and always records the page.
     */
    public int                               mCurrentPosition  = -1;

    protected EditableListener                      mEditableListener = null;
    /**
     * Tracks edited images: false means edited but not yet written, true means written to the
     * cache; only keys present here are returned by getImageChangedUrls.
     */
    private Map<EditImageUrl, Boolean> changedImgsUrls = new HashMap<EditImageUrl, Boolean>();

    private int mDefaultTargetW = -1, mDefaultTargetH;
    private static final String SAVE_IMG = "on save";
    protected BasePagerAdapter.OnItemChangeListener mOnItemChangeListener;
    private EditableImageView currentItemView = null;
    /**
     * Used for WEB, CLOUD and UNKNOWN sources, while mLImgOption is used for local files and
     * cached copies.
     */
    private DisplayImageOptions mRImgOption;
    private DisplayImageOptions mLImgOption;

    static {
        ReportUtil.by(-1179075596);
        ReportUtil.by(159129498);
    }

    public EditImagePagerAdapter(Context context) {
        mList.clear();
        mContext = context;
        final DisplayMetrics dm = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        mDefaultTargetW = dm.widthPixels;
        mDefaultTargetH = dm.heightPixels;
        mRImgOption = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .considerExifParams(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.jdy_widget_default_pic)
            .showImageForEmptyUri(R.drawable.jdy_widget_default_pic)
            .build();
        mLImgOption = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .considerExifParams(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.jdy_widget_default_pic)
            .showImageForEmptyUri(R.drawable.jdy_widget_default_pic)
            .build();
    }

    /**
     * Each call builds fresh EditImageUrl instances with new identity hashes and timestamps, so
     * cache files of earlier entries are no longer matched.
     */
    public void setData(ArrayList<String> list) {
        mList.clear();
        for (String string : list) {
            EditImageUrl tempUrl = new EditImageUrl(string);
            mList.add(tempUrl);
        }
        notifyDataSetChanged();
    }

    public void setInitViewIndex(int index) {
        mInitViewIndex = index;
    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returning POSITION_NONE makes the pager destroy and rebuild every page on
     * notifyDataSetChanged, which is how setData and removeItem refresh the pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    /**
     * Runs on every settle of the pager; the early return keeps repeated calls for the same page
     * from resetting zoom or notifying the listener again.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (mCurrentPosition == position) {
            return;
        }
        if (currentItemView != null) {
            // Resets the zoom of the page being left before tracking the new one.
            currentItemView.resetScale();
        }
        mCurrentPosition = position;
        boolean result = object instanceof EditableImageView;
        if (result) {
            currentItemView = (EditableImageView) object;
        }
        if (mOnItemChangeListener != null) {
            // The container's tag holds the current page object so the item-change listener can
            // reach it.
            container.setTag(object);
            mOnItemChangeListener.onItemChange(mCurrentPosition);
            if (result) {
                ((EditableImageView) object).setMode(EditableImageView.EditableMode.NONE);
            }
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }

    public void setOnItemChangeListener(BasePagerAdapter.OnItemChangeListener onItemChangeListener) {
        mOnItemChangeListener = onItemChangeListener;
    }

    public void setEditableListener(EditableListener listener){
        mEditableListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final EditableImageView view = new EditableImageView(AppContext.getInstance().getContext());
        view.setEditableListener(mEditableListener);
        view.setFixedAspectRatio(false);
        view.setGuidelines(1);
        EditImageUrl url = mList.get(position);
        if (testExist(url)) {
            ImageLoader.getInstance().loadImage(IMAGE_LODER_PREFIX_DATA + getFileName(url), mLImgOption, new myImageLoadingListener(view, url.hashCode(), position));
        } else {
            if (url != null) {
                switch (url.type) {
                    case LOCAL: {
                        ImageLoader.getInstance().loadImage(IMAGE_LODER_PREFIX_DATA + url.data, mLImgOption, new myImageLoadingListener(view, url.hashCode(), position));
                        break;
                    }
                    case WEB: {
                        ImageLoader.getInstance().loadImage(url.data, mRImgOption, new myImageLoadingListener(view, url.hashCode(), position));
                        break;
                    }
                    case STREAM: {
                        // Decoded synchronously with no listener, so STREAM pages are never added
                        // to mResult and never marked isCached.
                        byte[] bytes = Base64.decodeBase64(url.data.getBytes());
                        view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        break;
                    }
                    case CLOUD: {
                        ImageLoader.getInstance().loadImage(url.data, mRImgOption, new myImageLoadingListener(view, url.hashCode(), position));
                        break;
                    }
                    case UNKNOWN: {
                        ImageLoader.getInstance().loadImage(url.data, mRImgOption, new myImageLoadingListener(view, url.hashCode(), position));
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The view is tagged with its EditImageUrl just below, which destroyItem relies on to find
        // what to save.
        container.addView(view, 0);
        view.setTag(url);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof EditableImageView) {
            Object tag = ((EditableImageView) object).getTag();
            if (tag instanceof EditImageUrl) {
                EditImageUrl editTag = (EditImageUrl) tag;
                // Same identity hash the loading listener used as its mResult key.
                int key = tag.hashCode();
                if (shouldSave(editTag)) {
                    try {
                        writeBitmap((EditImageUrl) tag, ((EditableImageView) object).getBitmap());
                    } catch (Exception e) {
                        // A failed write marks the image as edited but unsaved, so shouldSave
                        // picks it up again later.
                        changedImgsUrls.put(editTag, false);
                        LogUtil.e(sTAG, "Can not write bitmap to disk!", e);
                    }
                }
                mResult.remove(key);
            }
        }
        container.removeView((View) object);
    }

    protected void setImageTransition(View imageView, int index) {

    }

    /**
     * Removing the map entry first keeps a deleted image out of getImageChangedUrls; an index out
     * of range makes ArrayList.get throw.
     */
    public void removeItem(int index) {
        EditImageUrl key = mList.get(index);
        if (key != null) {
            changedImgsUrls.remove(key);
        }
        mList.remove(index);
        refreshCount();
    }

    private void refreshCount() {
        notifyDataSetChanged();
    }

    @Override
    public boolean canScrollLeft() {
        // No scrolling left from the first page; otherwise the view decides, so a zoomed image
        // pans before the pager turns.
        if (mCurrentPosition <= 0 || currentItemView == null) {
            return false;
        }
        return currentItemView.onLeftSide();
    }

    @Override
    public boolean canScrollRight() {
        // Mirrors canScrollLeft for the last page.
        if (mCurrentPosition >= mList.size() - 1 || currentItemView == null) {
            return false;
        }
        return currentItemView.onRightSide();
    }

    /**
     * True when (no cached file exists and the image is tracked as changed), or (it is flagged
     * edited-but-unsaved), or (no cached file exists and it is not LOCAL). E.g. an unedited WEB
     * image gets cached the first time its page is destroyed, while an unedited LOCAL image never
     * does.
     */
    private boolean shouldSave(EditImageUrl url) {
        return (!testExist(url) && changedImgsUrls.containsKey(url)) || Boolean.FALSE.equals(changedImgsUrls.get(url)) ||
            (!testExist(url) && !(url.type == ImageUrlType.LOCAL));
    }

    private void writeBitmap(EditImageUrl url, Bitmap bitmap) {
        // The file name matches getFileName, so testExist finds this file afterwards.
        FileTools.writeBitmap(mContext.getCacheDir().getAbsolutePath() + CACHE_DIR, "" + url.hashCode() + url.timestamp + CACHE_TYPE, bitmap, "JPG");
        // Only images already tracked are flipped to written; untracked images stay out of the
        // changed map.
        if (changedImgsUrls.containsKey(url)) {
            changedImgsUrls.put(url, true);
        }
    }

    /**
     * Returns the parsed data without its prefix.
     */
    public String getItem(int position) {
        return mList.get(position).data;
    }

    private String getFileName(EditImageUrl url) {
        return mContext.getCacheDir().getAbsolutePath() + CACHE_DIR + url.hashCode() + url.timestamp + CACHE_TYPE;
    }


    private boolean testExist(EditImageUrl url) {
        String path = getFileName(url);
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Writes pending edits first, then maps each entry: never loaded gives prefix plus data; a
     * loaded, untracked LOCAL image gives its original address; anything else gives LOCAL_PREFIX
     * plus its cache path.
     */
    public ArrayList<String> getResultImages() {
        ArrayList<String> ret = new ArrayList<String>();
        saveRemindImgs();
        for (EditImageUrl url : mList) {
            if (url.isCached == false) {
                ret.add(url.prefix + url.data);
            } else {
                if (url.type == ImageUrlType.LOCAL && !changedImgsUrls.containsKey(url)) {
                    ret.add(url.oriUrl);
                } else {
                    ret.add(LOCAL_PREFIX + getFileName(url));
                }
            }
        }
        return ret;
    }

    /**
     * The argument must be the same instance held in mList, since keys compare by identity.
     */
    public void addImageChangedUrl(EditImageUrl url) {
        changedImgsUrls.put(url, false);
    }

    public List<Pair<String, String>> getImageChangedUrls() {
        saveRemindImgs();
        List<Pair<String, String>> resultList = new ArrayList<Pair<String, String>>();
        // Each pair is the original address and the local-path address of its cached copy.
        for (EditImageUrl origin : changedImgsUrls.keySet()) {
            resultList.add(new Pair<String, String>(origin.oriUrl, LOCAL_PREFIX + getFileName(origin)));
        }
        return resultList;
    }

    /**
     * Takes each image's bitmap from the view registered in mResult by the loading listener.
     */
    private void saveRemindImgs() {
        for (Map.Entry<EditImageUrl, Boolean> entry : changedImgsUrls.entrySet()) {
            if (shouldSave(entry.getKey())) {
                writeBitmap(entry.getKey(), mResult.get(entry.getKey().hashCode()).getBitmap());
            }
        }
    }

    public void cleanUp() {
        FileTools.delDir(new File(mContext.getCacheDir().getAbsolutePath() + CACHE_DIR));
    }

    /**
     * x holds the identity hash of the EditImageUrl being loaded and pos its page index.
     */
    class myImageLoadingListener extends SimpleImageLoadingListener {

        private EditableImageView editableView = null;
        private Integer x = -1;
        private int pos;

        static {
            ReportUtil.by(1703423409);
        }

        public myImageLoadingListener(EditableImageView editableView, int x, int pos) {
            this.editableView = editableView;
            this.x = x;
            this.pos = pos;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            Log.e(sTAG, failReason.toString());
            if (editableView != null) {
                setImageTransition(editableView.getImageView(), pos);
            }
        }

        @Override
        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
            if (editableView != null) {
                editableView.setImageBitmap(loadedImage);
                editableView.invalidate();
                // Registering the view makes its bitmap available to saveRemindImgs.
                mResult.put(x, editableView);
                setImageTransition(editableView.getImageView(), pos);
                // Clearing the reference makes the view update only once, even if the callback
                // fires again.
                editableView = null;
            }
            // Marks the first entry whose identity hash matches, which is normally the one this
            // load was started for.
            for(EditImageUrl urlTemp : mList){
                if (urlTemp.hashCode() == x.intValue()){
                    urlTemp.isCached = true;
                    break;
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (editableView != null) {
                setImageTransition(editableView.getImageView(), pos);
            }
        }
    }
}
