/*
 * Parses an unzipped sticker package into a StickerDocument1 and warms the Phenix image cache with
 * the images that document lists. parseStickerAsync chains the two steps: parseUzipedRes runs on
 * subscription, its document feeds fetchImageList, and the stream then emits the same unzipped
 * directory it was given.
 */
package com.taobao.taopai.business.beautysticker;

import androidx.annotation.NonNull;

import com.taobao.phenix.intf.Phenix;
import com.taobao.taopai.reactive.android.PhenixJob;
import com.taobao.tixel.api.content.StickerDocument1;
import com.taobao.tixel.api.content.StickerDocuments;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JsonParse {
    private static Completable fetchImageList(StickerDocument1 document) {
        Phenix phenix;
        try {
            // CAVEAT: SDK may not be installed
            phenix = Phenix.instance();
        } catch (Throwable e) {
            // If Phenix.instance() throws, prefetching is skipped and this completes, so parsing
            // alone still succeeds.
            return Completable.complete();
        }

        List<File> imageList = StickerDocuments.getImageList(document);

        if (null != imageList) {
            List<Completable> jobList = new ArrayList<>();
            for (File src : imageList) {
                jobList.add(PhenixJob.prefetch(phenix, src));
            }
            // merge completes once every prefetch completes and fails if any one fails; an empty
            // image list completes at once.
            return Completable.merge(jobList);
        }

        return Completable.complete();
    }

    public static Single<File> parseStickerAsync(@NonNull File unziped, boolean prefer_hd) {
        // fromCallable defers parsing until subscription, and an exception thrown by parsing
        // becomes the Single's error.
        return Single.fromCallable(() -> parseUzipedRes(unziped, prefer_hd))
                .flatMapCompletable(document -> fetchImageList(document))
                .toSingleDefault(unziped)
                ;
    }

    // Tries the "HD" subdirectory first when requested, then falls back to the base directory.
    public static StickerDocument1 parseUzipedRes(@NonNull File unziped, boolean prefer_hd) throws Exception {
        File base = prefer_hd ? new File(unziped, "HD") : null;

        try {
            StickerDocument1 document1 = StickerDocuments.parse(base);
            if (null != document1) {
                return document1;
            }
        } catch (Throwable ignored) {
        }

        return StickerDocuments.parse(unziped);
    }
}
