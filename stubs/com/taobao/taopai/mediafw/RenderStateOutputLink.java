/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw): receives the render states a
 * compositor reports.
 */
package com.taobao.taopai.mediafw;

public interface RenderStateOutputLink {
    void renderStateNotify(int state, Object data);
}
