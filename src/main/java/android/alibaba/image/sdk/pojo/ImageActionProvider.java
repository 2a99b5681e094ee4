package android.alibaba.image.sdk.pojo;

import android.content.Context;

/**
 * 图片浏览页上的一项图片操作（例如保存、转发）
 */
public interface ImageActionProvider {

    /**
     * 该操作是否适用于这张图片
     */
    boolean isActionSupported(CacheFile cacheFile);

    void handleImageAction(Context context, CacheFile cacheFile);

    /**
     * 显示在菜单中的操作名
     */
    String getActionName(Context context);
}
