/*
 * Keeps an insertion-ordered list of container registrations, each an id, a level and a class,
 * behind one shared instance that is created when the holder class is first used.
 */
package com.taobao.taopai.container.base;

import java.util.ArrayList;
import java.util.List;

public class ContainerManager {
    public static class SingletonHolder {
        public static ContainerManager sInstance = new ContainerManager();

        private SingletonHolder() {
        }
    }

    public static ContainerManager instance() {
        return SingletonHolder.sInstance;
    }

    public final static String GOODS_WEEX = "goods_weex";
    public final static String ONION_GUIDE_WEEX = "onion_guide_weex";
    private List<ContainerInfo> containerList = new ArrayList<>();

    public void addContainer(String id, int level, Class<?> clz) {
        containerList.add(new ContainerInfo(id, level, clz));
    }

    public void addContainer(String id, Class<?> clz) {
        // Entries added without a level get level 100.
        addContainer(id, 100, clz);
    }

    public List<ContainerInfo> getContainers() {
        // Returns the backing list itself, so entries added later show up through the same
        // reference.
        return containerList;
    }
}
