package com.alibaba.icbu.alisupplier.alivepush.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** A point of the live stream, placed on the view that shows the stream scaled to fill it. */
public class CoordinateConvertUtilTest {

    @Test
    public void aStreamTallerThanTheViewIsCroppedAtTopAndBottom() {
        // a 720x1280 stream fills a 1000x1500 view: scaled by 1000/720, its top 138.9 px are cut
        JSONObject point = CoordinateConvertUtil.convert(144, 256, 1000, 1500, 720, 1280);
        assertEquals(200.0, point.getDoubleValue("pointX"), 0.01);
        assertEquals(216.67, point.getDoubleValue("pointY"), 0.01);
    }
}
