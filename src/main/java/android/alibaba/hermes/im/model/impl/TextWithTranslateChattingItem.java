/*
 * Renders a text message as a source bubble, a translated bubble and a translate status bar,
 * choosing what to show from the translation state the translate presenter reports on each bind.
 * onBindView sets mTranslatedContent and mIsTranslatedTextShown, and the long-press menu and the
 * double-tap handler read them later, so those actions work on whatever the last bind showed. Taps
 * go through onItemClick into a main-looper Handler whose callback tells single taps from double
 * taps. For one-page messages the text passes through handleHtml, which turns lists into indented
 * lines and each table into an icon followed by a link that opens the full text.
 */
package android.alibaba.hermes.im.model.impl;

import com.alibaba.hermes.im.FullTextActivity;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.util.HtmlUtil;
import android.alibaba.hermes.im.view.EmojiTextView;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.model.translate.TranslateInfo;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import org.xml.sax.XMLReader;

import java.util.ArrayList;

/**
 * Shows a text message's source bubble, an optional translated bubble below it and a translate
 * status bar. A single tap toggles the time display after a short delay. A double tap cancels that
 * and opens the full text.
 */
public class TextWithTranslateChattingItem extends ContactsChattingItem {
    /**
     * Created lazily in onItemClick on the main looper with mCallback. It holds the pending
     * SINGLE_TAP message so that a second tap can cancel it.
     */
    private Handler mHandler;
    /**
     * Time of the previous tap in milliseconds. A value of 0 means no tap is waiting for a
     * partner, so the next tap always counts as a first tap.
     */
    private long mCurTapTime = 0;

    private static final int SINGLE_TAP = 1;
    private static final int DOUBLE_TAP = 2;
    /**
     * Read once for the class. Two taps closer together than this many milliseconds form a double
     * tap.
     */
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Fixed at construction from the message. It selects HTML rendering in onBindView and HTML
     * mode when the full source text is opened from a table link.
     */
    private final boolean mOnePage;
    /**
     * Text for the translated bubble, recomputed on every bind; null or empty hides that bubble.
     * Copy, forward and double tap on the translated bubble all use this value.
     */
    private String mTranslatedContent = null;
    /**
     * Whether the last bind showed the translated bubble. On long press it picks between the
     * untranslate entry and the translate entry.
     */
    private boolean mIsTranslatedTextShown = true;

    public TextWithTranslateChattingItem(Context context, ImMessage messageInfo, int bizType, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isLeft) {
        super(context, messageInfo, bizType, presenterChat, pageTrackInfo, isLeft);
        mOnePage = HermesUtils.isOnePageMessage(messageInfo);
    }

    /**
     * Each bind first resets backgrounds, visibility, colours and listeners, so no state from an
     * earlier bind of the same view carries over.
     */
    @Override
    public void onBindView(View convertView, ImMessage messageInfo, boolean isLeft) {
        TextWithTranslateChattingType.ViewHolder holder = (TextWithTranslateChattingType.ViewHolder) convertView.getTag();

        convertView.setBackgroundResource(R.drawable.transparent_background);
        holder.sourceContentView.setBackgroundResource(getContentBg(isLeft));
        holder.translatedContentView.setBackgroundResource(getContentBg(isLeft));
        holder.statusContentView.setBackgroundResource(getContentBg(isLeft));

        holder.statusContentView.setVisibility(View.GONE);
        holder.translatedContentView.setVisibility(View.GONE);

        holder.sourceContentView.setOnLongClickListener(mOnLongClickListener);
        holder.translatedContentView.setOnLongClickListener(mOnLongClickListener);

        // True once the user asked for a translation through the menu (see translateMessage). It
        // decides whether a failed or unchanged result still fills the translated bubble with the
        // source text.
        final boolean shouldShowTranslatedMessageWhenFailed = mPresenterTranslate.shouldShowTranslatedMessageWhenFailed(messageInfo.getId());

        if (isLeft) {
            holder.text.setTextColor(colorWhite);
            holder.text.setLinkTextColor(colorWhite);

            holder.translatedText.setTextColor(colorWhite);
            holder.translatedText.setLinkTextColor(colorWhite);
        } else {
            holder.text.setTextColor(colorGrey);
            holder.text.setLinkTextColor(colorGrey);

            holder.translatedText.setTextColor(colorGrey);
            holder.translatedText.setLinkTextColor(colorGrey);
        }

        String displayTextAtBar = null;
        // Reset before the switch so that states without content (0 and 1) never show text left
        // over from an earlier bind.
        mTranslatedContent = null;

        TranslateInfo info = mPresenterTranslate.getTranslateState(messageInfo);
        // Missing translate info counts as state 0, which leaves the bar text null and both extra
        // bubbles hidden.
        final int state = (info != null) ? info.getState() : 0;

        final String sourceContent = messageInfo.getMessageElement().content();

        // 1: translating, 2: translated content available, 3 and 4: source text is shown as result
        switch (state) {
            default:
            case 0:
                break;
            case 1:
                displayTextAtBar = mContext.getString(R.string.im_translation_message_translating);

                holder.stateSingleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_ing, 0, 0, 0);

                changeTranslateStatus(holder, false);
                break;
            case 3:
            case 4:
                // With the flag set, the source text is echoed in the translated bubble. Otherwise
                // the empty string hides that bubble further down, even though
                // changeTranslateStatus made it visible.
                mTranslatedContent = shouldShowTranslatedMessageWhenFailed ? sourceContent : "";

                displayTextAtBar = mContext.getString(R.string.im_translation_message_translate_source);

                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_success, 0, 0, 0);

