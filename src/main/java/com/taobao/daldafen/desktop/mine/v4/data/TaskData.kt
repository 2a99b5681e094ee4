package com.taobao.daldafen.desktop.mine.v4.data

class TaskData(val data: MineData.MyStarDTO.TaskListDTO) {

    enum class TaskStatus {
        C2_COMPLETED,
        C1_NEW
    }

    private val pattern = "\\W".toRegex()

    fun getTaskName() = data.taskName ?: ""

    fun getDesc() = data.desc ?: ""

    /**
     * status must be exactly C2_COMPLETED or C1_NEW; anything else makes valueOf throw.
     */
    fun getStatus() = TaskStatus.valueOf(data.status)

    fun getToFinish() = data.statusDesc ?: ""

    fun getTaskAward() = data.award

    /**
     * progress is a fraction: 0.456 becomes 45, truncated rather than rounded.
     */
    fun getProgress() = data.progress?.let { (it.toDouble() * 100).toInt() }

    fun getProgressDesc() = data.progressDesc ?: ""

    /**
     * Null endTime gives null.
     */
    fun getEndTimeSplit() = data.endTime?.split(pattern)

    fun getToFinishUrl() = data.toFinishUrl ?: ""

    fun getRaidersUrl() = data.raidersUrl ?: ""

}
