/*
 * Extracts the key frame near a given time in microseconds from a video and writes it as a
 * full-quality JPEG file. The work can run at once or be deferred in an RxJava Single.
 */
package com.taobao.taopai.business.edit;

import android.graphics.Bitmap;

import com.taobao.tixel.android.media.MediaMetadataSupport;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;

public class VideoCoverGenerator {

    public static File savePosterImage(String videoFilePath, File outputFile, int timeUs) throws Exception {
        Bitmap bitmap;

        bitmap = MediaMetadataSupport.getKeyFrame(videoFilePath, timeUs, -1);

        // The stream is closed in finally even if compression throws; exceptions reach the caller,
        // or arrive as the Single's error.
        FileOutputStream fos = new FileOutputStream(outputFile);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } finally {
            fos.close();
        }

        return outputFile;
    }

    public static Single<File> getCover (String videoFilePath, File outputFile, final int timeUs, boolean isOpen) {
        // fromCallable runs nothing until subscription, and each subscription extracts the frame
        // again and overwrites outputFile.
        return Single.fromCallable(() -> savePosterImage(videoFilePath, outputFile, timeUs));
    }

}
