package android.alibaba.support.util.msg;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.util.msg.model.MsgUnreadWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.im.common.ImEngine;
import com.alibaba.openatm.callback.ImUnreadChangeListener;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the pages that show unread badges how many chat messages of the current account are
 * unread. It listens to the IM unread count while at least one page listens to it.
 */
public class MsgUnreadManager {

    /**
     * A page that shows unread counts.
     */
    public interface UnreadViewer {
        void onUnreadChange(@Nullable MsgUnreadWrapper unreadWrapper);
    }

    private static final class Holder {
        private static final MsgUnreadManager INSTANCE = new MsgUnreadManager();
    }

    public static MsgUnreadManager getInstance() {
        return Holder.INSTANCE;
    }

    private final CopyOnWriteArrayList<UnreadViewer> mViewers = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private String mListeningAliId;
    @Nullable
    private MsgUnreadWrapper mLastWrapper;

    private final ImUnreadChangeListener mImUnreadListener = new ImUnreadChangeListener() {
        @Override
        public void onChangeUnread(int count) {
            notifyUnread(new MsgUnreadWrapper(count, Collections.emptyList()));
        }
    };

    private MsgUnreadManager() {
    }

    public synchronized void addUnreadChangeListener(@Nullable UnreadViewer viewer) {
        if (viewer == null || mViewers.contains(viewer)) {
            return;
        }
        mViewers.add(viewer);
        startListening();
        if (mLastWrapper != null) {
            MsgUnreadWrapper last = mLastWrapper;
            mMainHandler.post(() -> viewer.onUnreadChange(last));
        }
    }

    public synchronized void removeUnreadChangeListener(@Nullable UnreadViewer viewer) {
        if (viewer == null) {
            return;
        }
        mViewers.remove(viewer);
        if (mViewers.isEmpty()) {
            stopListening();
        }
    }

    private void startListening() {
        String aliId = MemberInterface.getInstance().getCurrentAccountAlid();
        if (TextUtils.isEmpty(aliId) || TextUtils.equals(aliId, mListeningAliId)) {
            return;
        }
        stopListening();
        ImEngine.withAliId(aliId).getImConversationService().registerUnreadChangeListener(mImUnreadListener);
        mListeningAliId = aliId;
    }

    private void stopListening() {
        if (mListeningAliId != null) {
            ImEngine.withAliId(mListeningAliId).getImConversationService().unregisterUnreadChangeListener(mImUnreadListener);
            mListeningAliId = null;
        }
    }

    private void notifyUnread(MsgUnreadWrapper wrapper) {
        mLastWrapper = wrapper;
        mMainHandler.post(() -> {
            for (UnreadViewer viewer : mViewers) {
                viewer.onUnreadChange(wrapper);
            }
        });
    }
}
