/*
 * Picks one playable stream for a video. A live FLV address wins outright. Otherwise the listed
 * resources are split by definition into a plain table and an H.265 table, walked in an order of
 * definitions that depends on the network, and the first H.265 hit and first plain hit are taken.
 * The H.265 pick is returned, with the plain pick attached as its backup, only when the device has
 * an HEVC decoder; otherwise the plain pick, then the H.265 pick, then the raw video URL is
 * returned. Decoder support is probed once and kept in a static field shared by all calls.
 */
package com.alibaba.sdk.android.mediaplayer.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.text.TextUtils;

import anet.channel.status.NetworkStatusHelper;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.sdk.android.mediaplayer.model.DoveLiveInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoResourcePickV2Util {
    private static final String DEFINITION_HD = "hd";
    private static final String DEFINITION_SD = "sd";
    private static final String DEFINITION_LD = "ld";
    private static final String DEFINITION_UD = "ud";
    private static final String DEFINITION_HD_H265 = "hd_265";
    private static final String DEFINITION_SD_H265 = "sd_265";
    private static final String DEFINITION_LD_H265 = "ld_265";
    private static final String DEFINITION_UD_H265 = "ud_265";

    /**
     * 首选ud
     */
    private static final String[] UD_FIRST_PRIORITY = {DEFINITION_UD, DEFINITION_HD, DEFINITION_SD, DEFINITION_LD};
    /**
     * 无线网络 hd sd
     */
    private static final String[] WIFI_5G_PRIORITY = {DEFINITION_HD, DEFINITION_SD, DEFINITION_LD, DEFINITION_UD};
    /**
     * 移动流量网络 sd
     */
    private static final String[] FOUR4G_3G_PRIORITY = {DEFINITION_SD, DEFINITION_LD, DEFINITION_HD, DEFINITION_UD};
    /**
     * 弱网优先 ld
     */
    private static final String[] DEFAULT_PRIORITY = {DEFINITION_LD, DEFINITION_SD, DEFINITION_HD, DEFINITION_UD};

    /**
     * Null until the first pickVideoResource call that gets past the live check; after that it
     * holds the probe result, so the codec list is not scanned again.
     */
    private static Boolean isSupportHevc = null;

    /**
     * Returns true as soon as any decoder lists the HEVC MIME type, skipping encoders; an
     * exception while listing codecs is printed and counts as no support.
     */
    private static boolean isHevcDecodingSupported() {
        try {
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();

            for (MediaCodecInfo codecInfo : codecInfos) {
                if (!codecInfo.isEncoder()) { // 解码器
                    String[] types = codecInfo.getSupportedTypes();
                    for (String type : types) {
                        if (MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(type)) {
                            return true; // 找到HEVC解码器
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }




    /**
     * 选择视频资源 。
     *   0.优先使用flv(直播)
     *   1.根据当前网络情况来选择视频源
     *   2.h265没有就h264
     *   3.都不具备就使用原始视频源
     * @param video
     * @return
     */
    public static DoveVideoResource pickVideoResource(DoveVideoInfo video){
        if (video == null) {
            return null;
        }
        // 直播，优先flv 高于后续的任何逻辑
        DoveLiveInfo doveLiveInfo = video.liveInfo;
        if (doveLiveInfo != null && ! TextUtils.isEmpty(doveLiveInfo.flvUrl)) {
            DoveVideoResource doveVideoResource = new DoveVideoResource();
            doveVideoResource.video_url = video.liveInfo.flvUrl;
            return doveVideoResource;
        }

        // Probed lazily here rather than at class load, so returns for null input or live FLV
        // never touch MediaCodecList.
        if (isSupportHevc == null) {
            isSupportHevc = isHevcDecodingSupported();
        }

        DoveVideoResource bestVideoResource = null, bestBackupVideoResource = null;
        if (null != video.resources && ! video.resources.isEmpty()) {
            Map<String, DoveVideoResource> normalResources = new HashMap<>();
            Map<String, DoveVideoResource> hevcResources = new HashMap<>();

            // Fills both maps keyed by base definition (ud, hd, sd, ld), so one priority item
            // looks up both the H.265 and the plain variant.
            parseResources(video.resources, normalResources, hevcResources );

            // The ld-first order stays in force for any network state other than WIFI, G5, G4 and
            // G3.
            String[] priority = DEFAULT_PRIORITY;

            boolean whiteListDevice = NirvanaDevice.isHighLevelDevice();
            NetworkStatusHelper.NetworkStatus networkStatus = NetworkStatusHelper.l();
            // Only a high-level device on Wi-Fi starts from ud; other devices on Wi-Fi fall
            // through to the switch and start from hd.
            if (whiteListDevice && networkStatus.isWifi()) {
                priority = UD_FIRST_PRIORITY;
            } else {
                switch (networkStatus) {
                    case WIFI:
                    case G5:
                        priority = WIFI_5G_PRIORITY;
                        break;
                    case G4:
                    case G3:
                        priority = FOUR4G_3G_PRIORITY;
                        break;
                    default:
                        priority = DEFAULT_PRIORITY;
                        break;
                }
            }

            // Each pick is fixed at its first hit and the loop stops once both are set, e.g. Wi-Fi
            // order hd, sd with hd_265 and sd present: hd sets the H.265 pick, sd sets the plain
            // pick, then break.
            for (String item : priority) {
                DoveVideoResource hevcRecourse = hevcResources.get(item);
                DoveVideoResource normalRecourse = normalResources.get(item);


                if (bestVideoResource == null && hevcRecourse != null ) {
                    bestVideoResource = hevcRecourse;
                }
                if (bestBackupVideoResource == null && normalRecourse != null) {
                    bestBackupVideoResource = normalRecourse;
                }
                if (bestVideoResource != null && bestBackupVideoResource != null) {
                    break;
                }
            }
        }
        // Both picks exist and HEVC decodes here, so the plain pick rides along as backupVideoInfo
        // on the returned H.265 resource.
        if (bestVideoResource != null && bestBackupVideoResource != null && isSupportHevc) {
            bestVideoResource.backupVideoInfo = bestBackupVideoResource;
            return bestVideoResource;
        }

        if (bestBackupVideoResource != null) {
            return bestBackupVideoResource;
        }
        // Reached only when no plain resource matched, so an H.265 resource is returned even when
        // the probe found no HEVC decoder.
        if (bestVideoResource != null) {
            return bestVideoResource;
        }
        // 原始地址转换
        if (!TextUtils.isEmpty(video.doveVideoUrl)) {
            DoveVideoResource doveVideoResource = new DoveVideoResource();
            doveVideoResource.video_url = video.doveVideoUrl;
            return doveVideoResource;
        }
        return null;
    }


    /**
     * Entries with an empty definition or URL are dropped and definitions outside the eight known
     * ones are ignored. The _265 variants are stored under their base key, and a repeated
     * definition overwrites the earlier entry in its map.
     */
    private static void parseResources(List<DoveVideoResource> resources, Map<String, DoveVideoResource> normalResources, Map<String, DoveVideoResource> hevcResources) {
        resources.forEach(item->{
            if (! TextUtils.isEmpty(item.definition)
                    && ! TextUtils.isEmpty(item.video_url)) {
                switch(item.definition) {
                    case DEFINITION_LD:
                    case DEFINITION_HD:
                    case DEFINITION_SD:
                    case DEFINITION_UD:
                        normalResources.put(item.definition, item);
                        break;

                    case DEFINITION_LD_H265:
                        hevcResources.put(DEFINITION_LD, item);
                        break;

                    case DEFINITION_UD_H265:
                        hevcResources.put(DEFINITION_UD, item);
                        break;

                    case DEFINITION_HD_H265:
                        hevcResources.put(DEFINITION_HD, item);
                        break;

                    case DEFINITION_SD_H265:
                        hevcResources.put(DEFINITION_SD, item);
                        break;
                }
            }

        });

    }


}
