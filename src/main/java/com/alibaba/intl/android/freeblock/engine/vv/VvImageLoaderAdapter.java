/*
 * Bridges the virtual-view image loading interface to the image loader configured in ConfigCenter.
 * loadImage resolves the native view of the target, hands the URL and size to that loader, and
 * passes success or failure back to the framework listener.
 */
package com.alibaba.intl.android.freeblock.engine.vv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.intl.android.freeblock.config.ConfigCenter;
import com.alibaba.intl.android.freeblock.imageloader.IFbImageLoader;
import com.alibaba.intl.android.freeblock.imageloader.ImageLoaderCallback;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.imageloader.VvImageLoader;

public class VvImageLoaderAdapter implements VvImageLoader.IImageLoaderAdapter {
  /**
   * Built from the first context passed to getInstance; contexts passed later are ignored.
   */
  private static VvImageLoaderAdapter sInstance;
  private Context mContext;


  private VvImageLoaderAdapter(Context context) {
    // Keeps the application context rather than the given one, so an Activity is not held by the
    // singleton.
    mContext = context.getApplicationContext();
  }

  public static VvImageLoaderAdapter getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new VvImageLoaderAdapter(context);
    }

    return sInstance;
  }

  @Override
  public void loadImage(String url, ViewBase target, int viewWidth, int viewHeight, final VvImageLoader.Listener listener) {
    // An empty URL returns without calling the listener, so neither success nor failure is
    // reported.
    if (TextUtils.isEmpty(url)) {
      return;
    }

    // Looked up on every call, so an image loader configured after construction is still used;
    // when none is set, nothing loads and the listener is not called.
    IFbImageLoader imageLoader = ConfigCenter.getInstance().getImageLoader();

    if (imageLoader != null) {

      // A null target hands a null view to the loader.
      View targetView = target == null ? null : target.getNativeView();

      imageLoader.loadImage(url, targetView, viewWidth, viewHeight, new ImageLoaderCallback() {
        @Override
        public void onLoadFailed(String url, Throwable errorMsg) {
          if (listener != null) {
            listener.onImageLoadFailed();
          }
        }

        @Override
        public void onLoadSuccess(Drawable drawable) {
          if (listener != null) {
            listener.onImageLoadSuccess(drawable);
          }
        }
      });
    }
  }
}
