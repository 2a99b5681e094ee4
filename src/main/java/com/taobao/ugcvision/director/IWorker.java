package com.taobao.ugcvision.director;

import com.taobao.ugcvision.element.ElementType;

/** Shows the items of a script as the director tells it they appear and disappear. */
public interface IWorker {
    void onAppear(ElementType type, Object model);

    void onDisappear(ElementType type, Object model);

    void onScriptFinish();

    void onScriptStart();
}
