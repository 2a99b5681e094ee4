/*
 * Stand-in for the Taopai reactive helpers (com.taobao.taopai.reactive.android): loads an image
 * through Phenix ahead of use, as a Completable.
 */
package com.taobao.taopai.reactive.android;

import android.net.Uri;

import com.taobao.phenix.intf.Phenix;

import io.reactivex.Completable;

import java.io.File;

public class PhenixJob {

    /**
     * Completes once Phenix has loaded the file, fails when it can't.
     */
    public static Completable prefetch(Phenix phenix, File file) {
        return Completable.create(emitter -> phenix.load(Uri.fromFile(file).toString())
                .succListener(event -> {
                    emitter.onComplete();
                    return true;
                })
                .failListener(event -> {
                    emitter.tryOnError(new RuntimeException("failed to load " + file));
                    return true;
                })
                .fetch());
    }
}
