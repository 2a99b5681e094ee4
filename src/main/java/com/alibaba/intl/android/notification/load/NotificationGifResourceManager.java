/*
 * Holds, per business scene, a list of notification animation frame URLs and a display type,
 * loaded from the Orange remote config key or from a built-in JSON default. A single instance is
 * built lazily; its constructor parses the current config and registers a listener that re-parses
 * the map whenever the namespace changes. Callers ask for a scene's frames, which always come back
 * as exactly 20 entries or null, and ask whether the scene is drawn as a cover rather than an
 * icon.
 */
package com.alibaba.intl.android.notification.load;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationGifResourceManager {
    /**
     * Orange namespace whose changes trigger the listener; the resource JSON is read from the key
     * below inside it.
     */
    private static final String PUSH_ORANGE_CONFIG = "alisourciong_push_config";

    private static final String PUSH_ORANGE_NOTIFICATION_GIF_RESOURCE_CONFIG_KEY = "push_notification_gif_resource_config";
    /**
     * Fallback JSON used only when the remote key is empty at startup: six scene keys, each with a
     * gifImage URL list (20, 18, 16, 20, 20 and 20 entries in order) and a gifType, where
     * "atmosphere" is "cover" and the rest are "icon".
     */
    private static final String DEFAULT_CONFIG = "{\"coupon\":{\"gifImage\":[\"https://img.example/coupon/01.png\",\"https://img.example/coupon/02.png\",\"https://img.example/coupon/03.png\",\"https://img.example/coupon/04.png\",\"https://img.example/coupon/05.png\",\"https://img.example/coupon/06.png\",\"https://img.example/coupon/07.png\",\"https://img.example/coupon/08.png\",\"https://img.example/coupon/09.png\",\"https://img.example/coupon/10.png\",\"https://img.example/coupon/11.png\",\"https://img.example/coupon/12.png\",\"https://img.example/coupon/13.png\",\"https://img.example/coupon/14.png\",\"https://img.example/coupon/15.png\",\"https://img.example/coupon/16.png\",\"https://img.example/coupon/17.png\",\"https://img.example/coupon/18.png\",\"https://img.example/coupon/19.png\",\"https://img.example/coupon/20.png\"],\"gifType\":\"icon\"},\"discount\":{\"gifImage\":[\"https://img.example/discount/01.png\",\"https://img.example/discount/02.png\",\"https://img.example/discount/03.png\",\"https://img.example/discount/04.png\",\"https://img.example/discount/05.png\",\"https://img.example/discount/06.png\",\"https://img.example/discount/07.png\",\"https://img.example/discount/08.png\",\"https://img.example/discount/09.png\",\"https://img.example/discount/10.png\",\"https://img.example/discount/11.png\",\"https://img.example/discount/12.png\",\"https://img.example/discount/13.png\",\"https://img.example/discount/14.png\",\"https://img.example/discount/15.png\",\"https://img.example/discount/16.png\",\"https://img.example/discount/17.png\",\"https://img.example/discount/18.png\"],\"gifType\":\"icon\"},\"lowPrice\":{\"gifImage\":[\"https://img.example/lowPrice/01.png\",\"https://img.example/lowPrice/02.png\",\"https://img.example/lowPrice/03.png\",\"https://img.example/lowPrice/04.png\",\"https://img.example/lowPrice/05.png\",\"https://img.example/lowPrice/06.png\",\"https://img.example/lowPrice/07.png\",\"https://img.example/lowPrice/08.png\",\"https://img.example/lowPrice/09.png\",\"https://img.example/lowPrice/10.png\",\"https://img.example/lowPrice/11.png\",\"https://img.example/lowPrice/12.png\",\"https://img.example/lowPrice/13.png\",\"https://img.example/lowPrice/14.png\",\"https://img.example/lowPrice/15.png\",\"https://img.example/lowPrice/16.png\"],\"gifType\":\"icon\"},\"highSale\":{\"gifImage\":[\"https://img.example/highSale/01.png\",\"https://img.example/highSale/02.png\",\"https://img.example/highSale/03.png\",\"https://img.example/highSale/04.png\",\"https://img.example/highSale/05.png\",\"https://img.example/highSale/06.png\",\"https://img.example/highSale/07.png\",\"https://img.example/highSale/08.png\",\"https://img.example/highSale/09.png\",\"https://img.example/highSale/10.png\",\"https://img.example/highSale/11.png\",\"https://img.example/highSale/12.png\",\"https://img.example/highSale/13.png\",\"https://img.example/highSale/14.png\",\"https://img.example/highSale/15.png\",\"https://img.example/highSale/16.png\",\"https://img.example/highSale/17.png\",\"https://img.example/highSale/18.png\",\"https://img.example/highSale/19.png\",\"https://img.example/highSale/20.png\"],\"gifType\":\"icon\"},\"freeShipping\":{\"gifImage\":[\"https://img.example/freeShipping/01.png\",\"https://img.example/freeShipping/02.png\",\"https://img.example/freeShipping/03.png\",\"https://img.example/freeShipping/04.png\",\"https://img.example/freeShipping/05.png\",\"https://img.example/freeShipping/06.png\",\"https://img.example/freeShipping/07.png\",\"https://img.example/freeShipping/08.png\",\"https://img.example/freeShipping/09.png\",\"https://img.example/freeShipping/10.png\",\"https://img.example/freeShipping/11.png\",\"https://img.example/freeShipping/12.png\",\"https://img.example/freeShipping/13.png\",\"https://img.example/freeShipping/14.png\",\"https://img.example/freeShipping/15.png\",\"https://img.example/freeShipping/16.png\",\"https://img.example/freeShipping/17.png\",\"https://img.example/freeShipping/18.png\",\"https://img.example/freeShipping/19.png\",\"https://img.example/freeShipping/20.png\"],\"gifType\":\"icon\"},\"atmosphere\":{\"gifImage\":[\"https://img.example/atmosphere/01.png\",\"https://img.example/atmosphere/02.png\",\"https://img.example/atmosphere/03.png\",\"https://img.example/atmosphere/04.png\",\"https://img.example/atmosphere/05.png\",\"https://img.example/atmosphere/06.png\",\"https://img.example/atmosphere/07.png\",\"https://img.example/atmosphere/08.png\",\"https://img.example/atmosphere/09.png\",\"https://img.example/atmosphere/10.png\",\"https://img.example/atmosphere/11.png\",\"https://img.example/atmosphere/12.png\",\"https://img.example/atmosphere/13.png\",\"https://img.example/atmosphere/14.png\",\"https://img.example/atmosphere/15.png\",\"https://img.example/atmosphere/16.png\",\"https://img.example/atmosphere/17.png\",\"https://img.example/atmosphere/18.png\",\"https://img.example/atmosphere/19.png\",\"https://img.example/atmosphere/20.png\"],\"gifType\":\"cover\"}}";
    /**
     * Scene key to resource data; cleared and refilled by every parse, so it holds only the most
     * recently parsed config.
     */
    private Map<String, GifResourceData> mGifResourceMap = new HashMap<>();

    /**
     * Private so the holder below is the only creator; init runs once per process.
     */
    private NotificationGifResourceManager() {
        init();
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE when getInstance first touches this class, giving
     * lazy, once-only construction without explicit locking.
     */
    public static class SingletonHolder {
        private static final NotificationGifResourceManager INSTANCE =
                new NotificationGifResourceManager();

        private SingletonHolder() {}
    }

    public static NotificationGifResourceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Startup loading must finish before the listener is registered, so the map is filled before
     * any later remote update can replace it.
     */
    private void init(){
        String orangeConfig = OrangeConfig.getInstance()
                .getConfig(PUSH_ORANGE_CONFIG, PUSH_ORANGE_NOTIFICATION_GIF_RESOURCE_CONFIG_KEY, null);
        // A null or empty remote value at startup means the built-in default is parsed instead.
        if (!TextUtils.isEmpty(orangeConfig)) {
            parseGifResourceConfig(orangeConfig);
        }else{
            parseGifResourceConfig(DEFAULT_CONFIG);
        }
        // The callback fires for any change in the namespace, not just this key, and re-reads the
        // whole key. An empty value is ignored, so the previously parsed map stays in place rather
        // than reverting to the default.
        OrangeConfig.getInstance().registerListener(new String[]{PUSH_ORANGE_CONFIG}, (namespace, changed) -> {
            String config = OrangeConfig.getInstance()
                    .getConfig(PUSH_ORANGE_CONFIG, PUSH_ORANGE_NOTIFICATION_GIF_RESOURCE_CONFIG_KEY, null);
            if (!TextUtils.isEmpty(config)) {
                parseGifResourceConfig(config);
            }
        });
    }

    /**
     * Replaces the map contents with the scene entries parsed from the given JSON; any exception
     * is swallowed.
     */
    private void parseGifResourceConfig(String gifResourceConfig){
        try {
            if (TextUtils.isEmpty(gifResourceConfig)) {
                return;
            }
            // Clearing happens before parsing, so JSON that throws or parses to nothing leaves the
            // map empty, and both getters then report no data.
            mGifResourceMap.clear();
            // The anonymous TypeReference carries the full generic type so fastjson builds
            // GifResourceData values rather than plain JSON objects.
            Map<String, GifResourceData> gifResourceDatas = JSON.parseObject(gifResourceConfig,new TypeReference<Map<String, GifResourceData>>(){});
            if (gifResourceDatas != null && !gifResourceDatas.isEmpty()) {
                mGifResourceMap.putAll(gifResourceDatas);
            }
        }catch (Exception e){

        }
    }

    /**
     * Returns a new list of exactly 20 frame URLs for the scene, or null when the map, the scene
     * entry or its image list is missing or empty.
     */
    public List<String> getGifResource(String bizScene){
        if (mGifResourceMap == null || mGifResourceMap.isEmpty()) {
            return null;
        }
        GifResourceData gifResourceData = mGifResourceMap.get(bizScene);
        if(gifResourceData == null){
            return null;
        }
        List<String> gifImage = gifResourceData.gifImage;
        if(gifImage == null || gifImage.isEmpty()){
            return null;
        }
        // Copies the configured list so that padding never changes the stored data.
        List<String> gifResources = new ArrayList<>(gifImage);
        // Example: 25 configured frames return the first 20 as a subList view of the copy; 18
        // frames get the last URL appended twice to reach 20; a single frame is repeated 19 more
        // times.
        if (gifResources.size() > 20) {
            return gifResources.subList(0, 20);
        }
        //gif不够20，重复最后一张
        while (gifResources.size() < 20) {
            gifResources.add(gifImage.get(gifImage.size() - 1));
        }
        return gifResources;
    }

    /**
     * True only when the scene exists and its gifType is exactly "cover"; a missing map, scene or
     * type yields false.
     */
    public boolean isGifCoverType(String bizScene){
        if (mGifResourceMap == null || mGifResourceMap.isEmpty()) {
            return false;
        }
        GifResourceData gifResourceData = mGifResourceMap.get(bizScene);
        if(gifResourceData == null){
            return false;
        }
        String gifType = gifResourceData.gifType;
        if(TextUtils.isEmpty(gifType)){
            return false;
        }
        // The comparison is case-sensitive, so "Cover" counts as not cover.
        return TextUtils.equals(gifType, "cover");
    }
}
