/*
 * Implements ImConversationService by forwarding each call, with its arguments unchanged, to the
 * wrapped conversationService and returning that service's result. The only state is that one
 * wrapped service, so this class adds no caching or bookkeeping of its own. listConversations and
 * listConversationAliIds instead go through performSyncOrAsync. On each call, that method reads a
 * remote-config flag to decide whether the delegate call runs on a background task or on the
 * caller's thread. Every other method forwards straight away on the current thread.
 */
package com.alibaba.im.common.conversation

import android.alibaba.track.base.model.TrackFrom
import android.nirvana.core.async.Async

import androidx.annotation.VisibleForTesting

import com.alibaba.android.intl.imbase.chat.pojo.BaseChatParam
import com.alibaba.dingpaas.aim.AIMConversation
import com.alibaba.im.common.ImEngine
import com.alibaba.im.common.conversation.model.LoadConvParam
import com.alibaba.im.common.conversation.model.LoadConvResult
import com.alibaba.im.common.conversation.model.RecentContactConv
import com.alibaba.im.common.utils.OrangeCache
import android.alibaba.openatm.callback.ImCallback
import com.alibaba.openatm.callback.ImInputStatusChangedListener
import com.alibaba.openatm.callback.ImResult
import com.alibaba.openatm.callback.ImUnreadChangeListener
import android.alibaba.openatm.model.ImConversation
import com.alibaba.openatm.openim.model.AllConvUnread
import com.alibaba.openatm.openim.model.InputContent

/**
 * The wrapped service receives every call, so any behaviour other than thread choice comes from
 * the delegate and not from this class.
 */
class ImConversationServiceAll(private val conversationService: ImConversationService) : ImConversationService {

    override fun getConversation(cId: String, callback: ImResult<ImConversation>?, trackFrom: TrackFrom?) {
        conversationService.getConversation(cId, callback, trackFrom)
    }

    /**
     * Synchronous lookup that returns the delegate's count as is, with no threading change.
     */
    override fun getUnreadNum(conversationId: String): Int {
        return conversationService.getUnreadNum(conversationId)
    }

    override fun listConversations(loadConvParam: LoadConvParam, callback: ImCallback<LoadConvResult>?, trackFrom: TrackFrom?) {
        // Both lambdas make the identical delegate call, so the flag only decides the thread. When
        // the call goes async, listConversations returns before listing begins, and results can
        // arrive only through the callback.
        performSyncOrAsync({
                               conversationService.listConversations(loadConvParam, callback, trackFrom)
                           }, {
                               conversationService.listConversations(loadConvParam, callback, trackFrom)
                           })
    }

    // Runs asyncCall in the background when the remote config enables it, otherwise runs syncCall on the caller's thread.
    @VisibleForTesting
    fun performSyncOrAsync(asyncCall: () -> Unit, syncCall: () -> Unit) {
        // The config is loaded and the flag read on each invocation rather than kept in a field.
        // ImEngine.buyerApp() is passed as the default to getBoolean, so buyer builds and other
        // builds can start from different modes.
        if (OrangeCache
                .load("ImSDKInitConfigs")
                .getBoolean("listConversationsAsyncEnabled", ImEngine.buyerApp())) {
            // Async.on wraps the lambda and fireAsync starts it, so this branch returns
            // immediately without waiting for the delegate to run.
            Async.on {
                asyncCall()
            }.fireAsync()
        } else {
            // Runs inline, so performSyncOrAsync returns only after the delegate's call has
            // returned.
            syncCall()
        }
    }

    /**
     * Overload that takes useCache and hands the flag to the delegate, which alone decides whether
     * cached data is used.
     */
    override fun getConversation(cId: String, useCache: Boolean, callback: ImResult<ImConversation>?, trackFrom: TrackFrom?) {
        conversationService.getConversation(cId, useCache, callback, trackFrom)
    }

    /**
     * The count is delivered through the callback rather than returned, unlike the single-argument
     * getUnreadNum above.
     */
    override fun getUnreadNum(cId: String, useCache: Boolean, callback: ImCallback<Int>?, trackFrom: TrackFrom?) {
        conversationService.getUnreadNum(cId, useCache, callback, trackFrom)
    }

    override fun addConversationListener(callback: ImCallback<MutableList<ConversationUpdateEvent>>) {
        conversationService.addConversationListener(callback)
    }

    override fun addInputStatusChangeListener(conversationId: String, listener: ImInputStatusChangedListener) {
        conversationService.addInputStatusChangeListener(conversationId, listener)
    }

    override fun createConversation(chatParam: BaseChatParam, callback: ImCallback<ImConversation>?, trackFrom: TrackFrom?) {
        conversationService.createConversation(chatParam, callback, trackFrom)
    }

    /**
     * Draft calls accept a nullable conversationId and pass it through. This wrapper does no null
     * check, so the delegate handles null.
     */
    override fun createConversationDraft(conversationId: String?, content: InputContent?, callback: ImResult<Boolean>) {
        conversationService.createConversationDraft(conversationId, content, callback)
    }

    override fun deleteConversation(cId: String, callback: ImCallback<Boolean>?, trackFrom: TrackFrom?) {
        conversationService.deleteConversation(cId, callback, trackFrom)
    }

