/*
 * Holds shared recording limits and size constants, a helper that converts the minimum video time
 * to seconds, and a check for which scene strings count as social. It also defines a plain holder
 * for filter display and selection fields.
 */
package com.taobao.taopai.utils;

import android.text.TextUtils;

public class TPConstants {

    public static final int MAX_DEFAULT_RECORD_DURATION = 180;
    public static final int MAX_CLIP_RECORD_NUMS = 10;
    public static final int RECORD_DEFAULT_QUALITY = 0;
    /**
     * 2000 * 1000 = 2,000,000 microseconds, the same two seconds as MIN_VIDEO_TIME_MILLIS.
     */
    public static final long MIN_VIDEO_TIME = 2000 * 1000;             //单位微秒
    public static final int MIN_VIDEO_TIME_MILLIS = 2000;             //单位毫秒
    public static final float DURATION_PER_IMG = 1000 * 1000;
    public static final int MIN_RECORDER_CLIP_DURATION = 1000;

    public static final int RECORDER_SUM_WIDTH = 1280;

    public static final int RECORDER_SUM_HEIGHT = 720;
    public static final int LAST_MIN_CLIP_RECORD_TIME = 1 * 1000;//如果是最后一段视频，最小录制时间

    public static float getMinVideoTimeS() {
        // 2,000,000 microseconds divided by 1,000,000 gives 2.0 seconds.
        return MIN_VIDEO_TIME / 1000000f;
    }

    public static boolean isSocialScene(String scene) {
        // TextUtils.equals handles null, so a null scene matches none of these names, and the null
        // check guards only the prefix test.
        if(TextUtils.equals("social", scene) || TextUtils.equals("rate", scene) || TextUtils.equals("tbonion", scene)
                || TextUtils.equals("tbonion_rate", scene) || TextUtils.equals("iHome", scene) ||
                (scene != null && scene.startsWith("unipublish_"))) {
            return true;
        }
        return false;
    }

    /**
     * 滤镜信息类
     */
    public static class TPFilterInfo {
        public String nick;         //风格化说明
        public String name;
        public int drawableId;      //风格化缩略图
        public int chooseCount;     //被选择次数
        public String templateName; //滤镜模板名称
        public int type;
        public int filterIndex;
        public String utName;
        public boolean choosed = false; //未被选择
    }
}
