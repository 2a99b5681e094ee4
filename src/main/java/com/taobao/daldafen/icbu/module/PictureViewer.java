/*
 * Keeps one process-wide starter that opening a picture viewer is handed to; startPictureViewer
 * does nothing until setPictureViewerStarter supplies one, and a later call replaces the earlier
 * starter.
 */
package com.taobao.daldafen.icbu.module;

import android.content.Context;

public class PictureViewer {

    public interface PictureViewerStarter {
        void startPictureViewer(Context context, String pic, String title);
    }

    private static PictureViewerStarter sPictureViewerStarter;

    public static void setPictureViewerStarter(PictureViewerStarter starter) {
        sPictureViewerStarter = starter;
    }

    public static void startPictureViewer(Context context, String pic, String title) {
        if(sPictureViewerStarter != null) {
            sPictureViewerStarter.startPictureViewer(context, pic, title);
        }
    }
}
