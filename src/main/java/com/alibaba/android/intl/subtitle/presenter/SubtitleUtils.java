/*
 * Loads subtitles for a video on the network queue and looks up the caption pair for a playback
 * position. A successful load replaces one static list that every later lookup reads, and the
 * caller learns the outcome through a "1" or "0" string callback. Until a load succeeds, lookups
 * return an empty list.
 */
package com.alibaba.android.intl.subtitle.presenter;

import android.alibaba.support.func.AFunc1;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Complete;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.android.intl.subtitle.biz.BizSubtitle;
import com.alibaba.android.intl.subtitle.pojo.MultiLangSubtitles;
import com.alibaba.android.intl.subtitle.pojo.SubtitleInfo;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.ArrayList;
import java.util.List;

public class SubtitleUtils {
    /**
     * Static and shared by all callers; each successful load replaces the whole list.
     */
    private static List<SubtitleInfo> mSubtitleInfos = new ArrayList<>();

    public static List<String> currentSubtitles(int currentPosition) {
        List<String> srtList = new ArrayList<>();
        for (SubtitleInfo srtInfo : mSubtitleInfos) {
            if (null == srtInfo)
                continue;
            // The time strings are parsed again on every call, and the window is half-open: with
            // beginTime "3" and endTime "6", positions 3, 4 and 5 match but 6 does not.
            if (Double.parseDouble(srtInfo.beginTime) <= currentPosition && Double.parseDouble(srtInfo.endTime) > currentPosition) {
                // Index 0 holds the translated line and index 1 the original. The result is empty
                // when nothing matches, so callers must check its size.
                srtList.add(0, srtInfo.subtitle);
                srtList.add(1, srtInfo.originalSubtitle);
                break;
            }
        }
        return srtList;
    }

    /**
     * 根据视频ID加载字幕列表
     */
    public static void loadSubtitleByVideoId(final String videoId, final AFunc1<String> loadSubtitleCallback) {
        // Runs the fetch off the calling thread on the network queue, with the language taken from
        // the app's language setting.
        Async.on(new Job<MultiLangSubtitles>() {
                    @Override
                    public MultiLangSubtitles doJob() throws Exception {
                        MultiLangSubtitles subtitlesInfos = BizSubtitle.getInstance()
                                .getSubtitleInfo(videoId, LanguageInterface.getInstance().getAppLanguageSetting().getLanguage());
                        return subtitlesInfos;
                    }
                }).
                complete(new Complete() {
                    @Override
                    public void complete() {
                    }
                }).
                error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception e) {
                        // Any exception from the fetch is reported as "0", the same as a null
                        // result.
                        loadSubtitleCallback.call("0");
                    }
                }).success(new Success<MultiLangSubtitles>() {
            @Override
            public void result(MultiLangSubtitles result) {
                if(result == null){
                    loadSubtitleCallback.call("0");
                }else {
                    // The stored list is replaced only on a non-null result, so a failed load
                    // keeps the previous video's subtitles.
                    mSubtitleInfos = result.subtitleDTO;
                    loadSubtitleCallback.call("1");
                }
            }
        }).fire(Queues.obtainNetworkQueue());

    }

}
