/*
 * Binds task rows that can show a voice clip, a business label with ID, linkified content and an
 * attachment grid. Attachment lists come from the LongSparseArray given to setAttachmentArray,
 * keyed by task ID. Taps on the audio layout and the business ID go through one shared listener to
 * AdapterCallback. That listener finds the task through the ViewHolder stored as the tapped view's
 * tag. holderCache maps each task ID to the holder last bound to it, which lets getAnimation and
 * AudioAnimationPlayer start or reset the speaker animation for a given task. initAnimation uses
 * mAudioPlayer without a null check, so setAudioPlayer needs to run before rows with a voice key
 * are bound.
 */
package com.taobao.daldafen.ui.qtask;

import com.taobao.qianniu.ui.qtask.Utils;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.collection.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.PatchedTextView;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.QTaskBizType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QTaskDetailListAdapter extends BaseListAdapter {

    /**
     * Attachment lists keyed by task ID; null until setAttachmentArray is called.
     */
    private LongSparseArray<ArrayList<RemoteFile>> mAttachmentArray;

    /**
     * Task ID to the holder last bound to it; weak references do not keep recycled holders
     * reachable, and a stale entry can point at a holder since rebound to another task.
     */
    private Map<Integer, WeakReference<ViewHolder>> holderCache = new HashMap<Integer, WeakReference<ViewHolder>>();

    private Account mAccount;

    private AdapterCallback mCallback;

    private AudioAnimationPlayer mAudioPlayer;
    private View.OnClickListener mOnClickListener;

    static {
        ReportUtil.by(-1512346799);
    }

    public QTaskDetailListAdapter(final Account account, final AdapterCallback callback) {
        mAccount = account;
        mCallback = callback;
        // One listener serves every row; the view ID picks the callback, and the holder comes from
        // the view's tag set in getView or setTaskContent.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                int i = v.getId();
                if (i == R.id.lyt_qtask_audio) {
                    mCallback.onTaskAudioClick(holder.qTask);

                } else if (i == R.id.txt_qtask_biz_id) {
                    mCallback.onTaskBizClick(holder.qTask);

                }
            }
        };
    }

    /**
     * Replaces the whole array and rebinds every visible row.
     */
    public void setAttachmentArray(LongSparseArray<ArrayList<RemoteFile>> attachmentArray) {
        this.mAttachmentArray = attachmentArray;
        notifyDataSetChanged();
    }

    public void setAudioPlayer(AudioAnimationPlayer player) {
        mAudioPlayer = player;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        final QTask qTask = (QTask) getItem(index);
        ViewHolder holder;

        if (convertView == null) {
            Context context = AppContext.getInstance().getContext();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_transferred_qtask, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Listeners are attached only on inflation; because they read the holder from the tag,
            // recycled rows report the task they currently show.
            holder.audioLayout.setOnClickListener(mOnClickListener);
            holder.bizId.setOnClickListener(mOnClickListener);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (qTask != null) {

            holder.qTask = qTask;
            // Registers this holder under the task ID before initAnimation, so getAnimation finds
            // this row's image.
            holderCache.put(qTask.getTaskId(), new WeakReference<>(holder));

            if (StringUtils.isBlank(qTask.getVoiceKey())) {
                holder.audioLayout.setVisibility(View.GONE);
            } else {
                holder.audioLayout.setVisibility(View.VISIBLE);
                initAnimation(holder);
                holder.audioTime.setText(
                        AppContext.getInstance().getContext().getString(R.string.record_time,
                                qTask.getVoiceDuration()));
                // The audio layout's tag lets the shared listener find the task.
                holder.audioLayout.setTag(holder);
            }

            setTaskContent(holder);

            if (StringUtils.isBlank(qTask.getAttachments())) {
                holder.attachments.setVisibility(View.GONE);
            } else {
                // With no array, or an empty one, the grid stays hidden even when the task names
                // attachments.
                if (mAttachmentArray != null && mAttachmentArray.size() > 0) {
                    // A new AttachmentAdapter is built on each bind from the list stored under
                    // this task's ID.
                    final ArrayList<RemoteFile> remoteFiles = mAttachmentArray.get(
                            qTask.getTaskId().intValue());
                    final AttachmentAdapter attachmentAdapter = new AttachmentAdapter(
                            mAccount.getUserId().longValue());
                    attachmentAdapter.addRemoteData(remoteFiles);
                    holder.attachments.setAdapter(attachmentAdapter);
                    // The grid is shown only when the adapter ends up with at least one file.
                    holder.attachments.setVisibility(
                            attachmentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                    holder.attachments
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // The tap reports the adapter's own file list and the tapped
                                    // index.
                                    mCallback.onTaskAttachmentClick(
                                            attachmentAdapter.getRemoteFiles(),
                                            position);
                                }
                            });
                } else {
                    holder.attachments.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * For the TRADE business type, the bracketed type and the clickable ID go in their own layout
     * and the content stands alone. For any other type that layout is hidden and the content
     * becomes the bracketed type string, a space, then the task's content.
     */
    private void setTaskContent(ViewHolder holder) {
        final Context context = AppContext.getInstance().getContext();
        String qTaskContentStr;
        if (StringUtils.equals(holder.qTask.getBizType(), QTaskBizType.TRADE.toString())) {
            qTaskContentStr = holder.qTask.getContent();
            holder.bizLayout.setVisibility(View.VISIBLE);
            holder.bizType.setText(
                    context.getString(R.string.text_in_bracket, holder.qTask.getBizTypeStr()));
            holder.bizId.setText(holder.qTask.getBizId());
            holder.bizId.setTag(holder);
        } else {
            holder.bizLayout.setVisibility(View.GONE);
            qTaskContentStr = context.getString(R.string.text_in_bracket,
                    holder.qTask.getBizTypeStr())
                    + " " + holder.qTask.getContent();
        }

        // The user ID is set on the view and the account is passed to linkifying the text.
        holder.content.setUserId(mAccount.getUserId());
        holder.content.setText(Utils.linkifyText(qTaskContentStr, mAccount));
    }

    /**
     * Acts only while the player is playing: the task with the playing ID gets its animation
     * started and any other gets it reset; when nothing plays the drawable is left alone.
     */
    private void initAnimation(ViewHolder holder) {
        int qTaskId = holder.qTask.getTaskId().intValue();
        AnimationDrawable animationDrawable = getAnimation(qTaskId);
        if (mAudioPlayer.isPlaying()) {
            if (mAudioPlayer.getPlayingId() == qTaskId) {
                mAudioPlayer.startAnimation(animationDrawable);
            } else {
                mAudioPlayer.resetAnimation(animationDrawable);
            }
        }
    }

    /**
     * Returns null when there is no entry, the holder has been collected, it now holds a different
     * task, or it has no image view; the image background is cast to AnimationDrawable.
     */
    public AnimationDrawable getAnimation(int qTaskId) {
        AnimationDrawable animationDrawable = null;
        WeakReference<ViewHolder> reference = holderCache.get(qTaskId);
        if (reference != null) {
            ViewHolder viewHolder = reference.get();
            if (viewHolder != null && viewHolder.qTask.getTaskId().intValue() == qTaskId) {
                ImageView audioImage = viewHolder.audioImage;
                if (audioImage != null) {
                    animationDrawable = (AnimationDrawable) audioImage.getBackground();
                }
            }
        }

        return animationDrawable;
    }

    static class ViewHolder {
        ImageView audioImage;
        TextView audioTime;
        LinearLayout audioLayout;
        TextView bizType;
        TextView bizId;
        LinearLayout bizLayout;
        PatchedTextView content;
        GridView attachments;

        /**
         * Task last bound to this row; read by the click listener and by getAnimation's ID check.
         */
        QTask qTask;

        static {
            ReportUtil.by(1200073732);
        }

        ViewHolder(View itemView) {
            audioImage = (ImageView) itemView.findViewById(R.id.img_qtask_audio);
            audioTime = (TextView) itemView.findViewById(R.id.txt_qtask_audio_time);
            audioLayout = (LinearLayout) itemView.findViewById(R.id.lyt_qtask_audio);
            bizType = (TextView) itemView.findViewById(R.id.txt_qtask_biz_type);
            bizId = (TextView) itemView.findViewById(R.id.txt_qtask_biz_id);
            bizLayout = (LinearLayout) itemView.findViewById(R.id.lyt_qtask_biz);
            content = (PatchedTextView) itemView.findViewById(R.id.txt_qtask_content);
            attachments = (GridView) itemView.findViewById(R.id.grid_qtask_attachment);
        }
    }

    /**
     * Receives row taps: the audio layout, an attachment with its list and index, and the business
     * ID.
     */
    public interface AdapterCallback {

        public void onTaskAudioClick(QTask qTask);

        public void onTaskAttachmentClick(ArrayList<RemoteFile> remoteFiles, int position);

        public void onTaskBizClick(QTask qTask);
    }

}
