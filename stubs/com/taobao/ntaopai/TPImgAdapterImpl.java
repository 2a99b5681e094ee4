/*
 * Stand-in for the Taopai image adapter (com.taobao.ntaopai): loads images for the recorder and
 * editor pages by handing on to Glide.
 */
package com.taobao.ntaopai;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.common.ITPImageAdapter;

import io.reactivex.Single;

public class TPImgAdapterImpl implements ITPImageAdapter {

    private ImageOptions defaultOptions;

    private static RequestOptions toRequestOptions(ImageOptions options) {
        RequestOptions request = new RequestOptions();
        if (options == null) {
            return request;
        }
        if (options.placeholderResId != 0) {
            request = request.placeholder(options.placeholderResId);
        }
        if (options.maxWidth > 0 && options.maxHeight > 0) {
            request = request.override(options.maxWidth, options.maxHeight);
        }
        if (options.cropCircle) {
            request = request.transform(new CircleCrop());
        } else if (options.borderRadius > 0) {
            request = request.transform(new RoundedCorners(options.borderRadius));
        }
        return request;
    }

    @Override
    public void setImage(String path, ImageView imageView) {
        setImage(imageView, path, defaultOptions);
    }

    @Override
    public void setImage(ImageView imageView, String url, ImageOptions options) {
        RequestBuilder<?> builder = Glide.with(imageView).load(url);
        builder.apply(toRequestOptions(options)).into(imageView);
    }

    @Override
    public void setImageResource(ImageView imageView, int resource) {
        imageView.setImageResource(resource);
    }

    @Override
    public void setImageOptions(ImageView imageView, ImageOptions options) {
        this.defaultOptions = options;
    }

    @Override
    public void setImagePath(ImageView imageView, String path) {
        setImage(imageView, path, defaultOptions);
    }

    @Override
    public Single<BitmapDrawable> getImageBitmap(String url, ImageOptions options) {
        return Single.fromCallable(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(url);
            if (bitmap == null) {
                throw new IllegalArgumentException("unreadable image: " + url);
            }
            if (options != null && options.maxWidth > 0 && options.maxHeight > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, options.maxWidth, options.maxHeight, true);
            }
            return new BitmapDrawable(Resources.getSystem(), bitmap);
        });
    }
}
