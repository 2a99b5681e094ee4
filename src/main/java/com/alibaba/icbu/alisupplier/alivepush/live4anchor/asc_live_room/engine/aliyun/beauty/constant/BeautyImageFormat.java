/*
 * Integer codes for beauty image formats, kept in a source-retention annotation so they exist only
 * at compile time; kDefault is -1, below the named 0–2 formats.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.aliyun.beauty.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BeautyImageFormat {

    int kDefault = -1;
    /**
     * 图像格式：RGB
     */
    int kRGB = 0;
    /**
     * 图像格式：NV21
     */
    int kNV21 = 1;
    /**
     * 图像格式：RGBA
     */
    int kRGBA = 2;
}
