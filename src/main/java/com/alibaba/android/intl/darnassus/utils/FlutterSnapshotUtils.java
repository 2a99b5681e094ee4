/*
 * Loads a cached list of image-snapshot descriptors for one page and decodes each described image
 * into a downsampled bitmap. loadSnapShotInfo passes several gates in order: not the seller app,
 * the one supported page name, a logged-in account id, the remote switch (forced on in debug
 * builds), a non-empty per-account config file, and an A/B bucket equal to "open". It then parses
 * the file's JSON into SnapShotItem objects and fills bitmap for each valid item whose image file
 * exists. Any failed gate returns null, while invalid items or missing files stay in the list with
 * a null bitmap.
 */
package com.alibaba.android.intl.darnassus.utils;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import com.taobao.orange.OrangeConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * flutter page image snapshot
 */
public class FlutterSnapshotUtils {
    /**
     * 图片在页面中的位置类型
     */
    public enum ImageSnapshotType {
        UNKNOWN, APPBAR, NORMAL, PERSISTENT
    }

    /**
     * 图片类型数据
     */
    public static class SnapShotItem {
        /**
         * Used by loadSnapShotInfo as a file name under the app cache directory.
         */
        public String name;
        public String path;
        public Integer section;
        public Integer row;
        /**
         * Multiplied by screen density to give the target decode height in pixels.
         */
        public Double height;
        public String type;

        /**
         * Set only by loadSnapShotInfo; stays null for invalid items, missing files, or images
         * BitmapFactory cannot decode.
         */
        public Bitmap bitmap;

        /**
         * Matches the raw type string exactly; any other value, including null, maps to UNKNOWN.
         */
        public ImageSnapshotType getSnapShotType() {
            if ("PageSnapshotPositionType.appbar".equals(type)) {
                return ImageSnapshotType.APPBAR;
            } else if ("PageSnapshotPositionType.normal".equals(type)) {
                return ImageSnapshotType.NORMAL;
            } else if ("PageSnapshotPositionType.persistent".equals(type)) {
                return ImageSnapshotType.PERSISTENT;
            }

            return ImageSnapshotType.UNKNOWN;
        }

        /**
         * 配置中的type是必须在enum中存在的
         */
        public boolean isValid() {
            // A zero, negative or missing height is rejected because it would give a useless
            // target height for decoding.
            if (height == null || height <= 0) {
                return false;
            }
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            return getSnapShotType() != ImageSnapshotType.UNKNOWN;
        }
    }

    /**
     * 加载
     *
     * @param pageName 页面名称
     * @param context  context
     * @return 快照列表，不可用时为 null
     */
    @Nullable
    public static List<SnapShotItem> loadSnapShotInfo(String pageName, Context context) {
        // Each gate below returns null rather than an empty list, so callers must treat null as
        // "snapshots not available".
        if (SourcingBase.getInstance().getRuntimeContext().isSellerApp()) {
            return null;
        }

        // 暂时只用于会话列表页面
        if (!"conversationListNew".equals(pageName)) {
            return null;
        }

        // 检查是否打开开关
        final String aliId = MemberInterface.getInstance().getCurrentAccountAlid();
        if (TextUtils.isEmpty(aliId)) {
            return null;
        }

        String property = OrangeConfig.getInstance()
                .getConfig(
                        "getCommunicationDomainConfig",
                        "usePageImageSnapshot",
                        "");
        // Debug builds ignore the remote value and always enable the feature.
        final String isOpen = SourcingBase.getInstance().getRuntimeContext().isDebug() ? "on" : property;
        if (!"on".equals(isOpen)) {
            return null;
        }

        // 检查文件是否有内容
        File cacheDir = context.getCacheDir();
        // The file name ends with the account id, so each account reads its own config;
        // File.length() is also 0 when the file does not exist.
        File snapShopListFile = new File(cacheDir, "im_cl_snapshot_image_config_" + aliId);
        if (snapShopListFile.length() == 0) {
            return null;
        }

        // 读取文件内容
        String text = "";
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(snapShopListFile);
            // Read errors are swallowed here; text then stays empty and the method returns null
            // below.
            text = readStreamAsString(fileInputStream);
        } catch (Exception ignore) {

        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignore) {

                }
            }
        }
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // Exceptions thrown while parsing are not caught in this method.
        List<SnapShotItem> snapShotItems = JSON.parseObject(text, new
                TypeReference<ArrayList<SnapShotItem>>() {});
        if (snapShotItems == null) {
            return null;
        }

        // An empty list skips the bucket check and tracking, and is returned as an empty list.
        if (snapShotItems != null && snapShotItems.size() > 0) {
            String imageSnapshotPlan = ABTestInterface.getDp().getBucket("conversationlist_image_snapshot");
            if (TextUtils.isEmpty(imageSnapshotPlan)) {
                return null;
            }

            TrackMap bucketParams = new TrackMap("selfAliId", aliId)
                    .addMap("bucket", imageSnapshotPlan);
            // The trigger event is sent for any non-empty bucket, including buckets other than
            // "open", before the bucket decides whether snapshots are used.
            MonitorTrackInterface.getInstance().sendCustomEvent(
                    "ConversationListImageSnapshotTrigger", bucketParams);

            if (!"open".equals(imageSnapshotPlan)) {
                return null;
            }
        }

        // Target decode size is the screen width in pixels by density × item height; for example,
        // density 3 and height 120 give a 360 px target height.
        float density = context.getResources().getDisplayMetrics().density;
        int screenWidth = ScreenUtils.getScreenWidth();
        for (SnapShotItem snapShotItem : snapShotItems) {
            if (snapShotItem == null || !snapShotItem.isValid()) {
                continue;
            }

            File file = new File(cacheDir, snapShotItem.path);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the image dimensions into options and allocates no
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                // 拿到缓存图片宽高后，计算出合理的缩放大小
                int ratio = 1;
                // BitmapFactory then decodes at roughly 1/inSampleSize of each side, which keeps
                // large cached images from being decoded at full size.
                ratio *= ImageUtil.calculateInSampleSize(options, screenWidth, (int) (density * snapShotItem.height));
                options.inSampleSize = ratio;
                options.inJustDecodeBounds = false;

                // Second pass decodes the pixels using the sample size; it may return null if the
                // file cannot be decoded.
                snapShotItem.bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }
        }

        return snapShotItems;
    }

    /**
     * Uses the platform default charset and appends '\n' after every line, including the last.
     * Closing the reader also closes the wrapped stream.
     */
    private static String readStreamAsString(InputStream is) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            result.append(line).append('\n');
        }
        in.close();
        return result.toString();
    }

}