    override fun deleteConversationDraft(conversationId: String?, callback: ImResult<Boolean>) {
        conversationService.deleteConversationDraft(conversationId, callback)
    }

    /**
     * Nullable cId and nullable result both come straight from the delegate.
     */
    override fun findConversation(cId: String?): ImConversation? {
        return conversationService.findConversation(cId)
    }

    override fun findConversationByTargetAliId(targetAliId: String, trackFrom: TrackFrom?): ImConversation? {
        return conversationService.findConversationByTargetAliId(targetAliId, trackFrom)
    }

    /**
     * Returns the delegate's list directly, and count reaches it unchanged with no bounds check
     * here.
     */
    override fun getCacheConversationIds(count: Int): List<String> {
        return conversationService.getCacheConversationIds(count)
    }

    override fun getConversationDraft(conversationId: String?, callback: ImResult<String>) {
        conversationService.getConversationDraft(conversationId, callback)
    }

    override fun getConversations(cIds: MutableList<String>, callback: ImResult<MutableList<ImConversation>>, trackFrom: TrackFrom?) {
        conversationService.getConversations(cIds, callback, trackFrom)
    }

    override fun getConversationsUnreadCount(callback: ImCallback<AllConvUnread>?, trackFrom: TrackFrom?) {
        conversationService.getConversationsUnreadCount(callback, trackFrom)
    }

    /**
     * Pure forward, so the returned time has whatever unit and meaning the delegate gives it.
     */
    override fun getLatestEventTime(): Long {
        return conversationService.getLatestEventTime()
    }

    /**
     * Unlike listConversations, remote fetches are not routed through performSyncOrAsync and
     * always start on the caller's thread.
     */
    override fun getRemoteConversations(cIds: ArrayList<String>, callback: ImCallback<MutableList<ImConversation>>?, trackFrom: TrackFrom?) {
        conversationService.getRemoteConversations(cIds, callback, trackFrom)
    }

    override fun getTotalUnReadNum(): AllConvUnread {
        return conversationService.getTotalUnReadNum()
    }

    override fun isMute(conversationId: String, callback: ImCallback<Boolean>) {
        conversationService.isMute(conversationId, callback)
    }

    override fun isP2pConversationExist(targetAliId: String): Boolean {
        return conversationService.isP2pConversationExist(targetAliId)
    }

    override fun listConversationAliIds(count: Int, callback: ImCallback<MutableList<RecentContactConv>>?, trackFrom: TrackFrom?) {
        // Same routing as listConversations: both lambdas are identical, and when the flag is on,
        // this method returns before the delegate sees count.
        performSyncOrAsync({
                               conversationService.listConversationAliIds(count, callback, trackFrom)
                           }, {
                               conversationService.listConversationAliIds(count, callback, trackFrom)
                           })
    }

    override fun markAllReaded(callback: ImResult<Boolean>?) {
        conversationService.markAllReaded(callback)
    }

    /**
     * Fire-and-forget. Nothing is returned, so no result reaches the caller.
     */
    override fun markConversationRead(conversationId: String?) {
        conversationService.markConversationRead(conversationId)
    }

    override fun mute(conversationId: String, callback: ImCallback<Boolean>) {
        conversationService.mute(conversationId, callback)
    }

    override fun notifyUnreadChange() {
        conversationService.notifyUnreadChange()
    }

    override fun pinConversation(conversationId: String, callback: ImCallback<Boolean>) {
        conversationService.pinConversation(conversationId, callback)
    }

    override fun registerUnreadChangeListener(listener: ImUnreadChangeListener) {
        conversationService.registerUnreadChangeListener(listener)
    }

    /**
     * Removal uses the same callback object that was registered through addConversationListener,
     * because both pass the instance to the delegate as is.
     */
    override fun removeConversationListener(callback: ImCallback<MutableList<ConversationUpdateEvent>>) {
        conversationService.removeConversationListener(callback)
    }

    override fun removeInputStatusChangeListener(conversationId: String, listener: ImInputStatusChangedListener) {
        conversationService.removeInputStatusChangeListener(conversationId, listener)
    }

    override fun removeLocalConversation(cId: String, callback: ImCallback<Boolean>?) {
        conversationService.removeLocalConversation(cId, callback)
    }

    override fun unmute(conversationId: String, callback: ImCallback<Boolean>) {
        conversationService.unmute(conversationId, callback)
    }

    override fun unpinConversation(conversationId: String, callback: ImCallback<Boolean>) {
        conversationService.unpinConversation(conversationId, callback)
    }

    override fun unregisterUnreadChangeListener(listener: ImUnreadChangeListener) {
        conversationService.unregisterUnreadChangeListener(listener)
    }

    /**
     * Takes the SDK-level AIMConversation rather than ImConversation and passes that same object
     * to the delegate.
     */
    override fun updateCacheConversation(conversation: AIMConversation) {
        conversationService.updateCacheConversation(conversation)
    }

    /**
     * The same HashMap instance is handed to the delegate, so the caller and the delegate share
     * that map.
     */
    override fun updateLocalExtension(cId: String, extensions: HashMap<String, String>) {
        conversationService.updateLocalExtension(cId, extensions)
    }
}
