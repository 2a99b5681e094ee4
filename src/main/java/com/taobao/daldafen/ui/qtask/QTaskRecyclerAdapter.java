/*
 * Shows one scrolling list of two kinds of entries: every QTaskMeta comes first, then every QTask,
 * and the two lists are switched by comparing a position with the meta count. Each bind stores the
 * holder under the item's id in one of two weak caches, so that audio playback can later find the
 * row's speaker animation. Audio starts in checkAndPlayAudio, which plays a cached local file or
 * downloads it first, and playLocalAudio then plays or pauses. setIsPlayingMeta must be called
 * before playback, because it decides which cache the playing id is looked up in. Click tags carry
 * the bound item to the shared listeners.
 */
package com.taobao.daldafen.ui.qtask;

import com.taobao.qianniu.ui.qtask.Utils;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.sound.ChattingPlayer;
import com.taobao.daldafen.common.sound.SoundCommonHelper;
import com.taobao.daldafen.component.utils.AudioHelper;
import com.taobao.daldafen.domain.QTaskMeta;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the player's completion listener, so a finished clip resets the row's
 * animation.
 */
public class QTaskRecyclerAdapter extends RecyclerView.Adapter<QTaskRecyclerAdapter.ViewHolder> implements MediaPlayer.OnCompletionListener {

    /**
     * Meta entries take positions 0 to size-1 of the list; task entries follow them.
     */
    List<QTaskMeta> qTaskMetas = new ArrayList<>();
    List<QTask> qTasks = new ArrayList<>();
    private Context context;
    private View.OnClickListener mListener;
    private View.OnLongClickListener longClickListener;
    private long userId;
    private ChattingPlayer mPlayer;
    /**
     * Maps a task id to the holder last bound to it. The reference is weak so that cached rows are
     * not kept alive, and an entry may point to a holder that has since been rebound to another
     * item.
     */
    private Map<Integer, WeakReference<ViewHolder>> taskHolderCache
            = new HashMap<Integer, WeakReference<ViewHolder>>();
    /**
     * Holds the same kind of entries for meta ids, in a separate map from task ids, so that the
     * isPlayingMeta flag decides which map a playing id is looked up in.
     */
    private Map<Integer, WeakReference<ViewHolder>> metaHolderCache
            = new HashMap<Integer, WeakReference<ViewHolder>>();
    /**
     * When true, animation lookups use metaHolderCache; otherwise they use taskHolderCache.
     */
    private boolean isPlayingMeta;
    /**
     * Id given to the last playback that started; completion and stop use it to find the animation
     * to reset.
     */
    private int mPlayingId;
    public static final int TYPE_QTASK = 0;
    public static final int TYPE_QTASK_META = 1;

    static {
        ReportUtil.by(1734304225);
        ReportUtil.by(-631130887);
    }

