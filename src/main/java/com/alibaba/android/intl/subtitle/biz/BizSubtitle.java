package com.alibaba.android.intl.subtitle.biz;

import com.alibaba.android.intl.subtitle.api.ApiSubtitle;
import com.alibaba.android.intl.subtitle.api.ApiSubtitle_ApiWorker;
import com.alibaba.android.intl.subtitle.pojo.MultiLangSubtitles;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * Loads the subtitles of a video; runs on the caller's thread.
 */
public class BizSubtitle {

    private static BizSubtitle sInstance;

    private final ApiSubtitle mApiSubtitle = new ApiSubtitle_ApiWorker();

    public static synchronized BizSubtitle getInstance() {
        if (sInstance == null) {
            sInstance = new BizSubtitle();
        }
        return sInstance;
    }

    /** The subtitles of the video in the language, or null when the server gave none. */
    public MultiLangSubtitles getSubtitleInfo(String videoId, String language) throws Exception {
        MtopResponseWrapper response = mApiSubtitle.getSubtitleInfo(videoId, language);
        if (response == null || !response.isApiSuccess()) {
            return null;
        }
        return response.parseResponseDataAsObject(MultiLangSubtitles.class);
    }
}
