/*
 * A scene node that takes child objects and can be released.
 */
package com.taobao.taopai.stage;

public class SceneElement {
    public void appendChild(Object p0) {
    }

    public void release() {
    }
}
