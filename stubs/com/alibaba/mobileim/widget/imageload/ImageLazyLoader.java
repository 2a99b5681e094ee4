// Stand-in for the OpenIM (mobileim) SDK: ImageLazyLoader, written from what the program's callers use.
// Pictures are loaded by Glide; the option's handler caches the loaded bitmap under its URL.
package com.alibaba.mobileim.widget.imageload;

public class ImageLazyLoader {
    private android.content.Context mContext;

    public ImageLazyLoader() {}
    public ImageLazyLoader(android.content.Context arg0, Object arg1) { mContext = arg0; }
    public void flushRequests() {}

    /** Shows the option's default bitmap, then the tribe icon at url once it is loaded. */
    public void bindTribeIcon(final android.widget.ImageView imageView, final String url, final ImageLoaderOption option, Object tribe) {
        if (imageView == null) {
            return;
        }
        if (option != null && option.getDefaultBitmap() != null) {
            imageView.setImageBitmap(option.getDefaultBitmap());
        }
        if (url == null || url.length() == 0) {
            return;
        }
        android.content.Context context = mContext != null ? mContext : imageView.getContext();
        try {
            com.bumptech.glide.Glide.with(context).asBitmap().load(url).into(
                    new com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>() {
                        @Override
                        public void onResourceReady(android.graphics.Bitmap resource, com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
                            android.graphics.Bitmap shown = resource;
                            if (option != null && option.getImageHandler() != null) {
                                android.graphics.Bitmap cached = option.getImageHandler().setCacheBitmap(url, resource);
                                if (cached != null) {
                                    shown = cached;
                                }
                            }
                            imageView.setImageBitmap(shown);
                        }

                        @Override
                        public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                        }
                    });
        } catch (IllegalArgumentException e) {
            // the activity is already destroyed: the default bitmap stays
        }
    }
}
