package com.alibaba.icbu.app.seller.plugin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.br;

public class AliSellerPluginResource extends br {
    public static final String ADD_PLUGIN_ICON = "p_more_png.png";
    private static AliSellerPluginResource instance;
    private static final String PLUGIN_PARAM_KEY = "plugin_key";
    /**
     * Maps an image file name to a drawable resource id, and it stays null until init runs.
     */
    private static Map<String,Integer> imageMap;
    private AsyncBitmap bitmapLoader = new AsyncBitmap();

    private AliSellerPluginResource(Resources resources) {
        super(resources);
        // The callback receives the plug-in through the PLUGIN_PARAM_KEY entry when loadPluginIcon
        // started the load, and it sets target density 320 on the wrapped bitmap.
        bitmapLoader.setExecuteBitmap(new AsyncBitmap.ExecuteBitmap() {
            @Override
            public Drawable doExecute(Bitmap bitmap, Map<String, Object> param) {
                Drawable drawable = new BitmapDrawable(bitmap);
                ((BitmapDrawable) drawable).setTargetDensity(320);
                if (param != null) {
                    Object obj = param.get(PLUGIN_PARAM_KEY);
                    if (obj instanceof PlugInModel
                            && ((PlugInModel) obj).isNeedHighLight()) {
                    }
                }

                return drawable;
            }
        });
    }

    public static void init(Resources resources) {
        instance = new AliSellerPluginResource(resources);
        initImageNameMap();
    }
    
    private static void initImageNameMap(){
    	imageMap = new HashMap<String,Integer>();
    	imageMap.put("p_inquiry.png", R.drawable.ic_homepage_inquiry);
    	imageMap.put("p_myRfq.png", R.drawable.ic_homepage_rfq);
    	imageMap.put("p_tradeManager.png", R.drawable.ic_homepage_atm);
    	imageMap.put("p_b2bloan.png", R.drawable.ic_homepage_b2bloan);
    	imageMap.put("p_fob.png", R.drawable.ic_homepage_fob);
    	imageMap.put("p_b2bexchange.png", R.drawable.ic_homepage_exchange);
    	imageMap.put("p_p4p.png", R.drawable.ic_homepage_p4p);
    	imageMap.put("p_email.png", R.drawable.ic_homepage_mail);
    	imageMap.put("p_activity.png", R.drawable.ic_homepage_activity);
    	imageMap.put("p_information.png", R.drawable.ic_homepage_information);
    	imageMap.put("p_onetouch.png", R.drawable.ic_homepage_onetouch);
    	
    	/*加载消息图片*/
    	imageMap.put("msg_rfq.png", R.drawable.rfq_msg);
    	imageMap.put("msg_inquiry.png", R.drawable.inquiry_msg);
    	imageMap.put("msg_system.png", R.drawable.system);
    	imageMap.put("msg_p4p.png", R.drawable.message_p4p);
    	imageMap.put("msg_email.png", R.drawable.email);
    }

    public static AliSellerPluginResource getInstance() {
        return instance;
    }

    @Override
    public void loadImage(String imageUri, ImageView v) {
        loadImage(imageUri, v, null);
    }

    /**
     * A null plug-in shows nophoto. Otherwise the plug-in's icon URI is loaded and the plug-in
     * travels with the request.
     */
    public void loadPluginIcon(PlugInModel plugin, ImageView imageView) {
        if (plugin == null) {
            imageView.setImageResource(R.drawable.nophoto);
        } else {
            loadImage(plugin.getIconUri(), imageView, plugin);
        }
    }

    /**
     * A blank URI or a null view returns without touching the view, and a URI without "://" also
     * leaves the view unchanged.
     */
    private void loadImage(String imageUri, ImageView imageView, PlugInModel plugin) {
        if (StringUtil.isBlank(imageUri) || imageView == null)
            return;

        int p = imageUri.indexOf("://");
        if (p >= 0) {
            String scheme = imageUri.substring(0, p);
            String imagePath = imageUri.substring(p + "://".length(), imageUri.length());
            /* 本地原生 Image */
            if (StringUtil.equals("native", scheme)) {
            	Integer imgResId = imageMap.get(imagePath);
            	if(imgResId == null){
            		// A name missing from the table is looked up with
            		// ReflectorUtils.getStaticField on R.drawable. When that also gives null, the
            		// view keeps its current image.
            		imgResId = (Integer) ReflectorUtils.getStaticField(R.drawable.class, imagePath);
            	}
            	if(imgResId != null){
            		imageView.setImageResource(imgResId);
            	}
            }
            /* Http 网络Image */
            else if (StringUtil.equals("http", scheme)
                    || StringUtil.equals("https", scheme)) {
                if (plugin == null) {
                    bitmapLoader.loadBitmap(imageUri, imageView);
                } else {
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    param.put(PLUGIN_PARAM_KEY, plugin);
                    bitmapLoader.loadBitmap(imageUri, imageView, param);
                }
            
            }
            /* 默认No Photo */
            else {
                imageView.setImageResource(R.drawable.nophoto);
            }
        }
    }

    @SuppressWarnings("unused")
    private Drawable appendNewFlag(Drawable bottom) {
        BitmapDrawable top = (BitmapDrawable) res.getDrawable(R.drawable.plugin_new_flag);
        top.setGravity(Gravity.TOP | Gravity.RIGHT);
        return new LayerDrawable(new Drawable[] {
                bottom, top
        });
    }

    public String buildNativeImage(String imageName) {
        return "native" + "://" + imageName;
    }

}
