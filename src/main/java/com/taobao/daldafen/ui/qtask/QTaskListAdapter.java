/*
 * Binds QTask items to list rows through one ViewHolder per recycled row, and sends taps on a row,
 * its audio bar or its more button to a Callback through one shared click listener. A map from
 * task id to weak references of holders lets the audio animation drawable for a task be found by
 * id. getView refreshes that entry on every bind and, for tasks with a voice key, asks the
 * AudioAnimationPlayer to start or reset that row's animation, so setAudioPlayer must be called
 * before such rows are bound. getMinTime reports the earliest create time in the data.
 */
package com.taobao.daldafen.ui.qtask;

import com.taobao.qianniu.ui.qtask.Utils;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class QTaskListAdapter extends BaseListAdapter {

    private static final String sTAG = "QTaskListAdapter";

    static {
        ReportUtil.by(1080412450);
    }

    /**
     * Receives the task bound to the tapped row for row and audio taps; a tap on more passes the
     * tapped view instead.
     */
    public interface Callback {
        void onTaskClick(QTask qTask);

        void onTaskAudioClick(QTask qTask);

        void onMoreClick(View view);
    }

    static class ViewHolder {

        /**
         * The task this row currently shows. Each bind replaces it, which lets the click handler
         * and getAnimation tell which task a recycled row belongs to.
         */
        private QTask qTask;

        RelativeLayout layoutQTask;
        TextView tvSenderNick;
        TextView tvCreateTime;

        /**
         * 语音
         */
        LinearLayout layoutAudio;
        ImageView ivAudio;
        TextView tvAudioTime;

        TextView tvContent;

        ImageView ivRedDot;
        TextView tvBizType;
        TextView tvStatusDesc;
        ImageView ivMarkImportant;
        ImageView ivAttachment;
        ImageView ivAlarm;
        TextView tvCommentCount;

        ImageView btnMore;

        static {
            ReportUtil.by(1675178387);
        }

        public ViewHolder(View convertView) {
            layoutQTask = (RelativeLayout) convertView.findViewById(R.id.layout_qtask);
            tvSenderNick = (TextView) convertView.findViewById(R.id.tv_sender_nick);
            tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);

            layoutAudio = (LinearLayout) convertView.findViewById(R.id.layout_list_audio);
            ivAudio = (ImageView) convertView.findViewById(R.id.iv_list_audio);
            tvAudioTime = (TextView) convertView.findViewById(R.id.tv_list_audio_time);

            tvContent = (TextView) convertView.findViewById(R.id.tv_content);

            ivRedDot = (ImageView) convertView.findViewById(R.id.iv_red_dot);
            tvBizType = (TextView) convertView.findViewById(R.id.tv_biz_type);
            tvStatusDesc = (TextView) convertView.findViewById(R.id.tv_status_desc);
            ivMarkImportant = (ImageView) convertView.findViewById(R.id.iv_mark_important);
            ivAttachment = (ImageView) convertView.findViewById(R.id.iv_attachment);
            ivAlarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
            tvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);

            btnMore = (ImageView) convertView.findViewById(R.id.btn_qtask_list_more);
        }
    }

    /*
     * mapping: qtask id and viewHolder
     */
    private Map<Integer, WeakReference<ViewHolder>> holderCache = new HashMap<Integer, WeakReference<ViewHolder>>();

    private Callback mCallback;

    private View.OnClickListener mOnClickListener;

    private AudioAnimationPlayer mAudioPlayer;

    public QTaskListAdapter(Callback callback) {
        this.mCallback = callback;
        // One listener serves every row: it reads the holder from the clicked view's tag and picks
        // the callback by view id.
        this.mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHolder viewHolder = (ViewHolder) view.getTag();

                int id = view.getId();
                if (id == R.id.layout_qtask) {
                    mCallback.onTaskClick(viewHolder.qTask);

                } else if (id == R.id.layout_list_audio) {
                    mCallback.onTaskAudioClick(viewHolder.qTask);

                } else if (id == R.id.btn_qtask_list_more){
                    mCallback.onMoreClick(view);
                }
            }
        };
    }

    /**
     * Needed before any row with a voice key is bound, because initAnimation calls into this
     * player without a null check.
     */
    public void setAudioPlayer(AudioAnimationPlayer player) {
        this.mAudioPlayer = player;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QTask qTask = (QTask) getItem(position);
        ViewHolder holder;
        // Listeners are attached only when a row is inflated. A recycled row keeps them, and only
        // holder.qTask changes.
        if (convertView == null) {
            Context context = AppContext.getInstance().getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_qtask, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            holder.layoutQTask.setLongClickable(true);
            holder.layoutQTask.setOnClickListener(mOnClickListener);
            holder.layoutAudio.setOnClickListener(mOnClickListener);
            holder.btnMore.setOnClickListener(mOnClickListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves the recycled row showing whatever it displayed before.
        if (qTask != null) {
            holder.qTask = qTask;

            // A recycled holder can stay in the map under the id of its previous task.
            // getAnimation rejects such stale entries by comparing ids.
            holderCache.put(qTask.getTaskId(), new WeakReference<ViewHolder>(holder));

            holder.tvSenderNick.setText(AppContext.getInstance().getContext()
                    .getString(R.string.text_qtask_sender_nick, UserNickHelper.getChildAccountId(qTask.getSenderNick())));

            // A create time that is null or not positive clears the time text.
            if (qTask.getCreateTime() != null && qTask.getCreateTime() > 0) {
                holder.tvCreateTime.setText(Utils.getFormatTime(qTask.getCreateTime()));
            } else {
                holder.tvCreateTime.setText("");
            }

            // The red dot shows only when the read status is exactly 0; null or any other value
            // hides it.
            if (qTask.getReadStatus() != null && qTask.getReadStatus() == 0) {
                holder.ivRedDot.setVisibility(View.VISIBLE);
            } else {
                holder.ivRedDot.setVisibility(View.GONE);
            }

            /**
             * 语音条
             */
            if (!StringUtils.isBlank(qTask.getVoiceKey())) {
                holder.layoutAudio.setVisibility(View.VISIBLE);
                // Runs after holder.qTask and the cache entry are set, since initAnimation looks
                // up the drawable by this task's id.
                initAnimation(holder);

                // 有语音内容
                holder.tvContent.setSingleLine(true);
                holder.tvAudioTime.setText(AppContext.getInstance().getContext()
                        .getResources().getString(R.string.record_time, qTask.getVoiceDuration()));
                // The audio bar's tag is what the shared click listener reads to find the task.
                holder.layoutAudio.setTag(holder);

            } else {
                holder.layoutAudio.setVisibility(View.GONE);

                // Without a voice bar, the content may take up to two lines.
                holder.tvContent.setSingleLine(false);
                holder.tvContent.setMaxLines(2);
            }

            holder.tvContent.setText(qTask.getContent());

            // Shows the bracketed status only for tasks that are done and whose status is not 2.
            if (qTask.isDone() && qTask.getStatus() != 2) {
                holder.tvStatusDesc.setVisibility(View.VISIBLE);
                holder.tvStatusDesc.setText(AppContext.getInstance().getContext().getString(R.string.text_in_bracket, qTask.getStatusDesc()));

            } else {
                holder.tvStatusDesc.setVisibility(View.GONE);
            }

            holder.tvBizType.setText(AppContext.getInstance().getContext().getString(R.string.text_in_bracket, qTask.getBizTypeStr()));

            // These icons show only when the flag equals exactly 1, or when attachments is
            // non-blank.
            holder.ivMarkImportant.setVisibility(qTask.getIsOverhead() == 1 ? View.VISIBLE : View.GONE);
            holder.ivAttachment.setVisibility(StringUtils.isNotBlank(qTask.getAttachments()) ? View.VISIBLE : View.GONE);
            holder.ivAlarm.setVisibility(qTask.getRemindFlag() == 1 ? View.VISIBLE : View.GONE);

            if (qTask.getCommentCount() != null && qTask.getCommentCount() > 0) {
                holder.tvCommentCount.setVisibility(View.VISIBLE);
                holder.tvCommentCount.setText(String.valueOf(qTask.getCommentCount()));
            } else {
                holder.tvCommentCount.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * If nothing is playing, the drawable is left untouched. If a task is playing, this row starts
     * its animation when it shows that task and resets it otherwise, so a recycled row does not
     * keep another task's animation running.
     */
    private void initAnimation(ViewHolder viewHolder) {
        int taskId = viewHolder.qTask.getTaskId();
        AnimationDrawable animationDrawable = getAnimation(taskId);
        if (mAudioPlayer.isPlaying()) {
            if (mAudioPlayer.getPlayingId() == taskId) {
                mAudioPlayer.startAnimation(animationDrawable);
            } else {
                mAudioPlayer.resetAnimation(animationDrawable);
            }
        }
    }

    /**
     * Looks up the holder cached under this id and returns its audio icon's background only if the
     * holder still shows that task. For example, a holder cached under task 7 and then rebound to
     * task 9 makes getAnimation(7) return null.
     */
    public AnimationDrawable getAnimation(int msgId) {
        WeakReference<ViewHolder> ref = holderCache.get(new Integer(msgId));
        if (ref != null) {
            ViewHolder viewHolder = ref.get();
            if (viewHolder != null && viewHolder.qTask.getTaskId() == msgId) {
                ImageView imageView = viewHolder.ivAudio;
                if (imageView != null) {
                    // The cast requires the audio icon's background to be an AnimationDrawable.
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.ivAudio.getBackground();
                    return animationDrawable;
                }
            }
        }
        return null;
    }

    /**
     * Returns Long.MAX_VALUE when the data is empty or every create time is null. Times 300, null
     * and 100 give 100.
     */
    public long getMinTime() {
        long minTime = Long.MAX_VALUE;
        for (Object object : getData()) {
            QTask qTask = (QTask) object;
            if (qTask.getCreateTime() != null && qTask.getCreateTime() < minTime) {
                minTime = qTask.getCreateTime();
            }
        }
        return minTime;
    }
}
