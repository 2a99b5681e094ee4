package com.taobao.ugcvision.director;

import com.taobao.ugcvision.element.ElementType;

public interface IWorker {
    int AUDIO = 0;
    int DECORATE = 0;
    int TRANSITION = 0;
    int VIDEO = 0;
    int VIDEO_MASK = 0;

    void onAppear(ElementType p0, Object p1);
    void onDisappear(ElementType p0, Object p1);
    void onScriptFinish();
    void onScriptStart();
}
