/*
 * Forwards every CompositorSupply call to a replaceable delegate and records the condition
 * annotation found on that delegate's class. MediaEditorSession uses this to choose between video
 * and image setup. One shared instance is held in SingletonHolder.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;

public class CompositorContext implements CompositorSupply {

    /**
     * Stays null until a supply with an annotated class is set; a later supply without the
     * annotation leaves the previous value in place.
     */
    ProviderCondition.Condition condition;
    /**
     * setSupply must run before any forwarding call, because until then each call forwards to this
     * object itself and recurses without end.
     */
    CompositorSupply supply = this;

    public void setSupply(CompositorSupply supply) {
        this.supply = supply;
        Class<? extends CompositorSupply> clazz = supply.getClass();
        if (!clazz.isAnnotationPresent(ProviderCondition.class)) {
            return;
        }

        ProviderCondition provider = clazz.getAnnotation(ProviderCondition.class);

        // Because the annotation is @Inherited, setSupply(new DefaultVideoSupply(wrap)) yields
        // VIDEO through AbstractVideoSupply.
        this.condition = provider.conditon();
    }

    public static CompositorContext getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void audioTrackChange() {
        supply.audioTrackChange();
    }

    @Override
    public void dataOperationChange(Project project) {
        supply.dataOperationChange(project);
    }

    @Override
    public void effectTrackChange() {
        supply.effectTrackChange();
    }

    @Override
    public void filterTrackChange() {
        supply.filterTrackChange();
    }

    @Override
    public Object getComposotor() {
        return supply.getComposotor();
    }

    public ProviderCondition.Condition getCondition() {
        return condition;
    }

    @Override
    public int maskCompare(int anInt) {
        return supply.maskCompare(anInt);
    }

    @Override
    public void play(boolean loop) {
        supply.play(loop);
    }

    @Override
    public void primaryAudioTrackChange() {
        supply.primaryAudioTrackChange();
    }

    @Override
    public void stickerTrackChange() {
        supply.stickerTrackChange();
    }

    @Override
    public void textTrackChange() {
        supply.textTrackChange();
    }

    @Override
    public void videoCut() {
        supply.videoCut();
    }

    public static class SingletonHolder {
        private final static CompositorContext instance = new CompositorContext();

        private SingletonHolder() {
        }
    }
}
