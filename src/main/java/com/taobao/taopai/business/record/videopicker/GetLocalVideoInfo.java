package com.taobao.taopai.business.record.videopicker;

import android.os.AsyncTask;

import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.util.CompletionUtils;

/** Reads the size, length and rotation of the local video at the path given; null if unreadable. */
public class GetLocalVideoInfo extends AsyncTask<String, Void, VideoInfo> {
    @Override
    protected VideoInfo doInBackground(String... paths) {
        if (paths == null || paths.length == 0 || paths[0] == null) {
            return null;
        }
        return CompletionUtils.CompletionVideoInfo(paths[0]);
    }

    @Override
    public void onPostExecute(VideoInfo videoInfo) {
    }
}
