/*
 * Holds the process-wide configuration of the page runtime: the image loader, router and settings
 * function supplied through a Builder. init must run before get, which otherwise throws
 * IllegalStateException. A second init returns early and keeps the first instance. On the first
 * init, it stores the instance, registers the plugins, adds the custom DinamicX data parsers, sets
 * up the ability engine, and then starts a prefetch.
 */
package com.alibaba.intl.android.metapage.runtime

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

import com.alibaba.intl.android.metapage.dx.DXDataParserArrayAdd
import com.alibaba.intl.android.metapage.dx.DXDataParserArrayDelete
import com.alibaba.intl.android.metapage.dx.DXDataParserArrayGet
import com.alibaba.intl.android.metapage.dx.DXDataParserArrayGetIndexWithMap
import com.alibaba.intl.android.metapage.dx.DXDataParserGetMPLanguage
import com.alibaba.intl.android.metapage.dx.DXDataParserGetPageValue
import com.alibaba.intl.android.metapage.dx.DXDataParserGetStorageValue
import com.alibaba.intl.android.metapage.dx.DXDataParserGetVideoCover
import com.alibaba.intl.android.metapage.dx.DXDataParserJsonSet
import com.alibaba.intl.android.metapage.dx.DXDataParserMpAppendTopData
import com.alibaba.intl.android.metapage.dx.DXDataParserStr2Array
import com.alibaba.intl.android.metapage.dx.DXDataParserStringSplit
import com.alibaba.intl.android.metapage.dx.DXDataParserTime2ago
import com.alibaba.intl.android.metapage.plugin.ActionBarPlugin
import com.alibaba.intl.android.metapage.plugin.ActionSheetPlugin
import com.alibaba.intl.android.metapage.plugin.ContainerPlugin
import com.alibaba.intl.android.metapage.plugin.FloorPlugin
import com.alibaba.intl.android.metapage.plugin.LanguagePlugin
import com.alibaba.intl.android.metapage.plugin.NotificationPlugin
import com.alibaba.intl.android.metapage.plugin.PreferencesPlugin
import com.alibaba.intl.android.metapage.plugin.ToastPlugin
import com.alibaba.intl.android.metapage.plugin.WVClient
import com.alibaba.intl.android.metapage.util.PrefetchUtil
import com.taobao.android.abilitykit.AKAbilityEngine
import com.taobao.android.abilitykit.AKAbilityGlobalInitConfig
import com.taobao.android.dinamicx.DXGlobalCenter
import com.taobao.mtop.statplugin.MtopStatPlugin
import com.taobao.mtop.wvplugin.MtopWVPlugin

/**
 * All three collaborators are nullable, so callers of get() must handle a host that left any of
 * them unset; settingsProvider maps one string to another.
 */
class MetaPageGlobalCenter private constructor(val imageInterface: ImageInterface?,
                                               val routerInterface: RouterInterface?,
                                               val settingsProvider: ((String) -> String)?) {

    companion object {
        /**
         * This is null until init runs, and nothing in this class resets it, so the first
         * configuration lasts for the process.
         */
        private var instance: MetaPageGlobalCenter? = null

        private fun registerDxRuntime() {
            // Each parser is stored in DinamicX's global parser map under a fixed long key; put
            // replaces any parser already stored under the same key.
            DXGlobalCenter.getGlobalParserMap().let {
                it.put(-7400510284326665325L, DXDataParserStr2Array())
                it.put(1170748541319838023L, DXDataParserArrayGet())
                it.put(1170748541217920304L, DXDataParserArrayAdd())
                it.put(-7556017305017145219L, DXDataParserArrayDelete())
                it.put(4991369220052153965L, DXDataParserJsonSet())
                it.put(7800001842074859974L, DXDataParserGetPageValue())
                it.put(1499580617287662625L, DXDataParserGetStorageValue())
                it.put(1163833106794849866L, DXDataParserStringSplit())
                it.put(-1630844722259886525L, DXDataParserGetVideoCover())
                it.put(-3332789876772832754L, DXDataParserGetMPLanguage())
                it.put(5288186912213963141L, DXDataParserArrayGetIndexWithMap())
                it.put(517124853705860849L, DXDataParserMpAppendTopData())
                it.put(6755539122477496608L, DXDataParserTime2ago())
            }

            //ability
            AKAbilityEngine.init(AKAbilityGlobalInitConfig.Builder()
                .build())

        }

        /**
         * This runs only through init, whose early return limits it to one call for each stored
         * instance.
         */
        private fun registerPlugins() {
            ActionBarPlugin.register()
            WVClient.register()
            LanguagePlugin.register()
            ContainerPlugin.register()
            PreferencesPlugin.register()
            NotificationPlugin.register()
            FloorPlugin.register()
            ToastPlugin.register()
            MtopWVPlugin.register()
            MtopStatPlugin.register()

            ActionSheetPlugin.register()
        }

        @JvmStatic
        fun get(): MetaPageGlobalCenter {
            return instance ?: throw IllegalStateException("not init")
        }

        @JvmStatic
        fun init(builder: Builder) {
            // A repeat call returns here, so any builder passed later is ignored.
            if (instance != null) return

            // instance is assigned before the plugins and parsers are registered, so code reached
            // during registration can already call get() without the not-init exception.
            instance = builder.build()

            //注册插件
            registerPlugins()

            registerDxRuntime()

            PrefetchUtil.preFetchFromOrange()
        }
    }


    class Builder {
        var imageInterface: ImageInterface? = null;
        var routerInterface: RouterInterface? = null;

        var settingsProvider: ((String) -> String)? = null;

        /**
         * Each build creates a new center from the builder's current fields; fields left unset
         * stay null.
         */
        fun build(): MetaPageGlobalCenter = MetaPageGlobalCenter(imageInterface, routerInterface, settingsProvider)
    }

    /**
     * 路由接口抽象
     */
    interface RouterInterface {
        fun open(context: Context, url: String)
        fun openForResult(activity: Activity, url: String, code: Int)
    }

    /**
     * 图片加载接口抽象
     */
    interface ImageInterface {

        /**
         * Implementations receive a target view that may be null and report the outcome through
         * the callbacks rather than a return value; failedCallback defaults to null, so callers
         * may omit it.
         */
        fun loadImage(url: String,
                      targetView: View?,
                      reqWidth: Int,
                      reqHeight: Int,
                      successCallback: (Drawable) -> Unit,
                      failedCallback: ((Throwable) -> Unit)? = null)
    }

}
