/*
 * Implements the tribe service purely by delegation. Each override passes its arguments, including
 * the callback, unchanged to the ImTribeService given to the constructor and returns nothing
 * itself. No state, checks or threading live here, so results, errors and null handling all come
 * from the wrapped service through the callbacks it invokes.
 */
package com.alibaba.im.common.tribe

import android.alibaba.openatm.callback.ImCallback
import com.alibaba.openatm.callback.ImTribeChangeListener
import android.alibaba.openatm.model.ImConversation
import com.alibaba.openatm.openim.model.WxImTribeContact

/**
 * loginService is the only field. Nothing is stored here, so listener registrations and any
 * caching belong to that delegate.
 */
class ImTribeServiceAll(private val loginService: ImTribeService) : ImTribeService {

    override fun addMembers(cId: String?, aliIds: List<String>?, callback: ImCallback<List<WxImTribeContact>>?) {
        loginService.addMembers(cId, aliIds, callback)
    }

    override fun createTribe(tribeTitle: String?, aliIds: List<String>?, callback: ImCallback<ImConversation>?) {
        loginService.createTribe(tribeTitle, aliIds, callback)
    }

    override fun dismiss(cId: String?, callback: ImCallback<Boolean>?) {
        loginService.dismiss(cId, callback)
    }

    override fun getMembers(cId: String?, aliIds: List<String>?, callback: ImCallback<List<WxImTribeContact>>?) {
        loginService.getMembers(cId, aliIds, callback)
    }

    override fun leave(cId: String?, operatorNick: String?, callback: ImCallback<Boolean>?) {
        loginService.leave(cId, operatorNick, callback)
    }

    /**
     * excludeSelf is passed through as given; the delegate decides whether the current user is
     * left out of the list.
     */
    override fun listAllMembers(cId: String?, excludeSelf: Boolean, callback: ImCallback<List<WxImTribeContact>>?) {
        loginService.listAllMembers(cId, excludeSelf, callback)
    }

    /**
     * The deprecation mark is repeated on the override so Kotlin callers of this class still see
     * the warning; cursor and count go through untouched.
     */
    @Deprecated("Deprecated in Java")
    override fun listLocalMembers(cId: String?, cursor: Long, count: Long, callback: ImCallback<List<WxImTribeContact>>?) {
        loginService.listLocalMembers(cId, cursor, count, callback)
    }

    override fun registerTribeChangeListener(listener: ImTribeChangeListener?) {
        loginService.registerTribeChangeListener(listener)
    }

    override fun registerTribeListener() {
        loginService.registerTribeListener()
    }

    override fun removeMembers(cId: String?, aliIds: List<String>?, callback: ImCallback<Boolean>?) {
        loginService.removeMembers(cId, aliIds, callback)
    }

    override fun unregisterTribeChangeListener(listener: ImTribeChangeListener?) {
        loginService.unregisterTribeChangeListener(listener)
    }

    override fun updateIcon(cId: String?, operatorNick: String?, icon: String?, listener: ImCallback<Boolean>?) {
        loginService.updateIcon(cId, operatorNick, icon, listener)
    }

    override fun updateName(cId: String?, operatorNick: String?, title: String?, listener: ImCallback<Boolean>?) {
        loginService.updateName(cId, operatorNick, title, listener)
    }
}
