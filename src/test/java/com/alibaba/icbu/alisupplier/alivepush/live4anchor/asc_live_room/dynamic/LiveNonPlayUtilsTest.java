/*
 * Checks LiveNonPlayUtils.getFileMD5 on a three-byte file written into a temporary folder.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.dynamic;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveNonPlayUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDigestStartingWithASmallByteKeepsItsLeadingZero() throws Exception {
        File file = folder.newFile("lib.so");
        Files.write(file.toPath(), "x15".getBytes(StandardCharsets.US_ASCII));
        // The expected digest begins with byte 0x0e, which is below 16, so it must be written as
        // the two digits "0e" for a 32-character result.
        assertEquals("0e39f3f6373d84e769136923b2a7cef5", LiveNonPlayUtils.getFileMD5(file));
    }
}
