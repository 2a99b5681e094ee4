/*
 * Renders a sent message that was translated before sending. It shows the translated text and,
 * when a source exists and source display is on, the original under a divider line. Each bind sets
 * the background and attaches the click and long-click listeners to the row view itself. Clicks
 * are posted to a lazily created main-looper Handler, whose callback opens the full text when two
 * taps on the same view land within the double-tap timeout. A long press opens a menu for copy,
 * forward, optional reply and showing or hiding the original.
 */
package android.alibaba.hermes.im.model.impl;

import com.alibaba.hermes.im.FullTextActivity;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.view.EmojiTextView;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

public class TextSendTranslateChatItem extends ContactsChattingItem implements View.OnLongClickListener {
    /**
     * Only forwards the tap: it posts TAP with the view as obj, and all timing happens in
     * mCallback.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper(), mCallback);
            }
            mHandler.obtainMessage(TAP, view).sendToTarget();
        }
    };

    public TextSendTranslateChatItem(Context context, ImMessage msg, int viewType, PresenterChat presenterChat, PageTrackInfo trackInfo, boolean checkable) {
        super(context, msg, viewType, presenterChat, trackInfo, checkable);
    }

    /**
     * 点击事件，同一视图双击时显示全文
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        // Time and view of the last recorded single tap, kept across messages inside this
        // callback.
        long mLatestTapTime = 0;
        View mView = null;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TAP:
                    if (msg.obj instanceof View) {

                        View view = (View) msg.obj;
                        long duration = System.currentTimeMillis() - mLatestTapTime;

                        // Example with a 300 ms timeout: taps at 1000 and 1200 on the same view
                        // open the full text. The time is not updated on that double tap, so a tap
                        // at 1250 also opens it, measured from 1000.
                        if (duration < DOUBLE_TAP_TIMEOUT && view == mView) {
                            showFullText(mMessage.getMessageElement().content());
                            return true;
                        }
                        mLatestTapTime = System.currentTimeMillis();
                        mView = view;
                    }
                    return true;
                default:
                    return false;
            }
        }
    };
    private Handler mHandler;

    /**
     * Read once from ViewConfiguration as the window for a double tap.
     */
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    /**
     * The only message what value this item posts.
     */
    private static final int TAP = 3;
    /**
     * White is used when checkable, and the dark grey (51, 51, 51) otherwise, for both texts and
     * their links.
     */
    private static final int mColorWhite = Color.rgb(255, 255, 255);
    private static final int mColorGrey = Color.rgb(51, 51, 51);

    @Override
    public void onBindView(View view, ImMessage message, boolean checkable) {
        TextSendTranslateChatType.ViewHolder holder = (TextSendTranslateChatType.ViewHolder) view.getTag();

        view.setBackgroundResource(getContentBg(checkable));
        // Listeners are set on every bind because row views are reused between items.
        view.setOnClickListener(mOnClickListener);
        view.setOnLongClickListener(this);

        if (checkable) {
            holder.text.setTextColor(mColorWhite);
            holder.text.setLinkTextColor(mColorWhite);
            holder.sourceText.setTextColor(mColorWhite);
            holder.sourceText.setLinkTextColor(mColorWhite);
        } else {
            holder.text.setTextColor(mColorGrey);
            holder.text.setLinkTextColor(mColorGrey);
            holder.sourceText.setTextColor(mColorGrey);
            holder.sourceText.setLinkTextColor(mColorGrey);
        }
        String content = HermesUtils.replaceNewLineCode(message.getMessageElement().content());
        holder.text.setText(EmojiTextView.getSmilySpan(mContext, content));

        // Both a non-empty source and the global input-translate source flag are needed to show
        // the original.
        String source = HermesAtmUtils.getInputTranslateSource(mMessage);
        boolean showSource = !TextUtils.isEmpty(source) && HermesAtmUtils.inputTranslateSourceOpen();
        if (showSource) {
            holder.sourceLine.setVisibility(View.VISIBLE);
            holder.sourceText.setVisibility(View.VISIBLE);
            // content is reused for the source text after the translated text has been set.
            content = HermesUtils.replaceNewLineCode(source);
            holder.sourceText.setText(EmojiTextView.getSmilySpan(mContext, content));
        } else {
            holder.sourceLine.setVisibility(View.GONE);
            holder.sourceText.setVisibility(View.GONE);
        }
    }

    /**
     * The full-text screen gets the plain translated content with the HTML flag off.
     */
    private void showFullText(CharSequence charSequence) {
        FullTextActivity.start(getContext(), charSequence, false);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false without a message lets the long press go unconsumed.
        if (mMessage == null) {
            return false;
        }
        final ArrayList<String> menuList = new ArrayList<>();
        menuList.add(mContext.getString(R.string.common_copy));
        menuList.add(mContext.getString(R.string.alicloud_driver_preview_image_forward));

        // Reply here depends only on the module option, with no chat type check.
        if (mHermesModuleOptions.isEnableReply()) {
            menuList.add(mContext.getString(R.string.atm_chat_action_reply));
        }

        // Exactly one of hide or show original is offered, chosen by the current global flag.
        if (HermesAtmUtils.inputTranslateSourceOpen()) {
            menuList.add(mContext.getString(R.string.im_translation_input_menu_hideoriginal));
        } else {
            menuList.add(mContext.getString(R.string.im_translation_input_menu_showoriginal));
        }

        final ContextMenuDialog dialog = new ContextMenuDialog(mContext);
        dialog.setMenuArray(menuList);
        dialog.setOnItemClickListener((parent, view1, position, id) -> {
            String itemStr = dialog.getItem(position);
            if (itemStr.equals(mContext.getString(R.string.common_copy))) {
                ImEngine.with().getImMessageService().copyMessage(mMessage.getId(), mMessage.getConversationId());
                BusinessTrackInterface.getInstance().onClickEvent(
                        mPageTrackInfo, "TranslatedMessageCopy");
            } else if (itemStr.equals(mContext.getString(R.string.alicloud_driver_preview_image_forward))) {
                mPresenterChat.forwardCheckUser(new ForwardMessage(mMessage.getId(), mMessage.getConversationId()));
                BusinessTrackInterface.getInstance().onClickEvent(
                        mPageTrackInfo, "TranslatedMessageForward");
            } else if (itemStr.equals(mContext.getString(R.string.atm_chat_action_reply))) {
                mPresenterChat.replyMessage(mMessage);
                BusinessTrackInterface.getInstance().onClickEvent(
                        mPageTrackInfo, "Reply");
            } else if (itemStr.equals(mContext.getString(R.string.im_translation_input_menu_hideoriginal))) {
                mPresenterTranslate.toggleSource(false);
                BusinessTrackInterface.getInstance().onClickEvent(
                        mPageTrackInfo, "TranslatedMessageHideOriginal");
            } else if (itemStr.equals(mContext.getString(R.string.im_translation_input_menu_showoriginal))) {
                mPresenterTranslate.toggleSource(true);
                BusinessTrackInterface.getInstance().onClickEvent(
                        mPageTrackInfo, "TranslatedMessageShowOriginal");
            }
        });
        dialog.show();
        // Returns true so the long press is consumed after the menu is shown.
        return true;
    }
}
