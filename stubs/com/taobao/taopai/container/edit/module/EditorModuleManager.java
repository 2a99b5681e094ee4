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

    /** Where an icon path points: a resource of the app ("res://name"), a file, or an address. */
    public static ContentType getContentType(String path) {
        if (path == null) {
            return ContentType.UNKNOWN;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return ContentType.URL;
        }
        if (path.startsWith("/") || path.startsWith("file://")) {
            return ContentType.FILE;
        }
        return ContentType.RESOURCE;
    }

    /** The drawable of the resource path; 0 when the app has none of that name. */
    public int getResId(String path) {
        android.content.Context context = com.taobao.tao.Globals.getApplication();
        if (context == null || path == null) {
            return 0;
        }
        String name = path.startsWith("res://") ? path.substring("res://".length()) : path;
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public enum ContentType {
        RESOURCE, FILE, URL, UNKNOWN
    }

    public static class ModuleDescriptor {
    }

    public static class ModuleGroupDescriptor {
        public String groupName;
        private final java.util.Map<String, String> properties = new java.util.HashMap<>();
        private final java.util.Map<String, String> appended = new java.util.HashMap<>();
        private final java.util.Map<String, ModuleDescriptor> modules = new java.util.HashMap<>();
        public String showType;

        public String getAppendValue(String key, String defaultValue) {
            String value = appended.get(key);
            return value == null ? defaultValue : value;
        }

        public String getProperty(String key, String defaultValue) {
            String value = properties.get(key);
            return value == null ? defaultValue : value;
        }

        public void setProperty(String key, String value) {
            properties.put(key, value);
        }

        public ModuleDescriptor getModuleByType(String type) {
            return modules.get(type);
        }

        public void putModule(String type, ModuleDescriptor module) {
            modules.put(type, module);
        }

        public void appendValue(String key, String value) {
            appended.put(key, value);
        }
    }
}
