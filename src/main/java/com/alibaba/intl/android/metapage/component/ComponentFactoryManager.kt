/*
 * Keeps a lazily built map from cell type strings to the factories that build components for them.
 * Several built-in types share one MetaPageComponentFactory instance. registerFactory adds or
 * replaces an entry, so it can override a built-in type. getFactory returns null for a null or
 * unknown type.
 */
package com.alibaba.intl.android.metapage.component

object ComponentFactoryManager {
    /**
     * Built on first access by either method, so registered entries always land on top of the
     * defaults.
     */
    private val componentFactoryMap: MutableMap<String, ComponentFactory> by lazy {
        val map = HashMap<String, ComponentFactory>()
        val metaPageComponentFactory = MetaPageComponentFactory()
        map["MetaBlockCell"] = metaPageComponentFactory
        map["freeBlock"] = metaPageComponentFactory
        map["freeBlock_topBar"] = metaPageComponentFactory
        map["VideoCell"] = metaPageComponentFactory
        map["DX"] = metaPageComponentFactory

        // tab
        map["tab"] = TabComponentFactory()
        map["tagFilter"] = TagFilterComponentFactory()
        // 视频
        map["MetaPage_VideoView"] = VideoViewComponentFactory()

        map
    }

    fun registerFactory(componentType: String, componentFactory: ComponentFactory) {
        componentFactoryMap[componentType] = componentFactory
    }

    fun getFactory(factoryType: String?): ComponentFactory? {
        return if (factoryType != null) {
            componentFactoryMap[factoryType]
        } else {
            null
        }
    }
}
