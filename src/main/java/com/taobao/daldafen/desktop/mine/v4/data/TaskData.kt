/*
 * Wraps one task entry with display defaults and parsed values.
 */
package com.taobao.daldafen.desktop.mine.v4.data

class TaskData(val data: MineData.MyStarDTO.TaskListDTO) {

    enum class TaskStatus {
        C2_COMPLETED,
        C1_NEW
    }

    private val pattern = "\\W".toRegex()

    val taskName get() = data.taskName ?: ""

    val desc get() = data.desc ?: ""

    /**
     * Throws IllegalArgumentException unless status is exactly a constant name.
     */
    val status get() = TaskStatus.valueOf(data.status)

    val toFinish get() = data.statusDesc ?: ""

    val taskAward get() = data.award

    /**
     * Scales a fraction to a truncated percent: 0.456 gives 45, and null stays null.
     */
    val progress get() = data.progress?.let { (it.toDouble() * 100).toInt() }

    val progressDesc get() = data.progressDesc ?: ""

    val endTimeSplit get() = data.endTime?.split(pattern)

    val toFinishUrl get() = data.toFinishUrl ?: ""

    val raidersUrl get() = data.raidersUrl ?: ""

}
