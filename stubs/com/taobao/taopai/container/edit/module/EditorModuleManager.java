/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.edit.module): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.edit.module;

import com.taobao.taopai.container.edit.impl.BuildInModuleFactory;
import java.util.List;

public class EditorModuleManager {
    public void addModuleFactory(BuildInModuleFactory p0) {
    }

    public void loadConfig() {
    }

    public void setMediaEditManager(Object p0, Object p1) {
    }

    public void destroy() {
    }

    public void moduleRollback(ModuleGroupDescriptor p0) {
    }

    public void moduleCommit(ModuleGroupDescriptor p0) {
    }

    public List<ModuleGroupDescriptor> getModuleGroupItems(String p0) {
        return null;
    }

    public static Object getContentType(String p0) {
        return null;
    }

    public Object getResId(String p0) {
        return null;
    }

    public static class ContentType {
        public static final boolean RESOURCE = false;
    }

    public static class ModuleDescriptor {
    }

    public static class ModuleGroupDescriptor {
        public boolean groupName;
        public String showType;

        public Object getAppendValue(String p0, String p1) {
            return null;
        }

        public Object getProperty(String p0, String p1) {
            return null;
        }

        public Object getModuleByType(String p0) {
            return null;
        }

        public void appendValue(String p0, String p1) {
        }
    }
}
