/*
 * Fetches a bitmap by URL through ScrawlerManager and shows it with rounded corners. init hands
 * the URL and a callback listener to the loader. On success the bitmap is wrapped in a
 * RoundedBitmapDrawable with the given corner radius and stretched to the view bounds.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;

public class RoundImageView extends AppCompatImageView {
	private static final String TAG = "RoundImageView";

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * radius goes straight to setCornerRadius, so it is in pixels, not dp. The view's image
	 * changes only in the success callback.
	 */
	public void init(String avatarUrl, int radius) {
		ScrawlerManager.loadBitmap(avatarUrl, new IImageLoader.FetchedListener() {
			@Override
			public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
				final RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
				drawable.setCornerRadius(radius);

				// FIT_XY stretches the drawable over the whole view, so the rounded corners fall
				// on the view's own corners.
				setScaleType(ImageView.ScaleType.FIT_XY);
				setImageDrawable(drawable);
			}

			@Override
			public void onFailed(BasicImageLoaderParams basicImageLoaderParams, String s, Throwable throwable) {

			}
		});
	}
}
