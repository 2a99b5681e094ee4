/*
 * Writes a small JPEG with an EXIF orientation tag into a temporary folder, then asks the local
 * image decoder for that file's image info through a file URI. The test expects the rotation in
 * degrees that the tag implies. The helper builds the photo, the single test feeds its path to the
 * decoder, and the folder rule removes the file afterwards.
 */
package com.alibaba.icbu.alisupplier.bizbase.base;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The decoder of local images: the size and the EXIF orientation of a photo on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LocalImageDecoderTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so the photo file
     * never outlives a test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A JPEG whose EXIF orientation is 6: shown turned 90 degrees clockwise. */
    private File photoTurnedClockwise() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // ImageIO's JPEG writer gives a valid 40 x 20 image, and the EXIF segment below is added
        // to it by hand.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] plain = jpeg.toByteArray();
        byte[] exif = {
                (byte) 0xFF, (byte) 0xE1, 0, 34,          // APP1 of 34 bytes
                'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8,               // big-endian TIFF, first IFD at 8
                0, 1,                                      // one entry:
                0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0,  // orientation, one SHORT, 6
                0, 0, 0, 0                                 // no next IFD
        };
        File photo = folder.newFile("photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // The first two bytes are the JPEG start-of-image marker, and the EXIF segment has to
            // come right after them, so it is written between those bytes and the rest of the
            // image.
            out.write(plain, 0, 2);
            out.write(exif);
            out.write(plain, 2, plain.length - 2);
        }
        return photo;
    }

    @Test
    public void aPhotoGivenByAFileUriKeepsItsExifRotation() throws Exception {
        String uri = "file://" + photoTurnedClockwise().getAbsolutePath();
        ImageDecodingInfo info = new ImageDecodingInfo("", uri, "", new ImageSize(960, 960),
                ViewScaleType.FIT_INSIDE, null, new DisplayImageOptions.Builder().build());

        // Orientation 6 maps to a 90 degree rotation, so a decoder that ignored EXIF for file URIs
        // would report 0 here.
        assertEquals(90, new LocalImageDecoder(false).getImageInfo(info).getRotation());
    }
}
