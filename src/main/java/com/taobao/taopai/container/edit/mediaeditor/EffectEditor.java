/*
 * Manages a project's filter and its special-effect tracks. A filter Effect carries a FilterRes1
 * that replaces the project's filter. A special-effect Effect carries an EffectTrack whose effect
 * and in/out points are inserted into the project's effect track group through EffectTrackEditor.
 * Virtual inserts build a preview group that is kept in effectTrackOverlay and set as the
 * project's overlay. Real inserts push a new group onto the project, which undo later pops. Each
 * change informs the compositor and fires bindable id 9 for filters or 10 for effects.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.edit.EffectTrackEditor;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public class EffectEditor extends BaseObservable implements IMediaEditor {
    private CompositorContext mCompositor;
    private Project project;
    /**
     * Holds the preview group from the last virtual insert. It is cleared by any real insert and
     * exposed through getEffectTrackOverlay.
     */
    private TrackGroup effectTrackOverlay;


    public EffectEditor(Project project, CompositorContext mCompositor) {
        this.project = project;
        this.mCompositor = mCompositor;
    }


    @Override
    public String getType() {
        return EffectEditor.class.getName();
    }

    @Override
    public void commit() {
    }


    public EffectTrack createEffectTrack() {
        // Creates a node in the project's document without adding it to any group. addSpEffect
        // later reads its effect and its in and out points when it arrives as Effect.data.
        return this.project.getDocument().createNode(EffectTrack.class);
    }


    public void addEffect(Effect effect) {
        switch (effect.type) {
            case Effect.TYPE_FILTER:
                // Null data or data that is not a FilterRes1 skips everything, including the
                // notification. show only decides whether the compositor refreshes; the filter is
                // written to the project either way.
                if (effect.data != null && effect.data instanceof FilterRes1) {
                    ProjectCompat.setFilter(this.project, (FilterRes1) effect.data);
                    if (effect.show) {
                        mCompositor.filterTrackChange();
                    }
                    notifyPropertyChanged(9);
                }

                break;
            case Effect.TYPE_SPEFFECT:
                addSpEffect(effect);
                break;
        }
    }

    private void addSpEffect(Effect effect) {
        TixelDocument document = this.project.getDocument();
        TrackGroup effectTrackGroup = ProjectCompat.getEffectTrack(project);
        // The cast is unchecked, so a special-effect Effect must carry an EffectTrack in data.
        EffectTrack track = (EffectTrack) effect.data;
        // On a virtual insert, the group returned by insert becomes only the overlay, and the
        // project's effect group is left unchanged; playback then starts with play(false). On a
        // real insert, the overlay is cleared, the new group is pushed and playback starts with
        // play(true).
        if (effect.virtual) {
            effectTrackOverlay = EffectTrackEditor.insert(document, effectTrackGroup, track.getEffect(), track.getInPoint(), track.getOutPoint());
            ProjectCompat.setEffectTrackOverlay(project, effectTrackOverlay);

            mCompositor.effectTrackChange();
            mCompositor.play(false);
        } else {
            effectTrackOverlay = null;
            effectTrackGroup = EffectTrackEditor.insert(document, effectTrackGroup, track.getEffect(), track.getInPoint(), track.getOutPoint());

            // Each real insert pushes the returned group, and undo removes the newest one with
            // popEffectTrack.
            ProjectCompat.pushEffectTrack(project, effectTrackGroup);
            // The field and the project's overlay are both reset here, so getEffectTrackOverlay
            // and the project agree.
            ProjectCompat.setEffectTrackOverlay(project, null);

            mCompositor.effectTrackChange();
            mCompositor.play(true);
        }

        notifyPropertyChanged(10);
    }

    /**
     * 清除编辑数据
     */
    public void clearEffect(String typename) {
        switch (typename) {
            case Effect.TYPE_FILTER:
                // Clearing the filter sets it to null and always refreshes the compositor, unlike
                // addEffect, which refreshes only when show is true.
                ProjectCompat.setFilter(this.project, null);
                mCompositor.filterTrackChange();
                notifyPropertyChanged(9);
                break;
            case Effect.TYPE_SPEFFECT:
                break;
        }
    }

    /**
     * Returns new wrappers on every call: at most one for the filter, or one per child of the
     * effect group. The show flag of these wrappers stays at its default of true and is not read
     * from the project.
     */
    public List<Effect> getEffects(String typename) {
        List<Effect> effects = new ArrayList<>();
        switch (typename) {
            case Effect.TYPE_FILTER:
                FilterRes1 filter = ProjectCompat.getFilter(this.project);
                if (filter != null) {
                    Effect effect = new Effect();
                    effect.type = Effect.TYPE_FILTER;
                    effect.data = filter;
                    effects.add(effect);
                }
                break;
            case Effect.TYPE_SPEFFECT:
                // Reads the project's current effect group; effectTrackOverlay is left as it is.
                TrackGroup effectTrackGroup = ProjectCompat.getEffectTrack(this.project);
                if (effectTrackGroup != null) {
                    for (Object node : effectTrackGroup.getChildNodes()) {
                        Effect effect = new Effect();
                        effect.type = Effect.TYPE_SPEFFECT;
                        // Each child of the effect group is cast to EffectTrack.
                        effect.data = (EffectTrack) node;
                        effects.add(effect);
                    }
                }

                break;
        }
        return effects;
    }


    public void removeEffect(Effect effect) {

        switch (effect.type) {
            case Effect.TYPE_FILTER:

                break;
            case Effect.TYPE_SPEFFECT:
                break;
        }
    }


    public void setEffectRenderable(Effect effect, boolean visual) {

    }


    public void undo(String type) {
        switch (type) {
            // This literal equals Effect.TYPE_SPEFFECT, and it is the only type handled; any other
            // type does nothing.
            case "type_speffect":
                ProjectCompat.popEffectTrack(project);
                mCompositor.effectTrackChange();
                notifyPropertyChanged(10);
                break;
        }
    }

    public static class Effect {
        public final static String TYPE_FILTER = "type_filter";//滤镜
        public final static String TYPE_SPEFFECT = "type_speffect";//特效
        public boolean show = true;
        public String type;
        public Object data;

        /**
         * When true, addSpEffect builds a preview overlay instead of pushing a new group.
         */
        public boolean virtual = false;
    }

    @Bindable
    @Nullable
    public TrackGroup getEffectTrack() {
        // Returns null when no project is attached.
        if(this.project!=null){
            return ProjectCompat.getEffectTrack(this.project);
        }
        return null;
    }

    @Bindable
    @Nullable
    public TrackGroup getEffectTrackOverlay() {
        return effectTrackOverlay;
    }
}
