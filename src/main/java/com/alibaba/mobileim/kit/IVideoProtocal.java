/*
 * Holds string keys for passing recorded video data between screens: situation type, frame
 * picture, path, size, duration and dimensions. It also holds a TB-prefixed set for URL, cover and
 * duration, plus request code 101.
 */
package com.alibaba.mobileim.kit;

public interface IVideoProtocal {

    String EXTRA_SITUATION_TYPE = "situationType";

    String EXTRA_FRAME_PIC_PATH = "framePicPath";

    String EXTRA_VIDEO_PATH = "videoPath";

    String EXTRA_VIDEO_SIZE = "videoSize";

    String EXTRA_VIDEO_DURATION = "videoDuration";

    String EXTRA_VIDEO_WIDTH = "width";

    String EXTRA_VIDEO_HEIGHT = "height";

    String EXTRA_TB_VIDEO_PATH = "videoURL";

    String EXTRA_TB_FRAME_PIC_PATH = "coverImage";

    String EXTRA_TB_VIDEO_DURATION = "duration";

    int S_FOR_SEND_VIDEO = 101;

}
