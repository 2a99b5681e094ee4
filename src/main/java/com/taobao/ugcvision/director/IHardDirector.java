package com.taobao.ugcvision.director;

public interface IHardDirector {
    int AUDIO = 0;
    int DECORATE = 0;
    int IMAGE = 0;
    int TEXT = 0;
    int TRANSITION = 0;
    int VIDEO = 0;
}
