/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.edit.module.show): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.edit.module.show;

import com.taobao.taopai.container.edit.module.EditorModuleManager;
import com.taobao.taopai.container.edit.module.EditorModuleManager.ModuleDescriptor;
import com.taobao.taopai.container.edit.module.EditorModuleManager.ModuleGroupDescriptor;

public class ModuleShowGroup {
    public Object mModuleShowListener;

    public ModuleShowGroup(EditorModuleManager p0) {
    }

    public void show(int p0, int p1, Object p2) {
    }

    public Object setModuleShowListener(Object p0) {
        this.mModuleShowListener = p0;
        return null;
    }

    public String addModule(ModuleGroupDescriptor p0, ModuleDescriptor p1) {
        return null;
    }

    public void hide() {
    }

    public interface IModuleShowListener {
    }
}
