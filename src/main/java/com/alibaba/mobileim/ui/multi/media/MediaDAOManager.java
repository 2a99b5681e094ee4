package com.alibaba.mobileim.ui.multi.media;

public class MediaDAOManager {
    public Object getDAO(android.content.Context arg0, String arg1) { return null; }
    public static com.alibaba.mobileim.ui.multi.media.MediaDAOManager getInstance() { return MediaDAOManagerHolder.INSTANCE; }

    private static final class MediaDAOManagerHolder {
        static final MediaDAOManager INSTANCE = new MediaDAOManager();
    }
}
