package com.taobao.ugcvision.director;

import com.taobao.ugcvision.element.ElementType;

/** Runs a script on its timeline and tells its workers what appears and disappears. */
public interface IHardDirector {
    void readScript(String scriptId);

    void addWorker(IWorker worker);

    void deleteWorker(IWorker worker);

    void addElement(ElementType type, Object model);

    void deleteElement(ElementType type, Object model);

    void updateElement(ElementType type, Object newModel);

    void onReady(int loadingType);

    void sceneStart();

    void sceneFinish();

    void sceneCancel();
}
