/*
 * Registers a link with the host at construction and forwards each render-state notification to
 * whatever callback is set at that moment, dropping the notification when none is set.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.RenderStateOutputLink;

public class RenderStateOutputExtension extends AbstractExtension {

    public static final int REDNER_STATE_CARD_PRASING_DONE = 10086;
    public static final int REDNER_STATE_RACE_INIT = 10087;

    RenderStateOutputLink renderStateOutputLink = new RenderStateOutputLink() {
        @Override
        public void renderStateNotify(int state, Object data) {
            // The callback is read once into a local so that a concurrent
            // setRenderStateCallback(null) cannot clear it between the check and the call.
            final RenderStateCallback callback = renderStateCallback;
            if (null != callback) {
                callback.renderStateNotify(state, data);
            }
        }
    };

    RenderStateCallback renderStateCallback;

    protected final ExtensionHost host;

    public RenderStateOutputExtension(ExtensionHost host) {
        this.host = host;
        host.setRenderStateOutput(renderStateOutputLink);
    }

    public void setRenderStateCallback(RenderStateCallback renderStateCallback) {
        this.renderStateCallback = renderStateCallback;
    }

    public static interface RenderStateCallback {
        void renderStateNotify(int state, Object data);
    }

}
