/*
 * Locates the IMetaPageBrowser that hosts a DX ability call. It first searches from the runtime
 * context's view. If that fails, it falls back to the fragments of the hosting AppCompatActivity,
 * and it returns null when neither path finds one.
 */
package com.alibaba.intl.android.metapage.util

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.intl.android.metapage.ui.IMetaPageBrowser
import com.taobao.android.abilitykit.AKAbilityRuntimeContext
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext
import kotlin.jvm.JvmStatic

object DXAbilityUtil {
    @JvmStatic
    fun findMetaPage(akAbilityRuntimeContext : AKAbilityRuntimeContext) : IMetaPageBrowser? {
        var findMetaPage: IMetaPageBrowser? = null
        // Any other runtime context type returns null without searching.
        if (akAbilityRuntimeContext is DXUIAbilityRuntimeContext) {
            findMetaPage = ViewUtils.getParentInstance(
                akAbilityRuntimeContext.view,
                IMetaPageBrowser::class.java,
                null
            )
            if (findMetaPage == null) {
                val context: Context = akAbilityRuntimeContext.context
                // A context that is not an AppCompatActivity ends the fallback with null.
                if (context is AppCompatActivity) {
                    val supportFragmentManager: FragmentManager = context.supportFragmentManager
                    val fragments: List<Fragment> = supportFragmentManager.fragments
                    // Only the activity's top-level fragments are checked, not nested child
                    // fragments, and the first implementer in list order is taken.
                    if (fragments.size > 0) {
                        // 取第一个实现 IMetaPageBrowser 的 Fragment
                        for (fragment in fragments) {
                            if (fragment is IMetaPageBrowser) {
                                findMetaPage = fragment
                                break
                            }
                        }
                    }
                }
            }
        }
        return findMetaPage
    }
}
