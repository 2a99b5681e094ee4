// Stand-in for the OpenIM (mobileim) SDK: YWImageLoadHelper, loads an image address into the image view it
// was made for (through Glide), showing the default image while it loads, when it fails and for no address.
package com.alibaba.mobileim.fundamental.widget.image.load;

public class YWImageLoadHelper {
    private android.content.Context mContext;
    private Object mTarget;
    private int mDefaultImageResId;
    private String mImageUrl;

    public YWImageLoadHelper() {}

    public YWImageLoadHelper(Object context, Object target) {
        this(context instanceof android.content.Context ? (android.content.Context) context : null, target);
    }

    public YWImageLoadHelper(android.content.Context context, Object target) {
        mContext = context;
        mTarget = target;
    }

    /** Called with the default image when loading fails; subclasses may show it otherwise. */
    public void onError(android.graphics.Bitmap arg0) {}

    /** Called with the address when its image is shown. */
    public void onSuccess(String arg0, boolean arg1) {}

    public void setDefaultImageResource(int resId) { mDefaultImageResId = resId; }

    public void setImageUrl(String url) { setImageUrl(url, false); }

    public void setImageUrl(String url, boolean isRound) {
        mImageUrl = url;
        if (!(mTarget instanceof android.widget.ImageView)) return;
        android.widget.ImageView view = (android.widget.ImageView) mTarget;
        android.content.Context context = mContext != null ? mContext : view.getContext();
        if (url == null || url.isEmpty()) {
            com.bumptech.glide.Glide.with(context.getApplicationContext()).clear(view);
            if (mDefaultImageResId != 0) view.setImageResource(mDefaultImageResId);
            return;
        }
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request =
                com.bumptech.glide.Glide.with(context.getApplicationContext()).load(url);
        if (mDefaultImageResId != 0) request = request.placeholder(mDefaultImageResId).error(mDefaultImageResId);
        if (isRound) request = request.circleCrop();
        request.into(view);
    }

    public void setImageUrl(Object url) { setImageUrl(url == null ? null : String.valueOf(url), false); }
}
