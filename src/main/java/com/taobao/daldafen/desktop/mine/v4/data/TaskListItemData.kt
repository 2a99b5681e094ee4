/*
 * Holds tasks and an all-tasks link as one list item.
 */
package com.taobao.daldafen.desktop.mine.v4.data

class TaskListItemData(
    private val dataList: List<MineData.MyStarDTO.TaskListDTO>,
    val allTaskUrl: String
) : ItemData() {

    override fun getViewType(): Int = TYPE_TASK_LIST

    /**
     * Builds fresh TaskData wrappers on every access.
     */
    val taskList get() = dataList.map { TaskData(it) }

    val moreTaskUrl get() = allTaskUrl
}
