package com.alibaba.im.common.utils;

import static org.junit.Assert.assertNull;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AtmFileUtilsTest {

    /** A shared image that can't be opened gives no path, not the path of an empty copy. */
    @Test
    public void uriThatCannotBeOpenedGivesNoPath() {
        Uri uri = Uri.parse("content://com.example.gallery/images/photo.jpg");

        assertNull(AtmFileUtils.getFilePathFromUriFd(uri, RuntimeEnvironment.getApplication().getContentResolver()));
    }
}
