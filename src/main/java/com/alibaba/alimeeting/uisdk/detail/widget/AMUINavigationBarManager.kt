/*
 * Keeps the action plugins for the meeting navigation bar in one list, ordered by ascending
 * priority and unique by plugin id. The same object also exposes LiveData flags that observers
 * watch for reminders and plugin status. Index lookups go through the sorted list, so an index is
 * only meaningful for the current set of plugins.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.detail.plugins.IAMUIActionPlugin

import java.util.Collections
import java.util.Comparator

class AMUINavigationBarManager {

    companion object {
        /**
         * This throws a NullPointerException if the session manager holds no instance of this
         * class.
         */
        fun instance(): AMUINavigationBarManager {
            return AMUISessionManager.getManager(AMUINavigationBarManager::class.java)!!
        }

        /**
         * Lower values sort first, so the member manager (10) comes before screen share (20), chat
         * (30) and emoji (40).
         */
        const val PRIORITY_MEMBER_MANAGER = 10
        const val PRIORITY_SCREEN_SHARE = 20
        const val PRIORITY_CHAT = 30
        const val PRIORITY_EMOJI =40
    }

    private val hasRemindLiveData = MutableLiveData<Boolean>()
    fun getHasRemindLiveData(): LiveData<Boolean> = hasRemindLiveData
    private val pluginStatusLiveData = MutableLiveData<Boolean>()
    fun getPluginStatusLiveData(): LiveData<Boolean> = pluginStatusLiveData

    private val meetingActions = mutableListOf<IAMUIActionPlugin>()

    /**
     * Subtracting priorities gives an ascending order, which is correct as long as the values stay
     * small, like the constants above.
     */
    private val menuComparator by lazy {
        Comparator<IAMUIActionPlugin> { menu1, menu2 ->
            menu1.getPriority() - menu2.getPriority()
        }
    }

    /**
     * An existing plugin with the same id is replaced. The list is then re-sorted, and because
     * Collections.sort is stable, plugins with equal priority keep their insertion order; a
     * replaced plugin therefore moves behind the others that share its priority.
     */
    fun addMoreActionPlugin(actionPlugin: IAMUIActionPlugin) {
        meetingActions.find { it.getPluginId() == actionPlugin.getPluginId() }?.let {
            meetingActions.remove(it)
        }
        meetingActions.add(actionPlugin)
        Collections.sort(meetingActions, menuComparator)
    }

    /**
     * An unknown id does nothing, and no re-sort is needed because removing an item keeps the rest
     * in order.
     */
    fun removeMoreActionPlugin(pluginId: String) {
        meetingActions.find { it.getPluginId() == pluginId }?.let {
            meetingActions.remove(it)
        }
    }

    fun setRemindFlag(hasRemind: Boolean) {
        // LiveData.setValue has to be called on the main thread.
        hasRemindLiveData.value = hasRemind
    }

    fun onMeetingJoined() {
    }

    /**
     * The index refers to the sorted order, and an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    fun getPlugin(pluginIndex: Int): IAMUIActionPlugin {
        return meetingActions[pluginIndex]
    }

    fun getPlugin(pluginId: String): IAMUIActionPlugin? {
        return meetingActions.find { it.getPluginId() == pluginId }
    }

    /**
     * This returns the backing list itself, so callers see every later add, remove or clear.
     */
    fun getActionPlugins(): List<IAMUIActionPlugin> {
        return meetingActions
    }

    fun pluginSize(): Int {
        return meetingActions.size
    }

    fun release() {
        meetingActions.clear()
    }
}
