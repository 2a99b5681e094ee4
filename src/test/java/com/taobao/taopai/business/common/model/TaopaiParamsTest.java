/*
 * Builds TaopaiParams from record links alone and checks the typed fields. A bare link gives the
 * defaults, values in the link override them, and a number that does not parse leaves that field's
 * default in place. Both 0 and false turn a boolean off. A parameter with no typed field, such as
 * max_duration, stays readable as its raw string through get.
 */
package com.taobao.taopai.business.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The taopai pages' params read from their entry link: typed values, their defaults, and the raw parameters kept for later pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TaopaiParamsTest {

    @Test
    public void aBareLinkTakesTheDefaults() {
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html"));
        assertTrue(params.shareSave);
        assertTrue(params.autoRotate);
        assertTrue(params.guideVisible);
        assertFalse(params.canSkip);
        assertTrue(params.enableImageFilter);
        assertEquals(6, params.photoMax);
        assertEquals(TaopaiParams.TOPIC_TYPE_NORMAL, params.topicType);
    }

    @Test
    public void theLinksValuesWinAndAnUnreadableNumberKeepsTheDefault() {
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html"
                + "?share_save_on=0&record_auto_rotate=false&canskip=true&image_filter_enable=0"
                + "&photo_max=9&video_max=many&topic_type=6&max_duration=45"));
        assertFalse(params.shareSave);
        assertFalse(params.autoRotate);
        assertTrue(params.canSkip);
        assertFalse(params.enableImageFilter);
        assertEquals(9, params.photoMax);
        // video_max=many does not parse as a number, so videoMax stays 1, while photo_max=9 from
        // the same link still applies.
        assertEquals(1, params.videoMax);
        // topic_type=6 selects the QNA topic type instead of the normal one.
        assertEquals(TaopaiParams.TOPIC_TYPE_QNA, params.topicType);
        assertEquals("45", params.get("max_duration"));
    }

    @Test
    public void anUnreadableMusicStartKeepsZero() {
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html"
                + "?music_url=http%3A%2F%2Flocalhost%2Fm.mp3&music_start_ms=1.5s&photo_max=9"));
        // music_start_ms=1.5s does not parse as a whole number of milliseconds, so musicStartMs
        // stays 0. The bad value does not stop photo_max=9 from being read.
        assertEquals(0, params.musicStartMs);
        assertEquals(9, params.photoMax);
    }
}