    /**
     * The listeners are passed to every holder the adapter creates; userId is sent with
     * download-URL requests.
     */
    public QTaskRecyclerAdapter(Context mContext, long mUserId, View.OnClickListener onClickListener, View.OnLongClickListener longClickListener) {
        this.userId = mUserId;
        this.context = mContext;
        this.mListener = onClickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * Replaces the meta list. Null or empty input leaves it empty, and no change notification is
     * sent here, so the caller refreshes the view.
     */
    public void setMetaData(List<QTaskMeta> data) {
        qTaskMetas.clear();
        if (data != null && !data.isEmpty()) {
            qTaskMetas.addAll(data);
        }
    }

    public void setData(List<QTask> data) {
        qTasks.clear();
        if (data != null && !data.isEmpty()) {
            qTasks.addAll(data);
        }
    }

    /**
     * Removes the item by equals from the list that matches its runtime type; objects of any other
     * type are ignored.
     */
    public void deleteData(Object data) {
        if (data instanceof QTaskMeta) {
            qTaskMetas.remove(data);
        } else if (data instanceof QTask) {
            qTasks.remove(data);
        }
    }

    /**
     * With 2 metas and 3 tasks, position 1 returns metas[1] and position 3 returns tasks[3-2] =
     * tasks[1].
     */
    public Object getItem(int position) {
        return position < qTaskMetas.size() ?
                qTaskMetas.get(position) :
                qTasks.get(position - qTaskMetas.size());
    }

    @Override
    public int getItemCount() {
        return qTasks.size() + qTaskMetas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same boundary as getItem, so the type always matches the list an item is bound
        // from.
        return position < qTaskMetas.size() ?
                TYPE_QTASK_META :
                TYPE_QTASK;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; only the binding differs.
        View root = LayoutInflater.from(context).inflate(R.layout.list_item_qtask, null);
        return new ViewHolder(root, mListener, longClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < qTaskMetas.size()) {
            bindTaskMetaView(holder, qTaskMetas.get(position));
        } else {
            bindTaskView(holder, qTasks.get(position - qTaskMetas.size()));
        }
    }

    /**
     * Every view is set in both branches of each check, because recycled holders would otherwise
     * keep the previous row's state.
     */
    private void bindTaskView(ViewHolder holder, QTask qTask) {
        holder.itemId = qTask.getTaskId();
        // Caches the holder so that playLocalAudio can find this row's animation by task id.
        taskHolderCache.put(holder.itemId, new WeakReference<ViewHolder>(holder));
        holder.tvSenderNick.setText(
                AppContext.getInstance().getContext().getString(R.string.text_qtask_sender_nick, UserNickHelper.getChildAccountId(qTask.getSenderNick())));
        // The time is written only for a positive create time; otherwise it is cleared.
        if (null != qTask.getCreateTime() && qTask.getCreateTime() > 0) {
            holder.tvCreateTime.setText(Utils.getFormatTime(qTask.getCreateTime()));
        } else {
            holder.tvCreateTime.setText("");
        }
        // Read status 0 shows the red dot; a null or any other value hides it.
        if (null != qTask.getReadStatus() && qTask.getReadStatus() == 0) {
            holder.ivRedDot.setVisibility(View.VISIBLE);
        } else {
            holder.ivRedDot.setVisibility(View.GONE);
        }

        // Without a voice key, the content may wrap to two lines. With one, the content stays on
        // one line beside the duration, and the audio layout is tagged so that its click handler
        // knows which item to play.
        if (StringUtils.isBlank(qTask.getVoiceKey())) {
            holder.layoutAudio.setVisibility(View.GONE);
            holder.tvContent.setSingleLine(false);
            holder.tvContent.setMaxLines(2);
        } else {
            holder.layoutAudio.setVisibility(View.VISIBLE);
            holder.tvContent.setSingleLine(true);
            holder.tvAudioTime.setText(String.valueOf(qTask.getVoiceDuration()));
            holder.layoutAudio.setTag(qTask);
        }
        holder.tvContent.setText(qTask.getContent());
        // The bracketed status text is written only for done tasks whose status is not 2;
        // otherwise it is cleared.
        if (qTask.isDone() && qTask.getStatus() != 2) {
            holder.tvStatusDesc.setText(
                AppContext.getInstance().getContext().getString(R.string.text_in_bracket, qTask.getStatusDesc()));
        } else {
            holder.tvStatusDesc.setText("");
        }
        holder.tvBizType.setText(
            AppContext.getInstance().getContext().getString(R.string.text_in_bracket, qTask.getBizTypeStr()));
        // Only the value 1 shows the important marker, and the alarm icon below follows the same
        // rule with the remind flag.
        holder.ivMarkImportant.setVisibility(qTask.getIsOverhead() == 1 ? View.VISIBLE : View.GONE);
        holder.ivAttachment.setVisibility(StringUtils.isNotBlank(qTask.getAttachments()) ? View.VISIBLE : View.GONE);
        holder.ivAlarm.setVisibility(qTask.getRemindFlag() == 1 ? View.VISIBLE : View.GONE);
        if (null != qTask.getCommentCount() && qTask.getCommentCount() > 0) {
            holder.tvCommentCount.setVisibility(View.VISIBLE);
            holder.tvCommentCount.setText(String.valueOf(qTask.getCommentCount()));
        } else {
            holder.tvCommentCount.setVisibility(View.GONE);
        }

        // Tags let the one shared click listener tell which task was tapped.
        holder.layoutQTask.setTag(qTask);
        holder.btnMore.setTag(qTask);
    }

    /**
     * For meta rows the sender-nick view shows the bracketed status description instead of a
     * sender. A null meta changes no views and sets both tags to null.
     */
    private void bindTaskMetaView(ViewHolder holder, QTaskMeta qTaskMeta) {
        if (null != qTaskMeta) {
            holder.itemId = qTaskMeta.getMetaId();
            metaHolderCache.put(holder.itemId, new WeakReference<ViewHolder>(holder));
            if (null != qTaskMeta.getCreateTime() && qTaskMeta.getCreateTime() > 0) {
                holder.tvCreateTime.setText(Utils.getFormatTime(qTaskMeta.getCreateTime()));
            } else {
                holder.tvCreateTime.setText("");
            }
            if (StringUtils.isBlank(qTaskMeta.getVoiceKey())) {
                holder.layoutAudio.setVisibility(View.GONE);
                holder.tvContent.setSingleLine(false);
                holder.tvContent.setMaxLines(2);
            } else {
                holder.layoutAudio.setVisibility(View.VISIBLE);
                holder.tvContent.setSingleLine(true);
                holder.tvAudioTime.setText(String.valueOf(qTaskMeta.getVoiceDuration()));
                holder.layoutAudio.setTag(qTaskMeta);
            }
            holder.tvContent.setText(qTaskMeta.getContent());
            // To-do metas show that status text in red; all others show it in light gray.
            if (qTaskMeta.isTodo()) {
                holder.tvSenderNick.setTextColor(
                    AppContext.getInstance().getContext().getResources().getColor(R.color.qtask_status_red)
                );
            } else {
                holder.tvSenderNick.setTextColor(
                    AppContext.getInstance().getContext().getResources().getColor(R.color.text_light_gray)
                );
            }
            holder.tvSenderNick.setText(
                    AppContext.getInstance().getContext().getString(R.string.text_in_bracket, qTaskMeta.getStatusDesc()));
            holder.tvBizType.setText(
                AppContext.getInstance().getContext().getString(R.string.text_in_bracket, qTaskMeta.getBizTypeStr()));
            holder.ivMarkImportant.setVisibility(qTaskMeta.getIsOverhead() == 1 ? View.VISIBLE : View.GONE);
            holder.ivAttachment.setVisibility(StringUtils.isNotBlank(qTaskMeta.getAttachments()) ? View.VISIBLE : View.GONE);
            if (null != qTaskMeta.getCommentCount() && qTaskMeta.getCommentCount() > 0) {
                holder.tvCommentCount.setVisibility(View.VISIBLE);
                holder.tvCommentCount.setText(String.valueOf(qTaskMeta.getCommentCount()));
            } else {
                holder.tvCommentCount.setVisibility(View.GONE);
            }
        }
        holder.layoutQTask.setTag(qTaskMeta);
        holder.btnMore.setTag(qTaskMeta);
    }

    /**
     * Fetches the shared player lazily on first use and keeps it.
     */
    private synchronized ChattingPlayer getPlayer() {
        if (mPlayer == null)
            mPlayer = ChattingPlayer.getInstance();
        return mPlayer;
    }

    /**
     * Sets which cache later playback and animation lookups use, so it is called before playback
     * starts.
     */
    public void setIsPlayingMeta(boolean isPlayingMeta) {
        this.isPlayingMeta = isPlayingMeta;
    }

    /**
     * The local copy is the remote file name inside the audio folder; if it exists it plays at
     * once. Otherwise the download URL is requested on the calling thread, a null URL stops here,
     * and the file is queued for download with the given token.
     */
    public void checkAndPlayAudio(final int id, RemoteFile remoteFile, long token, ECloudManager manager) {
        if (remoteFile == null) {
            return;
        }
        final File audioFile = new File(AudioHelper.getInstance().getAudioFolder(), remoteFile.getFileName());
        if (audioFile.exists()) {
            playLocalAudio(id, audioFile);
        } else {
            ECloudResult <String> result = manager.getFileDownloadUrl(userId, String.valueOf(remoteFile.getFileId()),
                    String.valueOf(remoteFile.getSpaceId()));
            final String downloadUrl = result.getData() == null ? null : result.getData();
            if (downloadUrl == null) {
                return;
            }
            AudioHelper.getInstance().enqueueDownload(downloadUrl, audioFile, new AudioHelper.DownloadCallback() {
                @Override
                public void onDownloadResult(String url, final boolean isSuccess) {
                    // The callback only acts on results for this URL. Playback is posted to the
                    // main looper because it starts view animations, and it runs only when the
                    // download succeeded.
                    if (StringUtils.equals(url, downloadUrl)) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isSuccess) {
                                    playLocalAudio(id, audioFile);
                                }
                            }
                        });
                    }
                }
            }, token);
        }
    }

    /**
     * Works as a toggle. If a different id is playing, its animation is reset and the player
     * stopped before the new clip starts. If the same id is playing, its animation is stopped and
     * the player paused, so a second tap pauses.
     */
    private void playLocalAudio(int qTaskId, File audio) {
        AnimationDrawable newAnimationDrawable = getAnimationDrawable(qTaskId);
        ChattingPlayer player = getPlayer();
        if (player.isPlaying()) {
            if (player.getPlayToken() != qTaskId) {
                AnimationDrawable oldAnimationDrawable = getAnimationDrawable(mPlayingId);
                stopAnimationDrawable(oldAnimationDrawable);
                player.stop();
            } else {
                if (null != newAnimationDrawable) {
                    stopAnimationDrawable(newAnimationDrawable);
                }
                player.pause();
                return;
            }
        }
        player.play(audio, qTaskId);
        // The completion listener is set on every play, after the clip starts.
        player.setOnCompletionListener(this);
        if (null != newAnimationDrawable) {
            newAnimationDrawable.start();
        }
        // Recorded last so that the old id above is still available while the previous clip is
        // stopped.
        mPlayingId = qTaskId;
    }

    /**
     * Returns null when no holder is cached, when it has been collected, or when it has been
     * rebound to another item (itemId differs), so a recycled row never has its animation changed
     * for another item.
     */
    private AnimationDrawable getAnimationDrawable(int qTaskId) {
        WeakReference<ViewHolder> holderReference;
        if (isPlayingMeta) {
            holderReference = metaHolderCache.get(qTaskId);
        } else {
            holderReference = taskHolderCache.get(qTaskId);
        }
        ViewHolder holder;
        if (holderReference != null && (holder = holderReference.get()) != null
                && holder.itemId == qTaskId && null != holder.ivAudio) {
            return (AnimationDrawable) holder.ivAudio.getBackground();
        }
        return null;
    }

    /**
     * Resetting to frame 0 leaves the icon in its idle frame, not the frame it stopped on.
     */
    private void stopAnimationDrawable(AnimationDrawable animationDrawable) {
        if (null != animationDrawable) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    /**
     * Posts status 1 through SoundCommonHelper, then resets the animation of the clip that just
     * ended.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        SoundCommonHelper.postStatus(1);
        AnimationDrawable animationDrawable = getAnimationDrawable(mPlayingId);
        stopAnimationDrawable(animationDrawable);
    }

    /**
     * The animation is reset even when nothing is playing or no player was ever fetched.
     */
    public void stopPlayingAudio() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        AnimationDrawable animationDrawable = getAnimationDrawable(mPlayingId);
        stopAnimationDrawable(animationDrawable);
    }

    /**
     * The listener is cleared before recycling, so the player stops calling back into this
     * adapter.
     */
    public void releaseMediaPlayer() {
        if (null != mPlayer) {
            mPlayer.setOnCompletionListener(null);
            mPlayer.recycle();
        }
    }

    /**
     * Holds one row's views. itemId is written on each bind, and the listeners are attached once
     * at construction.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        int itemId;
        RelativeLayout layoutQTask;
        TextView tvSenderNick;
        TextView tvCreateTime;
        LinearLayout layoutAudio;
        ImageView ivAudio;
        TextView tvAudioTime;
        TextView tvContent;
        TextView tvBizType;
        TextView tvStatusDesc;
        ImageView ivMarkImportant;
        ImageView ivAttachment;
        ImageView ivAlarm;
        TextView tvCommentCount;
        ImageView btnMore;
        ImageView ivRedDot;

        static {
            ReportUtil.by(-1896154252);
        }

        public ViewHolder(View itemView, View.OnClickListener onClickListener, View.OnLongClickListener longClickListener) {
            super(itemView);
            layoutQTask = (RelativeLayout) itemView.findViewById(R.id.layout_qtask);
            tvSenderNick = (TextView) itemView.findViewById(R.id.tv_sender_nick);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            layoutAudio = (LinearLayout) itemView.findViewById(R.id.layout_list_audio);
            ivAudio = (ImageView) itemView.findViewById(R.id.iv_list_audio);
            tvAudioTime = (TextView) itemView.findViewById(R.id.tv_list_audio_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvBizType = (TextView) itemView.findViewById(R.id.tv_biz_type);
            tvStatusDesc = (TextView) itemView.findViewById(R.id.tv_status_desc);
            ivMarkImportant = (ImageView) itemView.findViewById(R.id.iv_mark_important);
            ivAttachment = (ImageView) itemView.findViewById(R.id.iv_attachment);
            ivAlarm = (ImageView) itemView.findViewById(R.id.iv_alarm);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
            btnMore = (ImageView) itemView.findViewById(R.id.btn_qtask_list_more);
            ivRedDot = (ImageView) itemView.findViewById(R.id.iv_red_dot);
            // The more button, the row body and the audio area share one click listener and tell
            // items apart by their tags; a long press on the whole row goes to the long-click
            // listener.
            btnMore.setOnClickListener(onClickListener);
            layoutQTask.setOnClickListener(onClickListener);
            itemView.setOnLongClickListener(longClickListener);
            layoutAudio.setOnClickListener(onClickListener);
        }
    }
}
