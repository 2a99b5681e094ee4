/*
 * Fans chat page lifecycle and message events out to one process-wide set of business observers.
 * The static initializer registers one shared instance of each observer, choosing the extra ones
 * by whether the app is the buyer build. addObserver and removeObserver can change the set later.
 * Each dispatch method walks the set and calls the matching hook on every observer. An exception
 * in one observer is swallowed so the rest still run, except in debug builds, where it is
 * rethrown. The message-related dispatchers also time each observer and report any that take more
 * than 48 ms.
 */
package com.alibaba.hermes.im.businesssupport;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.businesssupport.actioncommand.ChatActionCommandBusiness;
import com.alibaba.hermes.im.businesssupport.securitywarn.SecurityWarnBusiness;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatLifecycleEventManager {

    private static final String TAG = "ChatLifecycleEventManager";

    /**
     * Static and shared by all chat pages, so an observer that holds per-page state sees every
     * page's calls. HashSet gives no fixed order, so observers must not depend on running before
     * or after one another. An instance already present is not added twice.
     */
    private static final Set<ChatLifecycleObserver> sObservers = new HashSet<>();

    static {
        // Runs once at class load. Six observers are common to both builds. The buyer build adds
        // five more, eleven in all, and any other build adds two, eight in all. ImUtils.buyerApp()
        // is read only here, so its value at class load decides the set.
        sObservers.add(new OrderChatSupportBusiness());
        sObservers.add(new SmartReceptionBusiness());
        sObservers.add(new AutoSendMsgBusiness());
        sObservers.add(new VideoVoiceGuideBusiness());
        sObservers.add(new DynamicCardBusiness());
        sObservers.add(new ChatActionCommandBusiness());
        if (ImUtils.buyerApp()) {
            sObservers.add(new NotificationSettingGuideBusiness());
            sObservers.add(new AutoSendProductCardMsgBusiness());
            sObservers.add(new ChatLocalTimeBusiness());
            sObservers.add(new AutoQuoteBusiness());
            sObservers.add(new SecurityWarnBusiness());
        } else {
            sObservers.add(new UserSecurityEducationBusiness());
            sObservers.add(new OpportunityGuideCardStateBusiness());
        }
    }

    @Nullable
    public static <T extends ChatLifecycleObserver> T getObserver(Class<T> clazz) {
        // A null class yields null rather than failing.
        if (clazz == null) {
            return null;
        }
        // Returns the first match in HashSet iteration order, so if two registered observers are
        // instances of the class, which one comes back is not fixed. Because isInstance is used,
        // subclasses of clazz also match.
        for (ChatLifecycleObserver observer : sObservers) {
            // 校验类型是否匹配
            if (clazz.isInstance(observer)) {
                return clazz.cast(observer);
            }
        }
        return null;
    }

    /**
     * Returns nothing, so no observer can consume or block the back press through this call.
     */
    public static void onBackPressed() {
        for (ChatLifecycleObserver observer : sObservers) {
            try {
                observer.onBackPressed();
            } catch (Exception ex) {
                // Release builds drop the exception so one failing observer does not stop the
                // others. In debug builds the rethrow ends the loop and reaches the caller, and
                // the observers not yet visited are skipped.
                if (ImDebug.debug()) {
                    throw ex;
                }
            }
        }
    }

    /**
     * An observer that stores these arguments, as ChatLocalTimeBusiness does with the presenter,
     * is one shared instance. A second page's create therefore replaces the first page's
     * reference.
     */
    public static void onChatPageCreate(PresenterChat presenter, ChatAdapter chatAdapter) {
        for (ChatLifecycleObserver observer : sObservers) {
            try {
                observer.onChatPageCreate(presenter, chatAdapter);
            } catch (Exception ex) {
                if (ImDebug.debug()) {
                    throw ex;
                }
            }
        }
    }

    /**
     * This is the last page hook, where observers drop the page references taken in
     * onChatPageCreate; ChatLocalTimeBusiness clears its presenter here.
     */
    public static void onChatPageDestroy(PresenterChat presenter) {
        for (ChatLifecycleObserver observer : sObservers) {
            try {
                observer.onChatPageDestroy(presenter);
            } catch (Exception ex) {
                if (ImDebug.debug()) {
                    throw ex;
                }
            }
        }
    }

    /**
     * OpportunityGuideCardStateBusiness uses pause to push its card state to the activity.
     */
    public static void onChatPagePause(PresenterChat presenter) {
        for (ChatLifecycleObserver observer : sObservers) {
            try {
                observer.onChatPagePause(presenter);
            } catch (Exception ex) {
                if (ImDebug.debug()) {
                    throw ex;
                }
            }
        }
    }

    public static void onChatPageResume(PresenterChat presenter) {
        for (ChatLifecycleObserver observer : sObservers) {
            try {
                observer.onChatPageResume(presenter);
            } catch (Exception ex) {
                if (ImDebug.debug()) {
                    throw ex;
                }
            }
        }
    }

    public static void onChatPageStop(PresenterChat presenter) {
        for (ChatLifecycleObserver observer : sObservers) {
            try {
                observer.onChatPageStop(presenter);
            } catch (Exception ex) {
                if (ImDebug.debug()) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Each observer is timed with elapsedRealtime, which is monotonic and unaffected by wall-clock
     * changes. Only the observer call is timed, and a throwing observer is never reported because
     * the exception skips the check.
     */
    public static void onMessagesFirstLoad(Uri uri, Context context, PresenterChat presenter) {
        for (ChatLifecycleObserver observer : sObservers) {
            try {
                long t1 = SystemClock.elapsedRealtime();
                observer.onMessagesFirstLoad(uri, context, presenter);
                long t2 = SystemClock.elapsedRealtime();
                long cost = t2 - t1;
                // Only a cost strictly over 48 ms is reported. An observer taking 60 ms is sent to
                // UT with observerEvent onMessagesFirstLoad, observerCost 60 and its simple class
                // name; one taking exactly 48 ms is not sent. The error log line is added only
                // when ImLog debugging is on.
                if (cost > 48) {
                    ImUtils.monitorUT("ChatLifecycleObserverMonitor", new TrackMap("observerEvent", "onMessagesFirstLoad")
                            .addMap("observerCost", cost).addMap("observerName", observer.getClass().getSimpleName()));
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "cost too long, observer=" + observer.getClass().getSimpleName() + ",cost=" + cost);
                    }
                }
            } catch (Exception ex) {
                if (ImDebug.debug()) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Both lists and the flag are passed through unchanged. Every observer receives the same list
     * objects, so one that modifies a list changes what later observers see.
     */
    public static void onMessagesLoad(Context context, PresenterChat presenter,
                               ImMessage conversation,
                               List<ImMessage> loadedBeforeMessageList,
                               List<ImMessage> loadedLatestMessageList,
                               boolean load) {
        for (ChatLifecycleObserver observer : sObservers) {
            try {
                long t1 = SystemClock.elapsedRealtime();
                observer.onMessagesLoad(context, presenter, conversation, loadedBeforeMessageList,
                        loadedLatestMessageList, load);
                long t2 = SystemClock.elapsedRealtime();
                long cost = t2 - t1;
                if (cost > 48) {
                    ImUtils.monitorUT("ChatLifecycleObserverMonitor", new TrackMap("observerEvent", "onMessagesLoad")
                            .addMap("observerCost", cost).addMap("observerName", observer.getClass().getSimpleName()));
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "cost too long, observer=" + observer.getClass().getSimpleName() + ",cost=" + cost);
                    }
                }
            } catch (Exception ex) {
                if (ImDebug.debug()) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Called for each incoming message. The same 48 ms check applies, reported under onMsgReceive.
     */
    public static void onMsgReceive(ImMessage msg) {
        for (ChatLifecycleObserver observer : sObservers) {
            try {
                long t1 = SystemClock.elapsedRealtime();
                observer.onMsgReceive(msg);
                long t2 = SystemClock.elapsedRealtime();
                long cost = t2 - t1;
                if (cost > 48) {
                    ImUtils.monitorUT("ChatLifecycleObserverMonitor", new TrackMap("observerEvent", "onMsgReceive")
                            .addMap("observerCost", cost).addMap("observerName", observer.getClass().getSimpleName()));
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "cost too long, observerName=" + observer.getClass().getSimpleName() + ",cost=" + cost);
                    }
                }
            } catch (Exception ex) {
                if (ImDebug.debug()) {
                    throw ex;
                }
            }
        }
    }

    /**
     * success is forwarded as given. NotificationSettingGuideBusiness and ChatLocalTimeBusiness
     * act on every send whatever its value.
     */
    public static void onMsgSent(ImMessage msg, boolean success) {
        for (ChatLifecycleObserver observer : sObservers) {
            try {
                long t1 = SystemClock.elapsedRealtime();
                observer.onMsgSent(msg, success);
                long t2 = SystemClock.elapsedRealtime();
                long cost = t2 - t1;
                if (cost > 48) {
                    ImUtils.monitorUT("ChatLifecycleObserverMonitor", new TrackMap("observerEvent", "onMsgSent")
                            .addMap("observerCost", cost).addMap("observerName", observer.getClass().getSimpleName()));
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "cost too long, observerName=" + observer.getClass().getSimpleName() + ",cost=" + cost);
                    }
                }
            } catch (Exception ex) {
                if (ImDebug.debug()) {
                    throw ex;
                }
            }
        }
    }

    /**
     * imMsgInfo may be null and is forwarded as is, so overriding observers must handle null.
     */
    public static void onTextMsgSendBegin(PresenterChat presenter,
                                   String text,
                                   @Nullable ImMsgInfo imMsgInfo) {
        for (ChatLifecycleObserver observer : sObservers) {
            try {
                long t1 = SystemClock.elapsedRealtime();
                observer.onTextMsgSendBegin(presenter, text, imMsgInfo);
                long t2 = SystemClock.elapsedRealtime();
                long cost = t2 - t1;
                if (cost > 48) {
                    ImUtils.monitorUT("ChatLifecycleObserverMonitor", new TrackMap("observerEvent", "onTextMsgSendBegin")
                            .addMap("observerCost", cost).addMap("observerName", observer.getClass().getSimpleName()));
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "cost too long, observerName=" + observer.getClass().getSimpleName() + ",cost=" + cost);
                    }
                }
            } catch (Exception ex) {
                if (ImDebug.debug()) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Null is ignored. Calling this or removeObserver from inside an observer hook changes the set
     * during iteration, which can make the HashSet iterator throw ConcurrentModificationException.
     */
    public static void addObserver(ChatLifecycleObserver observer) {
        if (observer != null) {
            sObservers.add(observer);
        }
    }

    @NonNull
    public static Set<ChatLifecycleObserver> getAllObservers() {
        return Collections.unmodifiableSet(sObservers);
    }

    /**
     * Null is ignored. Removal goes by the observer's equals, and removing one the set does not
     * hold does nothing.
     */
    public static void removeObserver(ChatLifecycleObserver observer) {
        if (observer != null) {
            sObservers.remove(observer);
        }
    }
}
