package com.alibaba.hermes.im.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the id of a video from the link of a video hosted by the video play service.
 */
public class VideoItemHelper {

    private static final Pattern VIDEO_URL = Pattern.compile("https://(.*)play.video.alibaba.com/(.*)/(\\d+).mp4\\?(.*)");

    /**
     * The numeric id in the link, or "" when the link is not of that service.
     */
    public static String getVideoIdByVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        Matcher matcher = VIDEO_URL.matcher(videoPath);
        return matcher.find() ? matcher.group(3) : "";
    }
}
