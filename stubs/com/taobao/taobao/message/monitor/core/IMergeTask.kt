// Stand-in for the message monitor SDK: IMergeTask, written from what the program's callers use.
package com.taobao.taobao.message.monitor.core

/** A task that a task of the same kind, still waiting in the queue, can take in. */
interface IMergeTask {
    /** Whether task may be merged into this waiting one. */
    fun isMerge(task: IMergeTask): Boolean

    /** Takes task in; true when nothing more needs to run for it. */
    fun mergeTask(task: IMergeTask): Boolean
}
