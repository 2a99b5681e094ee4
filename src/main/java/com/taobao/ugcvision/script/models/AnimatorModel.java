package com.taobao.ugcvision.script.models;

import java.io.Serializable;

/** An animation of an item: its kind, when it starts and how long it runs. */
public class AnimatorModel implements Serializable {
    public String type;
    public long startTime;
    public long duration;
}
