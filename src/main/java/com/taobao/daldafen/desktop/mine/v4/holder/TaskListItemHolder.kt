/*
 * Shows a horizontal task list whose TaskListAdapter is created afresh on every bind from the task
 * list, the RecyclerView itself and moreTaskUrl. A scroll listener detects a drag that ends while
 * the list is already at its right edge, and then calls scrollToMore on the adapter.
 */
package com.taobao.daldafen.desktop.mine.v4.holder

import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.adapter.TaskListAdapter
import com.taobao.daldafen.desktop.mine.v4.data.TaskListItemData

/**
 * 描述: 千牛 v4 任务列表
 */
class TaskListItemHolder(parent: ViewGroup) : ItemHolder<TaskListItemData>(R.layout.mine_v4_task_list, parent) {
    private val taskListRecyclerView: RecyclerView = itemView.findViewById(R.id.mine_task_list)

    override fun bindData(data: TaskListItemData) {
        taskListRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = TaskListAdapter(data.taskList, taskListRecyclerView, data.moreTaskUrl)
        taskListRecyclerView.adapter = adapter

        // Old listeners are cleared before adding a new one, so rebinds don't stack duplicate
        // listeners that would each call scrollToMore.
        taskListRecyclerView.clearOnScrollListeners()
        taskListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Each non-idle state change records whether the list is at its right end. Any
            // onScrolled callback clears that flag. So the flag survives to IDLE only if the list
            // was already at the end and reported no movement: for example, a drag at the end with
            // no onScrolled callback before IDLE.
            var reachRight = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (reachRight) {
                        (recyclerView.adapter as TaskListAdapter).scrollToMore()
                    }
                    // The flag is reset after every idle state, so the next gesture starts
                    // undecided.
                    reachRight = false
                } else {
                    // canScrollHorizontally(1) is false when no more content lies to the right.
                    reachRight = !recyclerView.canScrollHorizontally(1)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                reachRight = false
            }
        })
    }
}
