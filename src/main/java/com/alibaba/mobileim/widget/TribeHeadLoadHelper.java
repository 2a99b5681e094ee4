/*
 * Puts tribe avatars into image views. It looks up the tribe through the IM kit's tribe manager
 * for the given user context, takes its icon URL, and serves the image from a shared bitmap cache,
 * a network image view or a lazy loader. When there is no URL, the views get a default head bitmap
 * decoded in the constructor. The manager is null when no IM kit exists for the user, and every
 * method taking a tribe id checks that first. recycle frees the default bitmap that fallback paths
 * hand to views, so it belongs after the helper's last use.
 */
package com.alibaba.mobileim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.widget.imagehandler.AvatarImageHandler;
import com.alibaba.mobileim.widget.imageload.ImageLazyLoader;
import com.alibaba.mobileim.widget.imageload.ImageLoaderOption;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.qui.cell.CeHeadImageView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class TribeHeadLoadHelper {
	
	private static Pattern pattern = Pattern.compile(".*(&wxasynTag=1)");
	/**
	 * A shared cache instance chosen by number and keyed by icon URL. setHeadView reads from it,
	 * and it is also passed to AvatarImageHandler for lazy loads.
	 */
	private IMBitmapCache headCache;
	private Bitmap defaultBitmapHead;
	private ImageLazyLoader mImageLoader;
	private UserContext mUserContext;
	private YWIMKit mIMKit;
	/**
	 * Passed to AvatarImageHandler. A value of 1 also selects cache instance 1 instead of 4. The
	 * two-argument constructor leaves it at 0.
	 */
	private int mShapeType;
	private IXTribeManager mTribeManager;

    public TribeHeadLoadHelper(Context context, UserContext mUserContext)  {
        this.mUserContext = mUserContext;
        // This constructor always uses cache instance 4.
        headCache = IMBitmapCache.getInstance(4);
        mImageLoader = new ImageLazyLoader(context, mUserContext);
        mIMKit = YWAPI.getIMKitInstance(mUserContext.getLongUserId());
        if(mIMKit != null){
            mTribeManager = mIMKit.getIMCore().getWXTribeManager();
        }

        defaultBitmapHead = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.aliwx_tribe_head_default);
    }

	/**
	 * This constructor also decodes defaultBitmapHead, which fallback paths pass to
	 * setImageBitmap.
	 */
	public TribeHeadLoadHelper(Context context, UserContext mUserContext, int ShapeType) {
		this.mUserContext = mUserContext;
		mIMKit = YWAPI.getIMKitInstance(mUserContext.getLongUserId());
		this.mShapeType = ShapeType;
		if(ShapeType == 1){
			headCache = IMBitmapCache.getInstance(1);
		}else{
			headCache = IMBitmapCache.getInstance(4);
		}
		mImageLoader = new ImageLazyLoader(context, mUserContext);
		defaultBitmapHead = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.aliwx_tribe_head_default);
		if(mIMKit != null){
			mTribeManager = mIMKit.getIMCore().getWXTribeManager();
		}
	}

	private boolean isDaldaFenEnterprise(){
	    return mIMKit.getUserContext().getAppid()== 164738;
    }

	/**
	 * Unknown ids, and tribes that report id 0, get the default bitmap; any other tribe goes to
	 * the URL-based overload.
	 */
	public void setHeadView(ImageView imageView, long tribeId) {
		if (mTribeManager == null) {
			imageView.setImageBitmap(defaultBitmapHead);
			return;
		}
		YWTribe tribe = mTribeManager.getSingleTribe(tribeId);
		if(tribe == null || tribe.getTribeId()==0){
			imageView.setImageBitmap(defaultBitmapHead);
		}else {
			setHeadView(imageView, tribe);
		}

	}

	/**
	 * Checks are made in this order: an empty URL shows the default bitmap, a cached bitmap is set
	 * directly, a WXNetworkImageView loads the URL itself with the default resource as placeholder
	 * and error image, and any other view goes to the lazy loader. For example, a URL that has
	 * already been cached never reaches either loader.
	 */
	public void setHeadView(ImageView imageView, YWTribe tribe) {
		String mHeadUrl = null;
		if (tribe != null) {
			mHeadUrl = tribe.getTribeIcon();
		}
		if (!TextUtils.isEmpty(mHeadUrl)) {
			Bitmap bitmap = headCache.get(mHeadUrl);
			if (bitmap == null) {

				if(imageView instanceof WXNetworkImageView){
					WXNetworkImageView networkImageView = (WXNetworkImageView)imageView;
					networkImageView.setDefaultImageResId(R.drawable.aliwx_tribe_head_default);
					networkImageView.setIMErrorImageResId(R.drawable.aliwx_tribe_head_default);
					networkImageView.setImageUrl(new IMImageViewConfig(mHeadUrl).setAnimated(false));
				}else{
					// The loader gets the default bitmap, plus a handler built from the cache and
					// shape type. loadLazyImage later flushes its pending requests.
					mImageLoader.bindTribeIcon(imageView, mHeadUrl,
							new ImageLoaderOption.Builder()
									.setImageHandler(new AvatarImageHandler(headCache, mShapeType, 0))
									.setDefaultBitmap(defaultBitmapHead).build(), tribe);
				}
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			imageView.setImageBitmap(defaultBitmapHead);
		}
	}
	
	public void setHeadView(Context mContext, CeHeadImageView imageView, Long tribeId, int radius) {

	    if(mTribeManager == null){
            // When there is no tribe manager, a monitor event is tracked with the tribe id, or 0
            // when it is null. Debug builds then throw; release builds return without touching the
            // view.
            IcbuTrack.icbuMonitorTrack("SellerImMonitor", new TrackMap("case", "TribeHeadLoadHelper")
                    .addMap("tribeId", String.valueOf(tribeId != null ? tribeId : 0)));
            if(SysUtil.isDebug()){
                throw new NullPointerException("mTribeManager null, " +
                        "tribeId="+tribeId);
            }
            return;
        }

        // tribeId is unboxed here, so from this point it must not be null.
        YWTribe tribe = mTribeManager.getSingleTribe(tribeId);
        YWImageLoadHelper helper = new YWImageLoadHelper(mContext, imageView);
        // The default resource is set before any URL, so an unknown tribe keeps showing it.
        helper.setDefaultImageResource(R.drawable.aliwx_tribe_head_default);
        if (tribe != null) {
            IImageLoader.LoadParmas params = new IImageLoader.LoadParmas();
            params.errorId = R.drawable.aliwx_tribe_head_default;
            params.defaultId = R.drawable.aliwx_tribe_head_default;
            ArrayList<RoundedCornersImageEffect> imageEffects= new ArrayList<RoundedCornersImageEffect>();
            RoundedCornersImageEffect roundEffect = new RoundedCornersImageEffect(0,0,radius);
			imageEffects.add(roundEffect);
			// Only the tribe's icon URL is handed to the load helper.
			helper.setImageUrl(tribe.getTribeIcon());
        }
    }

	public String parseYWTribeToUrl(YWTribe tribe) {
		String url = null;
		if(tribe != null){
			url = tribe.getTribeIcon();
		}
		return url;
	}
	
	/**
	 * Returns null when the manager is absent or the tribe is unknown, as the overload above does
	 * for a null tribe.
	 */
	public String parseYWTribeToUrl(long tribeId) {
		String url = null;
		YWTribe tribe = null;
		if(mTribeManager != null) {
			tribe = mTribeManager.getSingleTribe(tribeId);
		}
		url = parseYWTribeToUrl(tribe);
		return url;
	}
	
	/**
	 * Recycles only the shared default bitmap; cached and loaded bitmaps are left alone.
	 */
	public void recycle(){
		if(defaultBitmapHead!=null){
			defaultBitmapHead.recycle();
		}
	}

	public void loadLazyImage(){
		// Flushes the lazy loader's pending requests.
		mImageLoader.flushRequests();
	}

	// 群头像不支持延时加载，所以该方法不起作用
	public void loadAyncHead() {
	}

	// 群头像不支持延时加载，所以该方法不起作用
	public void setMaxVisible(int count) {
	}


}
