/*
 * Shows a voice or video call record in a chat and lets a tap start a new call of the same kind.
 * onBindView colours the text and icon by side and parses the message's extension data. It builds
 * the text from a resource key, falling back to the raw message content, and appends the first
 * action's label. It then picks the voice or video icon and sets a debounced click handler that
 * asks the presenter to start the call. isVoice is written on each bind and read by that handler
 * when the tap happens.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

public class CloudVideoVoiceChattingItem extends ContactsChattingItem {
    /**
     * Time of the last accepted tap, used for the 300 ms debounce in the click handler.
     */
    private long lastClickTime;
    protected static final int colorWhite = Color.rgb(255, 255, 255);
    protected static final int colorGrey = Color.rgb(51, 51, 51);
    /**
     * Starts as true. Each bind that gets past the extension-data check overwrites it.
     */
    private boolean isVoice = true;

    public CloudVideoVoiceChattingItem(Context context, ImMessage imMessage, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isLeft) {
        super(context, imMessage, type, presenterChat, pageTrackInfo, isLeft);
    }

    @Override
    public void onBindView(View v, ImMessage imMessage, boolean isLeft) {
        CloudVideoVoiceTalkChattingType.ViewHolder viewHolder = (CloudVideoVoiceTalkChattingType.ViewHolder) v
                .getTag();

        // The colours are set before parsing, so they still apply when the extension data is
        // missing and the method returns early.
        if (isLeft) {
            viewHolder.tvContent.setTextColor(colorWhite);
            viewHolder.tvContent.setLinkTextColor(colorWhite);
            viewHolder.ivIcon.setColorFilter(Color.parseColor("#ffffff"));
        } else {
            viewHolder.tvContent.setTextColor(colorGrey);
            viewHolder.tvContent.setLinkTextColor(colorGrey);
            viewHolder.ivIcon.setColorFilter(colorGrey);
        }

        IcbuExtData icbuExtData = HermesAtmUtils.parseIcbuData(imMessage);
        if (null == icbuExtData) {
            return;
        }

        // Looks up the text for the key and substitutes its parameters. An empty key gives "".
        CharSequence content = !TextUtils.isEmpty(icbuExtData.contentMcmsKey) ? AbsIcbuChattingItem.replaceText(
                AbsIcbuChattingItem.getResString(mContext, icbuExtData.contentMcmsKey),
                icbuExtData.contentMcmsParams) : "";

        // An empty result, or a result equal to the key itself, counts as not found, and the raw
        // message content is used instead.
        if (TextUtils.isEmpty(content) || content.equals(icbuExtData.contentMcmsKey)) {
            content = mMessage.getMessageElement().content();
        }
        // The check ignores case, so a key containing "Voice" selects a voice call. A null key, or
        // any key without "voice", selects video.
        isVoice = icbuExtData.contentMcmsKey != null && icbuExtData.contentMcmsKey.toLowerCase().contains("voice");
        CharSequence tip = content;
        // Only the first action is used. Any others are ignored.
        if (icbuExtData.actions != null && icbuExtData.actions.size() != 0) {
            IcbuExtData.Action action = icbuExtData.actions.get(0);
            String actionContent = AbsIcbuChattingItem.getResString(mContext, action.actionMcmsKey);
            // Falls back to the action's plain name when the resource lookup gives an empty
            // string.
            if (actionContent.isEmpty()) {
                actionContent = action.actionName;
            }
            tip += " " + actionContent;
            if (!isLeft) {
                SpannableString spannableString = new SpannableString(tip);
                // The span starts at tip.length() minus the label length, so it covers exactly the
                // appended label. For example, content "Call ended" (10 chars) plus " " plus "Call
                // back" (9) gives length 20, coloured from 11 to 20.
                spannableString.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)),
                        tip.length() - actionContent.length(), spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvContent.setText(spannableString);
            } else {
                viewHolder.tvContent.setText(tip);
            }
        } else {
            viewHolder.tvContent.setText(tip);
        }
        viewHolder.ivIcon.setImageResource(!isVoice ? R.drawable.ic_video_call : R.drawable.ic_voice_call);

        viewHolder.llContent.setOnClickListener((view) -> {
            // A tap within 300 ms of the last accepted tap is ignored, so a double tap does not
            // start two calls.
            if (System.currentTimeMillis() - lastClickTime < 300L)
                return;
            lastClickTime = System.currentTimeMillis();
            if (isVoice) {
                mPresenterChat.startVoiceTalk();
            } else {
                mPresenterChat.startVideoTalk();
            }
        });
    }


    /**
     * Left empty; taps are handled by the listener set on llContent during bind.
     */
    @Override
    public void onItemClick(View v, int contentViewResId) {
    }
}
