/*
 * Sets up the image picking and editing module from the caller's TaopaiParams. It builds a Config
 * with clip, graffiti and mosaic always on and posture always off; the filter, sticker, edit, tag,
 * cut and goods switches and the business scene and type come from the params. The config goes
 * into the Pissarro singleton, which ImageGalleryActivity later reads to choose single or multiple
 * selection. The Environment singleton receives the statistics reporter and the network image
 * downloader.
 */
package com.taobao.taopai.business.image;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.TBDownloader;
import com.taobao.taopai.business.image.adaptive.UTStatistic;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Environment;

public class ImageConfig {
    /**
     * taopaiParams must be non-null because its fields are read directly. maxCount caps the
     * selection count, while the sticker limit is fixed at 6 whatever the params say.
     */
    public static void Config(TaopaiParams taopaiParams, int maxCount) {
        Config config = new Config.Builder()
                .setEnableClip(true)
                .setEnableFilter(taopaiParams.enableImageFilter)
                .setEnableGraffiti(true)
                .setEnableMosaic(true)
                .setEnableSticker(taopaiParams.enableImageSticker)
                .setEnablePosture(false)
                .setEnableEdit(taopaiParams.enableImageEdit)
                .setEnableTag(taopaiParams.enableImageTag)
                .setEnableCut(taopaiParams.enableImageCut)
                .setEnableGoods(taopaiParams.enableImageGoods)
                .setMaxSelectCount(maxCount)
                .setBizSence(taopaiParams.bizScene)
                .setBizType(taopaiParams.bizType)
                .setMaxStickerCount(6)
                .build();
        Pissarro.instance().setConfig(config);

        Environment.instance()
                // 关键逻辑一：实现数据上报
                .setStatistic(new UTStatistic())
                // 关键逻辑二：实现网络图片下载
                .setDownloader(new TBDownloader());
    }

}
