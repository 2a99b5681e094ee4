/*
 * Serves one pager page per TabModel, each a new fragment of the host fragment's own runtime
 * class, with the tab's url and pageInfo as arguments. setData replaces the tabs, picks the active
 * index and notifies the pager, and getItem gives the preloaded layout model only to the page at
 * that index. setPrimaryItem tracks the current page and tells the outgoing and incoming fragments
 * they are hidden or shown. destroyItem drops that reference once its fragment is gone.
 */
package com.alibaba.intl.android.metapage.component

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.alibaba.intl.android.metapage.ui.MetaPageFragment
import com.alibaba.intl.android.metapage.ui.MetaPageListFragment
import com.alibaba.intl.android.metapage.vo.PageLayoutModel
import com.alibaba.intl.android.metapage.vo.TabModel

import java.util.ArrayList

class TabAdapter(private val metaPageFragment: MetaPageFragment, private val layoutModel: PageLayoutModel?) :
    FragmentStatePagerAdapter(metaPageFragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT),
    MetaPageTabAdapter {

    private val tabList = ArrayList<TabModel>()

    private var activeIndex: Int = 0

    override fun getCount(): Int {
        return tabList.size
    }

    override fun getItem(position: Int): Fragment {
        // newInstance calls the class's no-argument constructor reflectively, so the host class
        // must have a public one.
        val fragment = metaPageFragment::class.java.newInstance() as Fragment
        fragment.arguments = Bundle().apply {
            putString("url", tabList[position].url)
            putParcelable("pageInfo", tabList[position].pageInfo)
        }
        // Only the initially active tab reuses the already loaded layout model
        if (activeIndex == position) {
            (fragment as MetaPageListFragment).pageLayoutModel = layoutModel
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabList[position].title
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        // Clearing here keeps a destroyed fragment from being held and from getting
        // onHiddenChanged on the next page switch.
        if (mCurrentPrimaryItem === obj) {
            mCurrentPrimaryItem = null
        }
    }

    override fun getBehavior(): Int {
        return BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    }

    private var mCurrentPrimaryItem: Fragment? = null

    override fun isPrimaryItem(obj: Any): Boolean {
        return mCurrentPrimaryItem === obj
    }

    fun setData(data: List<TabModel>?) {
        tabList.clear()
        data?.let {
            tabList.addAll(it)
        }
        // indexOfFirst gives -1 when no tab is active, which is raised to 0; with tabs [a,
        // b(active), c] the index is 1, and null data also gives 0.
        activeIndex = 0.coerceAtLeast(data?.indexOfFirst {
            it.active == true
        } ?: 0)
        notifyDataSetChanged()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        val fragment = obj as? Fragment
        // The pager calls this again for a page that is already current, so only a real change
        // sends hidden callbacks.
        if (fragment === mCurrentPrimaryItem) {
            return
        }
        mCurrentPrimaryItem?.onHiddenChanged(true)
        mCurrentPrimaryItem = fragment
        mCurrentPrimaryItem?.onHiddenChanged(false)
    }

    fun dataIsEquals(newData: List<TabModel>?): Boolean {
        if (newData == null || newData.size != tabList.size) {
            return false
        }
        // This is reached only when both lists are empty, which therefore count as unequal.
        if (newData.isNullOrEmpty()) {
            return false
        }
        tabList.forEachIndexed { index, tabModel ->
            if (tabModel != newData[index]) {
                return false
            }
        }
        return true
    }
}
