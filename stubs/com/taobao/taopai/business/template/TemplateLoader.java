/*
 * Stand-in for the Taopai template engine (com.taobao.taopai.business.template): loads the
 * template unpacked in a folder. This stand-in reads no template format and hands back an empty
 * document.
 */
package com.taobao.taopai.business.template;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.business.template.mlt.MLTDocumentElement;

import io.reactivex.functions.Consumer;

public class TemplateLoader {
    private final String directory;

    public TemplateLoader(String directory) {
        this.directory = directory;
    }

    /**
     * Hands the document to the consumer on the main thread.
     */
    public void readModel2Async(Consumer<MLTDocumentElement> consumer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                consumer.accept(new MLTDocumentElement());
            } catch (Exception e) {
                android.util.Log.w("TemplateLoader", "template consumer failed for " + directory, e);
            }
        });
    }
}
