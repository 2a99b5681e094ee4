/*
 * Shapes avatar bitmaps and caches them in memory for the image loader: setCacheBitmap passes each
 * bitmap through getShapeBitmap, which rounds its corners or cuts it to a circle as mShape says,
 * then saves the result under its key. getCacheBitmap reads it back by key, and a null cache means
 * nothing is saved and reads return null.
 */
package com.alibaba.mobileim.widget.imagehandler;

import android.graphics.Bitmap;

import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.widget.imageload.ImageHandler;

/**
 * 该类提供缓存获取和保存接口，图片缓存在内存中。参数介绍： IMBitmapCache
 * bitmapCache：内存缓存 mShape：头像形状
 */
public class AvatarImageHandler implements ImageHandler {
	protected IMBitmapCache bitmapCache;

	public final static int SHAPE_NORMAL = 0; // 正常的
	public final static int SHAPE_ROUNDED = 1; // 圆角
	public final static int SHAPE_CIRCLE = 2; // 圆形

	protected int mShape;
	protected int mPadding;
	/**
	 * Corner radius for the rounded shape; zero selects the getRoundBitmap overload that takes no
	 * radius.
	 */
	private int roundPixels;


	public AvatarImageHandler(IMBitmapCache bitmapCache) {
		this.bitmapCache = bitmapCache;
	}

	public AvatarImageHandler(IMBitmapCache bitmapCache, int shape, int padding) {
		this.bitmapCache = bitmapCache;
		mShape = shape;
		mPadding = padding;
	}

	/**
	 * When isRound is false, mShape stays SHAPE_NORMAL, so images pass through unchanged.
	 */
	public AvatarImageHandler(IMBitmapCache bitmapCache, boolean isRound, int roundPixels) {
		this.bitmapCache = bitmapCache;
		if (isRound) {
			mShape = SHAPE_ROUNDED;
		}
		this.roundPixels = roundPixels;
	}
	
	
	private Bitmap getShapeBitmap(Bitmap bitmap){
		if(bitmap == null){
			return bitmap;
		}
		
		Bitmap shapeBitmap = bitmap;
		
		if(mShape == SHAPE_ROUNDED){
			if(roundPixels!=0){
				shapeBitmap = IMImageUtils.getRoundBitmap(bitmap, bitmap.getWidth(), roundPixels);
			}else{
				shapeBitmap = IMImageUtils.getRoundBitmap(bitmap, bitmap.getWidth());				
			}
			// The input is recycled for rounded and circle shapes, so callers must use only the
			// returned bitmap afterwards.
			bitmap.recycle();
		}else if(mShape == SHAPE_CIRCLE){
			// The radius is half the width, so a bitmap 100 pixels wide gives a radius of 50.
			shapeBitmap = IMImageUtils.getCircleBitmap(bitmap, bitmap.getWidth() / 2, mPadding);
			bitmap.recycle();
		}
		return shapeBitmap;
	}

	/**
	 * 从内存中获取缓存
	 */
	@Override
	public Bitmap getCacheBitmap(String key) {
		if (bitmapCache != null) {
			return bitmapCache.get(key);
		} else {
			return null;
		}
	}

	/**
	 * 保存缓存到内存中，先按形状处理图片，然后再保存
	 */
	@Override
	public Bitmap setCacheBitmap(String key, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap resource = getShapeBitmap(bitmap);
		if (resource != null) {
			if (bitmapCache != null) {
				bitmapCache.save(key, resource);
			}
			return resource;
		} else {
			return null;
		}
	}

}
