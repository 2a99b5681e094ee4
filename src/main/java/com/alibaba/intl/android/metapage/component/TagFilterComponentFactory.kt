/*
 * Builds a horizontal row of filter tags that drives the page's runtime parameters. Tags come from
 * the item content's "list" JSON, and tags marked active are merged into pageInfo.runtimeParams up
 * front. Each click changes the selection, rewrites those params and refreshes the browser.
 * Single-select merges the chosen tag's flattened fields, multi-select stores all selected tags as
 * one JSON array string under filterTagsKey, and an empty selection restores the snapshot. Once
 * attached, the component also swaps the enclosing list's item decorations for a
 * TagFilterGridItemDecoration.
 */
package com.alibaba.intl.android.metapage.component

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine
import com.alibaba.intl.android.metapage.ui.TagFilterAdapter
import com.alibaba.intl.android.metapage.ui.TagFilterGridItemDecoration
import com.alibaba.intl.android.metapage.util.ItemClickHelper
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.intl.android.metapage.vo.TagInfo
import com.alibaba.intl.android.metapage.vo.getBooleanProperty
import com.alibaba.intl.android.metapage.vo.getJSONObjectProperty
import com.alibaba.intl.android.metapage.vo.getProperty

class TagFilterComponentFactory : ComponentFactory {

    @SuppressLint("NotifyDataSetChanged")
    override fun create(
        engine: IMetaPageEngine,
        context: Context,
        pageInfo: PageInfo,
        itemInfo: ItemInfo,
        baseComponent: BaseComponent?
    ): BaseComponent? {
        // An existing component is handed back as it is, so its tags, listener and snapshot are
        // not rebuilt.
        if (baseComponent != null) {
            return baseComponent
        }
        val component = BaseComponent(context, engine, pageInfo, itemInfo)
        var filterTagsKey = itemInfo.getProperty("filterTagsKey") ?: "filterTags"
        var mutableSelect = itemInfo.getBooleanProperty("mutableSelect", false)

        val itemMetaData = itemInfo.getJSONObjectProperty("metaData")
        val otherProps = itemMetaData?.getJSONObject("otherProps")
        if (otherProps != null) {
            // When otherProps exists but lacks mutableSelect, getBoolean gives null, which is not
            // == true, so the result is false even if the item property said true.
            filterTagsKey = otherProps.getString("filterTagsKey") ?: filterTagsKey
            mutableSelect = otherProps.getBoolean("mutableSelect") == true
        }
        // Snapshot of the original params, restored when no tag is selected
        val srcRuntimeParams = JSONObject()
        // Top-level entries are copied, so later puts into runtimeParams don't reach the snapshot.
        // It is taken before active tags are merged, so a restore returns to the params without
        // them.
        pageInfo.runtimeParams?.let {
            srcRuntimeParams.putAll(it)
        }

        LayoutInflater.from(context).inflate(R.layout.metapage_tag_filter_layout, component, true)
        val recyclerView: RecyclerView = component.findViewById(R.id.recycler_view)
        val listener: ItemClickHelper.OnItemClickListener = object : ItemClickHelper.OnItemClickListener {
            override fun onItemClick(viewHolder: RecyclerView.ViewHolder?) {
                // absoluteAdapterPosition is -1 when the holder is no longer bound to an adapter
                // position.
                val position: Int = viewHolder?.absoluteAdapterPosition ?: -1
                if (position < 0) {
                    return
                }
                if (recyclerView.adapter is TagFilterAdapter) {
                    val filterAdapter = recyclerView.adapter as TagFilterAdapter
                    if (mutableSelect) {
                        filterAdapter.switchTagSelectedState(position)
                    } else {
                        filterAdapter.selectedTag(position)
                    }

                    val selectedTagList = filterAdapter.getSelectedTagList()
                    if (mutableSelect) {
                        val tagJSONArray = JSONArray()
                        // With the default key and two tags selected, runtimeParams maps
                        // "filterTags" to the array's JSON text.
                        for (tag in filterAdapter.getSelectedTagList()) {
                            tagJSONArray.add(tag)
                        }
                        // Clear then putAll drops every key added by clicks, not just
                        // filterTagsKey.
                        if (tagJSONArray.size <= 0) {
                            pageInfo.runtimeParams?.let {
                                it.clear()
                                it.putAll(srcRuntimeParams)
                            }
                        } else {
                            pageInfo.runtimeParams?.put(filterTagsKey, tagJSONArray.toString())
                        }
                    } else {
                        if (selectedTagList.isNotEmpty()) {
                            // putAll merges, so keys from an earlier tag that this tag lacks stay
                            // in the params.
                            pageInfo.runtimeParams?.putAll(selectedTagList[0].toJSONObjectByFlat())
                        } else {
                            pageInfo.runtimeParams?.let {
                                it.clear()
                                it.putAll(srcRuntimeParams)
                            }
                        }
                    }

                    // The refresh picks up the rewritten params.
                    engine.metaPageBrowser.refresh()
                }
            }

            override fun onOtherAreaClick() {
            }
        }
        recyclerView.addOnItemTouchListener(ItemClickHelper(context, listener))
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        try {
            // The list is kept as a JSON string inside the content object, so it is parsed here.
            val filterTagList = itemInfo.content?.getString("list")
            if (TextUtils.isEmpty(filterTagList)) {
                recyclerView.visibility = View.GONE
            } else {
                val tagInfos = JSON.parseArray(filterTagList, TagInfo::class.java)
                if (tagInfos.isNullOrEmpty()) {
                    recyclerView.visibility = View.GONE
                } else {
                    for (i in tagInfos.indices) {
                        if (tagInfos[i].active) {
                            pageInfo.runtimeParams?.putAll(tagInfos[i].toJSONObjectByFlat())
                        }
                    }
                    // The list is only reachable once the component is attached; a post runs
                    // after that attach and after any list layout in progress.
                    component.post {
                        val metaPageListView = getMetaPageListView(recyclerView)
                        if (metaPageListView != null) {
                            // Decorations are collected first, since removing one shifts the
                            // indices of the rest.
                            val oldItemDecorationList = mutableListOf<RecyclerView.ItemDecoration>()
                            val count = metaPageListView.itemDecorationCount
                            for (i in 0 until count) {
                                oldItemDecorationList.add(metaPageListView.getItemDecorationAt(i))
                            }
                            for (i in oldItemDecorationList) {
                                metaPageListView.removeItemDecoration(i)
                            }
                            metaPageListView.addItemDecoration(TagFilterGridItemDecoration())
                        }
                    }
                    // A zero change duration makes selection updates redraw without a cross-fade.
                    recyclerView.itemAnimator?.changeDuration = 0L
                    recyclerView.adapter = TagFilterAdapter(tagInfos)
                }
            }
        } catch (e: Throwable) {
            // Any parse or setup failure hides the whole row.
            recyclerView.visibility = View.GONE
            e.printStackTrace()
        }

        return component
    }

    // Walks up the view hierarchy to the enclosing meta page list layout
    private fun getMetaPageListView(view: View): RecyclerView? {
        var temp = view
        // The walk stops at the list layout or when the parent is no longer a View, which is the
        // top of the hierarchy.
        while (temp.id != R.id.metapage_list_layout && temp.parent is View) {
            temp = temp.parent as View
        }
        // The result is null when no ancestor has the list layout id.
        return if (temp.id == R.id.metapage_list_layout) {
            temp.findViewById(R.id.metapage_list_view)
        } else {
            null
        }
    }
}
