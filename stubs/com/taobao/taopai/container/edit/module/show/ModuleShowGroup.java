/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.edit.module.show): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.edit.module.show;

import com.taobao.taopai.container.edit.module.EditorModuleManager;
import com.taobao.taopai.container.edit.module.EditorModuleManager.ModuleDescriptor;
import com.taobao.taopai.container.edit.module.EditorModuleManager.ModuleGroupDescriptor;

public abstract class ModuleShowGroup {
    public IModuleShowListener mModuleShowListener;

    public ModuleShowGroup(EditorModuleManager p0) {
    }

    public void show(int p0, int p1, Object p2) {
    }

    public void setModuleShowListener(IModuleShowListener listener) {
        this.mModuleShowListener = listener;
    }

    /** Hides the module of the group; the subclass decides how. */
    public abstract void doHide(String groupId, com.taobao.taopai.container.edit.module.show.fragment.FragmentEditorModule module);

    /** Shows the module of the group within the size given; false when it has nothing to show. */
    public abstract boolean doShow(int maxWidth, int maxHeight, String groupId, com.taobao.taopai.container.edit.module.show.fragment.FragmentEditorModule module);

    public String addModule(ModuleGroupDescriptor p0, ModuleDescriptor p1) {
        return null;
    }

    public void hide() {
    }

    /** Told when a module of the group comes in or leaves, with its size and animation time. */
    public interface IModuleShowListener {
        void onModuleShow(String key, com.taobao.taopai.container.edit.base.Size size, long animDelay);

        void onModuleHide(String key, com.taobao.taopai.container.edit.base.Size size, long animDelay);
    }
}
