/*
 * Binds task-meta items to list rows, reusing each row's views through a holder kept as the row's
 * tag, and sends clicks on the row, its audio block and its more button to a Callback. Each bind
 * also records the holder under the item's meta id as a weak reference, so getAnimation can later
 * find that row's audio icon drawable. The AudioAnimationPlayer given by setAudioPlayer then
 * starts that drawable for the playing id and resets it for other ids. setAudioPlayer must be
 * called before any item with a voice key is bound, since initAnimation uses the player directly.
 * getMinTime scans the data for the oldest creation time.
 */
package com.taobao.daldafen.ui.qtask;

import com.taobao.qianniu.ui.qtask.Utils;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.QTaskMeta;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class QTaskMetaListAdapter extends BaseListAdapter {

    /**
     * Maps a meta id to the holder last bound to it; a later bind with the same id overwrites the
     * entry. After recycling, an entry can still point at a holder now showing another id, which
     * is why getAnimation checks the id again.
     */
    private Map<Integer, WeakReference<ViewHolder>> holderCache = new HashMap<>();

    private View.OnClickListener mOnClickListener;

    private Callback mCallback;

    private AudioAnimationPlayer mAudioPlayer;

    static {
        ReportUtil.by(1916421469);
    }

    public QTaskMetaListAdapter(Callback mCallback) {
        this.mCallback = mCallback;
        // One listener is shared by every row and picks its action by view id; the more button
        // passes only the clicked view, as the anchor.
        this.mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder)v.getTag();
                int i = v.getId();
                if (i == R.id.layout_qtask) {
                    QTaskMetaListAdapter.this.mCallback.onTaskMetaClick(holder.taskMeta);
                } else if (i == R.id.layout_list_audio) {
                    QTaskMetaListAdapter.this.mCallback.onTaskAudioClick(holder.taskMeta);
                } else if (i == R.id.btn_qtask_list_more) {
                    QTaskMetaListAdapter.this.mCallback.onMoreClick(v);
                }
            }
        };
    }

    /**
     * Needed before binding voice rows, since initAnimation calls the player without checking for
     * null.
     */
    public void setAudioPlayer(AudioAnimationPlayer player) {
        this.mAudioPlayer = player;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QTaskMeta taskMeta = (QTaskMeta)getItem(position);
        ViewHolder holder;
        // Listeners are attached only when a row is first inflated; recycled rows keep them and
        // only their holder's data is rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.list_item_qtask, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            holder.layoutQTask.setLongClickable(true);
            holder.layoutQTask.setOnClickListener(mOnClickListener);
            holder.layoutAudio.setOnClickListener(mOnClickListener);
            holder.btnMore.setOnClickListener(mOnClickListener);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // A null item returns the row unchanged, so a recycled view keeps showing its previous
        // content.
        if (taskMeta != null) {
            holder.taskMeta = taskMeta;
            // Refreshed on every bind so the entry for this id points at the holder now displaying
            // it, ahead of initAnimation reading it back.
            holderCache.put(taskMeta.getMetaId(), new WeakReference<>(holder));
            if (StringUtils.isBlank(taskMeta.getReceivers())) { // 无接收人时，在昵称位置显示状态
                if (taskMeta.isTodo()) {
                    holder.tvSenderNick.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qtask_status_red));
                } else {
                    holder.tvSenderNick.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.text_light_gray));
                }
                holder.tvSenderNick.setText(AppContext.getInstance().getContext().getString(R.string.text_in_bracket, taskMeta.getStatusDesc()));
                holder.tvStatusDesc.setVisibility(View.GONE);
            } else { // 有接收人时，显示接收人及状态
                holder.tvSenderNick.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.text_light_gray));
                holder.tvSenderNick.setText(AppContext.getInstance().getContext().getString(R.string.text_qtask_receiver_nick, taskMeta.getReceivers()));
                if (taskMeta.isTodo()) {
                    holder.tvStatusDesc.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.qtask_status_red));
                } else {
                    holder.tvStatusDesc.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.text_light_gray));
                }
                holder.tvStatusDesc.setText(AppContext.getInstance().getContext().getString(R.string.text_in_bracket, taskMeta.getStatusDesc()));
                holder.tvStatusDesc.setVisibility(View.VISIBLE);
            }


            // A null or non-positive time clears the text rather than leaving a recycled row's
            // time in place.
            if (taskMeta.getCreateTime() != null && taskMeta.getCreateTime() > 0) {
                holder.tvCreateTime.setText(Utils.getFormatTime(taskMeta.getCreateTime()));
            } else {
                holder.tvCreateTime.setText("");
            }

            // Without audio the content may wrap to two lines; setSingleLine(false) undoes the
            // single-line mode a recycled voice row may have set.
            if (StringUtils.isBlank(taskMeta.getVoiceKey())) {
                holder.layoutAudio.setVisibility(View.GONE);
                holder.tvContent.setSingleLine(false);
                holder.tvContent.setMaxLines(2);
            } else {
                holder.layoutAudio.setVisibility(View.VISIBLE);
                // 初始化动画
                initAnimation(holder);
                // The click listener reads the holder from this tag to find which meta's audio was
                // tapped.
                holder.layoutAudio.setTag(holder);
                holder.tvContent.setSingleLine(true);
                holder.tvAudioTime.setText(AppContext.getInstance().getContext().getResources().getString(R.string.record_time, taskMeta.getVoiceDuration()));
            }
            holder.tvContent.setText(taskMeta.getContent());
            holder.tvBizType.setText(AppContext.getInstance().getContext().getString(R.string.text_in_bracket, taskMeta.getBizTypeStr()));
            // Only an overhead value of exactly 1 shows the important mark; any other value hides
            // it.
            holder.ivMarkImportant.setVisibility(taskMeta.getIsOverhead() == 1 ? View.VISIBLE : View.GONE);
            holder.ivAttachment.setVisibility(StringUtils.isNotBlank(taskMeta.getAttachments()) ? View.VISIBLE : View.GONE);
            if (taskMeta.getCommentCount() != null && taskMeta.getCommentCount() > 0) {
                holder.tvCommentCount.setVisibility(View.VISIBLE);
                holder.tvCommentCount.setText(String.valueOf(taskMeta.getCommentCount()));
            } else {
                holder.tvCommentCount.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Does nothing while the player is idle. While it is playing, this row's drawable is started
     * if the playing id equals the row's meta id and reset otherwise, so a recycled view that was
     * animating for another task stops. The lookup goes through holderCache, which getView has
     * just updated for this id.
     */
    private void initAnimation(ViewHolder holder) {
        int metaId = holder.taskMeta.getMetaId();
        if (mAudioPlayer.isPlaying()) {
            AnimationDrawable animation = getAnimation(metaId);
            if (mAudioPlayer.getPlayingId() == metaId) {
                mAudioPlayer.startAnimation(animation);
            } else {
                mAudioPlayer.resetAnimation(animation);
            }
        }

    }

    /**
     * 根据metaID获取对应的动画
     */
    public AnimationDrawable getAnimation(int qtaskId) {
        // Returns null when the id has no entry, the weak reference is cleared, the holder is now
        // bound to a different id, or the holder has no audio icon; the cast expects the icon's
        // background to be an AnimationDrawable.
        AnimationDrawable animation = null;
        WeakReference<ViewHolder> ref = holderCache.get(qtaskId);
        if (ref != null) {
            ViewHolder holder = ref.get();
            if (holder != null && holder.taskMeta.getMetaId() == qtaskId && holder.ivAudio != null) {
                animation = (AnimationDrawable)holder.ivAudio.getBackground();
            }
        }
        return animation;
    }

    /**
     * Items with a null time are skipped, so empty data, or data whose times are all null, yields
     * Long.MAX_VALUE. For times 300, null and 120 the loop keeps 300, skips null, then lowers to
     * 120. Every item is cast to QTaskMeta.
     */
    public long getMinTime() {
        // 找出最小的时间戳
        long oldestTime = Long.MAX_VALUE;
        for (Object item : getData()) {
            QTaskMeta taskMeta = (QTaskMeta)item;
            if (taskMeta.getCreateTime() != null && taskMeta.getCreateTime() < oldestTime) {
                oldestTime = taskMeta.getCreateTime();
            }
        }
        return oldestTime;
    }

    /**
     * Receives the row actions dispatched by the shared click listener.
     */
    public interface Callback {

        void onTaskMetaClick(QTaskMeta taskMeta);

        void onTaskAudioClick(QTaskMeta taskMeta);

        void onMoreClick(View anchor);
    }

    /**
     * Created once per inflated row and stored as its tag; the casts in the constructor must match
     * the view types in list_item_qtask.
     */
    static class ViewHolder {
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
        TextView tvCommentCount;
        ImageView btnMore;

        /**
         * Reassigned on every bind, so clicks and animation lookups always see the item the row
         * currently shows.
         */
        private QTaskMeta taskMeta;

        static {
            ReportUtil.by(1469076088);
        }

        public ViewHolder(View convertView) {
            layoutQTask = (RelativeLayout)convertView.findViewById(R.id.layout_qtask);
            tvSenderNick = (TextView)convertView.findViewById(R.id.tv_sender_nick);
            tvCreateTime = (TextView)convertView.findViewById(R.id.tv_create_time);
            layoutAudio = (LinearLayout)convertView.findViewById(R.id.layout_list_audio);
            ivAudio = (ImageView)convertView.findViewById(R.id.iv_list_audio);
            tvAudioTime = (TextView)convertView.findViewById(R.id.tv_list_audio_time);
            tvContent = (TextView)convertView.findViewById(R.id.tv_content);
            tvBizType = (TextView)convertView.findViewById(R.id.tv_biz_type);
            tvStatusDesc = (TextView)convertView.findViewById(R.id.tv_status_desc);
            ivMarkImportant = (ImageView)convertView.findViewById(R.id.iv_mark_important);
            ivAttachment = (ImageView)convertView.findViewById(R.id.iv_attachment);
            tvCommentCount = (TextView)convertView.findViewById(R.id.tv_comment_count);
            btnMore = (ImageView)convertView.findViewById(R.id.btn_qtask_list_more);
        }
    }
}