                changeTranslateStatus(holder, true);
                break;
            case 2:
                mTranslatedContent = info.getContent();
                // A translation identical to the source is hidden unless the user asked for it.
                // For example, source "OK" translated to "OK" shows only one bubble.
                if (TextUtils.equals(mTranslatedContent, sourceContent) && !shouldShowTranslatedMessageWhenFailed) {
                    mTranslatedContent = "";
                }

                displayTextAtBar = mContext.getString(R.string.im_translation_message_translate_source);

                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_success, 0, 0, 0);

                changeTranslateStatus(holder, true);
                break;
        }

        final String content = HermesUtils.replaceNewLineCode(sourceContent);
        if (mOnePage) {
            CharSequence charSequence = handleHtml(holder.text, mContext, content);
            // A converted HTML paragraph can leave a trailing "\n\n". It is cut so the bubble has
            // no empty lines at the bottom.
            if (charSequence.toString().endsWith("\n\n")) {
                charSequence = charSequence.subSequence(0, charSequence.length() - 2);
            }

            holder.text.setText(EmojiTextView.getSmilySpan(mContext, charSequence));
            // Needed so the ClickableSpan that handleHtml places after a table icon receives taps.
            holder.text.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.text.setText(EmojiTextView.getSmilySpan(mContext, content));
        }

        // This check runs after the switch and overrides the visibility that changeTranslateStatus
        // set.
        if (TextUtils.isEmpty(mTranslatedContent)) {
            mIsTranslatedTextShown = false;
            holder.translatedContentView.setVisibility(View.GONE);
            holder.translatedText.setVisibility(View.GONE);
        } else {
            mIsTranslatedTextShown = true;

            holder.translatedContentView.setVisibility(View.VISIBLE);
            holder.translatedText.setVisibility(View.VISIBLE);
            if (mOnePage) {
                final CharSequence charSequence = handleHtml(holder.translatedText, mContext, mTranslatedContent);
                holder.translatedText.setText(EmojiTextView.getSmilySpan(mContext, charSequence));
            } else {
                holder.translatedText.setText(EmojiTextView.getSmilySpan(mContext, mTranslatedContent));
            }
        }

        // Both bar views get the same text. The switch decided which container is visible and gave
        // the icon to only one of them.
        holder.stateText.setText(displayTextAtBar);
        holder.stateSingleText.setText(displayTextAtBar);
    }

    /**
     * hide "translate now" view, and show translated content
     */
    private void changeTranslateStatus(TextWithTranslateChattingType.ViewHolder holder, boolean isTranslated) {
        // False (translating) shows the status bar alone. True shows the translated bubble, which
        // onBindView hides again if the content is empty.
        if (isTranslated) {
            holder.statusContentView.setVisibility(View.GONE);
            holder.translatedContentView.setVisibility(View.VISIBLE);
        } else {
            holder.statusContentView.setVisibility(View.VISIBLE);
            holder.translatedContentView.setVisibility(View.GONE);
        }
    }

    /**
     * SINGLE_TAP toggles the time. DOUBLE_TAP opens the full text of the tapped bubble.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SINGLE_TAP:
                    toggleTime();
                    break;

                case DOUBLE_TAP:
                    // msg.obj is the view passed to onItemClick. Its id picks either the raw
                    // source text or mTranslatedContent, and both open without HTML rendering.
                    final View v = (View) msg.obj;
                    showFullText(v.getId() == R.id.chat_text_source_content ? mMessage.getMessageElement().content() : mTranslatedContent);
                    break;

                default:
                    // Message codes other than the two tap codes are not consumed here.
                    return false;
            }
            return true;
        }
    };

    @Override
    protected int getMessageBizType() {
        return 1;
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), mCallback);
        }

        // Example with a 300 ms timeout: taps at 1000 and 1200 give 200 < 300, so the pending
        // single tap is removed and a double tap is sent. mCurTapTime is reset to 0, so a third
        // tap at 1250 starts over as a single tap.
        final long lastTapTime = mCurTapTime;
        mCurTapTime = System.currentTimeMillis();
        if (mCurTapTime - lastTapTime < DOUBLE_TAP_TIMEOUT) {
            mCurTapTime = 0;

            mHandler.removeMessages(SINGLE_TAP);
            mHandler.obtainMessage(DOUBLE_TAP, view).sendToTarget();
        } else {
            // The single tap fires 10 ms after the double-tap window closes, so a second tap
            // inside the window can still remove it.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(SINGLE_TAP, view), DOUBLE_TAP_TIMEOUT + 10);
        }

        trackMCMessageClick();
    }

    @Override
    protected boolean canTapShowTime() {
        return true;
    }

    private CharSequence handleHtml(final TextView textView, final Context context, String str) {
        // Each table and its contents collapse to an empty table pair, matched case-insensitively
        // and across line breaks, so only a placeholder reaches the tag handler.
        str = str.replaceAll("(?is)<table.*?>.*?</table>", "<table></table>");
        // Any other tag, such as <br> or <span class="x">, becomes a space. Tags whose names begin
        // with strong, table, p, li, ul or ol are left for Html.fromHtml.
        str = str.replaceAll("<(?!strong|/strong|table|/table|p|/p|li|/li|ul|/ul|ol|/ol)(.*?)>", " ");

        Html.TagHandler handler = new Html.TagHandler() {
            // first alternates on each li call, because the opening flag is not checked: the first
            // call of a pair writes the marker and the second re-arms it. index numbers ordered
            // items and restarts at 1 on each opening ol.
            boolean first = true;
            String parent = null;
            int index = 1;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if (tag.equals("ul")) {
                    // parent is set on opening and closing tags alike, so it keeps the last list
                    // kind seen.
                    parent = "ul";
                } else if (tag.equals("ol")) {
                    parent = "ol";
                    if (opening) {
                        index = 1;
                    }
                }

                if (tag.equals("li")) {
                    if ("ul".equals(parent)) {
                        if (first) {
                            output.append("\n\t\u2022");
                            first = false;
                        } else {
                            first = true;
                        }
                    } else {
                        if (first) {
                            // For example, three items in an ol produce "\n\t1. ", "\n\t2. " and
                            // "\n\t3. ".
                            output.append("\n\t" + index + ". ");
                            first = false;
                            index++;
                        } else {
                            first = true;
                        }
                    }
                }

                if (TextUtils.equals(tag, "table")) {
                    if (opening) {
                        // Marks where the table begins. The end callback below receives the start
                        // and end positions in the same builder.
                        HtmlUtil.start((SpannableStringBuilder) output, new HtmlUtil.HtmlTag.Table());
                    } else {
                        HtmlUtil.end((SpannableStringBuilder) output, HtmlUtil.HtmlTag.Table.class, table -> {
                            final SpannableStringBuilder spannableStringBuilder = table.getStringBuilder();
                            int start = table.getStartPos();
                            int end = table.getEndPos();

                            // avoid table tag has no content ex.</table><table></table>
                            if (start == end) {
                                spannableStringBuilder.insert(start, " ");
                                // Moves end past the inserted space so the replace below has one
                                // character to swap.
                                end++;
                            }
                            final String suffix = " " + context.getString(R.string.Atm_View_The_From);
                            // A newline is added only when the table does not already begin a
                            // line. start then moves past that newline so the spans begin at the
                            // placeholder.
                            final boolean addNewLine = start > 0 && spannableStringBuilder.charAt(start - 1) != '\n';
                            spannableStringBuilder.replace(start, end,
                                    (addNewLine ? "\n" : "") + "ImagePlaceholder" + suffix);
                            if (addNewLine) {
                                start++;
                            }

                            int textHeight = textView.getLineHeight();

                            ImageSpan imageSpan;
                            // When the line height is positive, the icon is scaled to one line in
                            // height with its intrinsic width. Otherwise it keeps its intrinsic
                            // size.
                            if (textHeight > 0) {
                                Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_rich_table_icon);
                                d.setBounds(0, 0, d.getIntrinsicWidth(), textHeight);
                                imageSpan = new ImageSpan(d);
                            } else {
                                imageSpan = new ImageSpan(context, R.drawable.ic_rich_table_icon);
                            }

                            // the image span covers the 16 chars of "ImagePlaceholder"
                            int endImage = start + 16;
                            spannableStringBuilder.setSpan(imageSpan, start, endImage
                                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // The link starts one past endImage, which skips the space at the
                            // front of suffix, and ends at the end of suffix. For example, start
                            // 10 puts the icon on 10..26 and the link on 27 up to 26 plus the
                            // suffix length.
                            spannableStringBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    showFullText();
                                }
                            }, endImage + 1, endImage + suffix.length()
                                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // The colour covers the whole suffix, including its leading space.
                            spannableStringBuilder.setSpan(
                                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_standard_B1_5))
                                    , endImage, endImage + suffix.length()
                                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        });
                    }
                }
            }
        };

        // Tags that Html.fromHtml does not handle itself are passed to handler in document order.
        // The null image getter means no drawables are loaded for images.
        Spanned spanned = Html.fromHtml(str, null, handler);

        return spanned;
    }

    /**
     * Opens the message's raw source content, with HTML rendering only for one-page messages. The
     * table link calls this.
     */
    final void showFullText() {
        FullTextActivity.start(getContext(), mMessage.getMessageElement().content(), mOnePage);
    }

    private void showFullText(CharSequence content) {
        // translated text doesn't support HTML
        FullTextActivity.start(getContext(), content, false);
    }

    /**
     * Sets the show-when-failed flag before posting, so a failed or unchanged result still shows
     * the source text in the translated bubble on the next bind.
     */
    private void translateMessage() {
        mPresenterTranslate.setShowTranslatedMessageWhenFailed(mMessage.getId());
        mPresenterTranslate.post(mMessage, mPageTrackInfo);

        final TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
        trackMap.addMap("dstLang", mPresenterTranslate.getTargetLangCode());

        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleTranslate", trackMap);
    }

    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mMessage == null) {
                return false;
            }
            // The bubble that was pressed decides the target. The source bubble acts on the stored
            // message by id, and the translated bubble acts on mTranslatedContent.
            final boolean isSourceCopy = v.getId() == R.id.chat_text_source_content;
            final ArrayList<String> list = new ArrayList<>();
            list.add(mContext.getString(R.string.common_copy));
            list.add(mContext.getString(R.string.alicloud_driver_preview_image_forward));

            // Translate and untranslate are offered only for messages the user did not send.
            if (!isSentMessage()) {
                if (mIsTranslatedTextShown) {
                    list.add(mContext.getString(R.string.messenger_toolbar_untranslate));
                } else {
                    list.add(mContext.getString(R.string.messenger_toolbar_translate));
                }
            }

            // Reply is offered only on the source bubble and only when the module options enable
            // it.
            if (isSourceCopy && mHermesModuleOptions.isEnableReply()) {
                list.add(mContext.getString(R.string.atm_chat_action_reply));
            }

            final ContextMenuDialog dialog = new ContextMenuDialog(mContext);
            dialog.setMenuArray(list);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Entries are matched by their label text, so each menu label must be
                    // different from the others.
                    final String text = dialog.getItem(position);
                    if (text.equals(mContext.getString(R.string.common_copy))) {
                        if (isSourceCopy) {
                            ImEngine.with().getImMessageService()
                                    .copyMessage(mMessage.getId(), mMessage.getConversationId());
                        } else {
                            HermesUtils.copyText(mContext, mTranslatedContent);
                        }

                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageCopy");
                    } else if (text.equals(mContext.getString(R.string.alicloud_driver_preview_image_forward))) {
                        if (isSourceCopy) {
                            final ForwardMessage forwardMessage = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
                            mPresenterChat.forwardCheckUser(forwardMessage);
                        } else {
                            mPresenterChat.forwardCheckUser(new ForwardMessage(mTranslatedContent));
                        }

                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageForward");
                    } else if (text.equals(mContext.getString(R.string.messenger_toolbar_untranslate))) {
                        // Clears the flag that translateMessage set before the translation is
                        // reset.
                        mPresenterTranslate.removeShowTranslatedMessageWhenFailed(mMessage.getId());
                        mPresenterTranslate.resetTranslate(mMessage);

                        final TrackMap trackMap = new TrackMap("messageId", mMessage.getId());

                        if (isSourceCopy) {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleUndoTranslate", trackMap);
                        } else {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageUndoTranslate", trackMap);
                        }

                    } else if (text.equals(mContext.getString(R.string.messenger_toolbar_translate))) {
                        translateMessage();
                    } else if (text.equals(mContext.getString(R.string.atm_chat_action_reply))) {
                        mPresenterChat.replyMessage(mMessage);
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Reply");
                    }
                }
            });

            dialog.show();
            // Returning true consumes the long press so that no click follows it.
            return true;
        }
    };
}
