package com.taobao.taopai.stage;

/**
 * What a frame request asks of the stage: the timestamp, in seconds, to render.
 */
public class ScheduleData {
    public float outTimestamp;
}
