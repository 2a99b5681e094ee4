/*
 * Base for image compositor supplies. The IMAGE annotation sets the context's condition, and the
 * four playback-only calls are stubbed as no-ops.
 */
package com.taobao.taopai.container.edit.comprovider;

@ProviderCondition(conditon = ProviderCondition.Condition.IMAGE)
public abstract class AbstractImageSupply implements CompositorSupply {

    @Override
    @Deprecated
    public void audioTrackChange() {

    }

    @Override
    @Deprecated
    public void play(boolean loop) {

    }

    @Override
    @Deprecated
    public void primaryAudioTrackChange() {

    }

    @Override
    @Deprecated
    public void videoCut() {

    }
}
