/*
 * Loads a script by id and reports whether loading worked. It also builds a StandardScript, steps
 * through scenes in both directions, and can be reset.
 */
package com.taobao.ugcvision.script;

import com.taobao.ugcvision.script.models.SceneModel;

public interface IScriptReader {
    void reset();
    boolean isScriptLoadSuccess();
    StandardScript createStandardScript();
    SceneModel previousScene();
    SceneModel nextScene();
    void loadScript(android.content.Context context, String scriptId);
}
