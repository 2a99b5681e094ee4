/*
 * Renders and handles plain text chat messages. Binding picks white or grey text by the checkable
 * flag. It then shows the content with emoji spans, or, when the message's one-page type is 1,
 * first turns a small HTML subset into spans with list markers and a clickable table icon. Taps go
 * through a main-looper Handler: a single tap posts a delayed SINGLE_TAP that toggles the time,
 * and a second tap within the double-tap timeout cancels it and opens the full text. A long press
 * builds a context menu whose entries depend on the sender, chat type, recall support and app
 * kind.
 */
package android.alibaba.hermes.im.model.impl;

import com.alibaba.hermes.im.FullTextActivity;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.view.EmojiTextView;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.hermes.im.util.HtmlUtil;
import android.alibaba.openatm.ImContextFactory;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import org.xml.sax.XMLReader;

import java.util.ArrayList;

/**
 * 文本消息处理
 */
public class TextChattingItem extends ContactsChattingItem {

    /**
     * True when HermesUtils reports one-page type 1; it selects HTML rendering in onBindView and
     * is passed to the full-text screen.
     */
    private final boolean mOnePageHtml;

    /**
     * 1:单击事件
     */
    private static final int SINGLE_TAP = 1;
    /**
     * 2:双击
     */
    private static final int DOUBLE_TAP = 2;

    /**
     * 双击事件的时间间隔时间
     */
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    /**
     * table标签的图片占位文本
     */
    private static final String IMAGE_PLACEHOLDER = "ImagePlaceholder";

    /**
     * Created lazily on the first item click, on the main looper with mCallback, so both tap
     * messages are handled on the UI thread.
     */
    private Handler mHandler;
    /**
     * 上次点击时间
     */
    private long mCurTapTime = 0;

    /**
     * SINGLE_TAP arrives only if no second tap removed it within the timeout, so a double tap
     * never also toggles the time.
     */
    private final Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SINGLE_TAP:
                    toggleTime();
                    return true;
                case DOUBLE_TAP:
                    showFullText();
                    return true;
                default:
                    return false;
            }
        }
    };

    public TextChattingItem(
            Context context, ImMessage msg, int viewType,
            PresenterChat presenterChat, PageTrackInfo trackInfo, boolean checkable) {
        super(context, msg, viewType, presenterChat, trackInfo, checkable);
        mOnePageHtml = HermesUtils.getOnePageMessageType(msg) == 1;
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean checkable) {
        TextChattingType.TextViewHolder tvHolder = (TextChattingType.TextViewHolder) view.getTag();
        // colorWhite and colorGrey are inherited; checkable selects white, and links get the same
        // colour as the text.
        if (checkable) {
            tvHolder.mTv.setTextColor(colorWhite);
            tvHolder.mTv.setLinkTextColor(colorWhite);
        } else {
            tvHolder.mTv.setTextColor(colorGrey);
            tvHolder.mTv.setLinkTextColor(colorGrey);
        }
        // Newline codes in the raw content are normalised before either rendering path uses it.
        String content = HermesUtils.replaceNewLineCode(message.getMessageElement().content());

        if (mOnePageHtml) {
            CharSequence spanHtmlSpannable = handleHtml(tvHolder.mTv, mContext, content);
            // 去掉末尾的两个换行
            String spanHtml = spanHtmlSpannable.toString();
            // If the converted text ends with two newlines, as closing block tags can leave, they
            // are cut so the bubble has no empty last lines; subSequence keeps the spans.
            if (spanHtml.endsWith("\n\n")) {
                spanHtmlSpannable = spanHtmlSpannable.subSequence(0, spanHtml.length() - 2);
            }
            tvHolder.mTv.setText(EmojiTextView.getSmilySpan(mContext, spanHtmlSpannable));
            // 设置-添加LinkMovementMethod后超链接可点击
            tvHolder.mTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The plain path sets no movement method and only adds emoji spans.
            tvHolder.mTv.setText(EmojiTextView.getSmilySpan(mContext, content));
        }
    }

    /**
     * First reduces the HTML to a whitelist of tags, then parses it with a TagHandler that writes
     * list markers and replaces each table with an icon and a clickable label. The TextView is
     * read only for its line height.
     */
    private CharSequence handleHtml(TextView textView, Context context, String html) {
        // 替换table标签
        html = html.replaceAll("(?is)<table.*?>.*?</table>", "<table></table>");
        // 保留对应的标签，其余标签转为空格
        html = html.replaceAll("<(?!strong|/strong|table|/table|p|/p|li|/li|ul|/ul|ol|/ol)(.*?)>", " ");

        // 解析ul,ol,li及table标签
        Html.TagHandler listTagHandler = new Html.TagHandler() {
            // handleTag is called for both the opening and the closing li. Flipping `first` makes
            // every other call, normally the opening one, write the marker. `index` counts ordered
            // items and restarts at 1 with each <ol>. `parent` keeps the last list tag seen.
            boolean first = true;
            String parent = null;
            int index = 1;

            @Override
            public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {
                // The indent starts each marker on a new line, followed by a tab.
                String indent = "\n\t";
                // parent is set on both opening and closing list tags, so an li after a closed ol
                // is still numbered.
                if (tag.equals("ul")) {
                    parent = "ul";
                } else if (tag.equals("ol")) {
                    parent = "ol";
                    // Numbering restarts only on an opening ol, not when the ol closes.
                    if (opening) {
                        index = 1;
                    }
                }
                // Trace for <ol><li>a</li><li>b</li></ol>: the opening li writes "\n\t1. " and
                // sets first to false, the closing li resets it, and the next opening li writes
                // "\n\t2. ", which gives two numbered lines.
                if (tag.equals("li")) {
                    if ("ul".equals(parent)) {
                        if (first) {
                            output.append(indent + "•");
                            first = false;
                        } else {
                            first = true;
                        }
                    } else {
                        if (first) {
                            output.append(indent + index + ". ");
                            first = false;
                            index++;
                        } else {
                            first = true;
                        }
                    }
                }
                // The opening tag records a Table marker in the output; the closing tag reads the
                // builder and the table's start and end positions back from it in the callback.
                if (TextUtils.equals(tag, "table")) {
                    if (opening) {
                        HtmlUtil.start((SpannableStringBuilder) output, new HtmlUtil.HtmlTag.Table());
                    } else {
                        HtmlUtil.end((SpannableStringBuilder) output, HtmlUtil.HtmlTag.Table.class, (table) -> {
                            SpannableStringBuilder stringBuilder = table.getStringBuilder();
                            int tableStart = table.getStartPos();
                            int tableEnd = table.getEndPos();
                            // The earlier regex empties every table, so this branch normally runs
                            // and gives the icon one character to replace.
                            if (tableStart == tableEnd) { // table标签内不含字符，占位处理，确保table上包含有图片和文字
                                stringBuilder.insert(tableStart, " ");
                                tableEnd += 1;
                            }
                            // The label is a space followed by the localised string, so it sits
                            // one gap after the icon.
                            String tableTag = " " + context.getString(R.string.Atm_View_The_From);
                            // A newline goes in front unless the table starts the text or already
                            // follows a newline, so the icon always begins its own line.
                            boolean newLine = tableStart > 0 && stringBuilder.charAt(tableStart - 1) != '\n';
                            if (newLine) {
                                stringBuilder.replace(tableStart, tableEnd, "\n" + IMAGE_PLACEHOLDER + tableTag);
                            } else {
                                stringBuilder.replace(tableStart, tableEnd, IMAGE_PLACEHOLDER + tableTag);
                            }
                            // Skips the newline that may have been inserted, so the image span
                            // starts on the placeholder text.
                            int imageStart = newLine ? tableStart + 1 : tableStart;
                            ImageSpan span;
                            int fontHeight = textView.getLineHeight();
                            // When a line height is known, the icon is stretched to it at its own
                            // width; otherwise the drawable keeps its own size.
                            if (fontHeight > 0) {
                                // 图标高度与行高一致
                                Drawable image = ContextCompat.getDrawable(context, R.drawable.ic_rich_table_icon);
                                image.setBounds(0, 0, image.getIntrinsicWidth(), fontHeight);
                                span = new ImageSpan(image);
                            } else {
                                span = new ImageSpan(context, R.drawable.ic_rich_table_icon);
                            }
                            // The ImageSpan covers exactly the 16 characters of the placeholder,
                            // so they are drawn as the icon.
                            int imageEnd = imageStart + IMAGE_PLACEHOLDER.length();
                            stringBuilder.setSpan(span, imageStart, imageEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    showFullText();
                                }
                            };
                            // Example with a 4-character label and imageEnd 21: tableTag is 5
                            // long, so the click span covers 22 to 26 (the label without its
                            // leading space). The colour span starts at 21, so it also covers the
                            // space.
                            int tagStart = imageEnd + 1;
                            int tagEnd = imageEnd + tableTag.length();
                            stringBuilder.setSpan(clickableSpan, tagStart, tagEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_standard_B1_5)), imageEnd, tagEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        });
                    }
                }
            }
        };
        // No ImageGetter is passed; img tags are not on the whitelist and have already been turned
        // into spaces.
        return Html.fromHtml(html, null, listTagHandler);
    }

    /**
     * Sends the raw message content, not the normalised text, together with the HTML flag.
     */
    final void showFullText() {
        FullTextActivity.start(getContext(), mMessage.getMessageElement().content(), mOnePageHtml);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), mCallback);
        }

        // Example with a 300 ms timeout. A first tap at 1000 with mCurTapTime 0 posts SINGLE_TAP
        // for 310 ms later. A second tap at 1200 gives 200, which removes it and sends DOUBLE_TAP.
        // Resetting to 0 makes a third quick tap count as a new single tap.
        long now = System.currentTimeMillis();
        long duration = now - mCurTapTime;
        mCurTapTime = now;
        if (duration < DOUBLE_TAP_TIMEOUT) {
            mCurTapTime = 0;
            // 双击
            mHandler.removeMessages(SINGLE_TAP);
            mHandler.sendEmptyMessage(DOUBLE_TAP);
        } else {
            // 单击
            mHandler.sendEmptyMessageDelayed(SINGLE_TAP, DOUBLE_TAP_TIMEOUT + 10);
        }
        // Tracking runs on every click, single or double.
        trackMCMessageClick();
    }

    @Override
    public void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);
        displayActionMenu();
    }

    /**
     * The click handler finds the chosen entry by comparing its label with the same string
     * resources used to build the list, so labels and branches must stay in step. It does nothing
     * when there is no message.
     */
    private void displayActionMenu() {
        if (mMessage == null) {
            return;
        }
        final ArrayList<String> menuList = new ArrayList<>();
        menuList.add(mContext.getString(R.string.common_copy));
        menuList.add(mContext.getString(R.string.alicloud_driver_preview_image_forward));
        // Translate is offered only for messages from the other party.
        if (!mSelfMessage) {
            menuList.add(mContext.getString(R.string.messenger_toolbar_translate));
        }
        // Reply needs both the module option and chat type 0.
        if (mHermesModuleOptions.isEnableReply() && mPresenterChat.getChatType() == 0) {
            menuList.add(mContext.getString(R.string.atm_chat_action_reply));
        }
        if (supportRecall()) {
            menuList.add(mContext.getString(R.string.atm_chat_action_recall));
        }

        // Delete is not offered in the buyer app.
        if (!ImContextFactory.buyerApp()) {
            menuList.add(mContext.getString(R.string.aliwx_del_message));
        }

        final ContextMenuDialog dialog = new ContextMenuDialog(mContext);
        dialog.setMenuArray(menuList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemStr = dialog.getItem(position);
                if (itemStr.equals(mContext.getString(R.string.common_copy))) {
                    ImEngine.with().getImMessageService().copyMessage(mMessage.getId(), mMessage.getConversationId());
                    BusinessTrackInterface.getInstance().onClickEvent(
                            mPageTrackInfo, "TranslatedMessageCopy");
                } else if (itemStr.equals(mContext.getString(R.string.alicloud_driver_preview_image_forward))) {
                    mPresenterChat.forwardCheckUser(new ForwardMessage(mMessage.getId(), mMessage.getConversationId()));
                    BusinessTrackInterface.getInstance().onClickEvent(
                            mPageTrackInfo, "TranslatedMessageForward");
                } else if (itemStr.equals(mContext.getString(R.string.messenger_toolbar_translate))) {
                    translateMessage();
                    TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
                    trackMap.addMap("dstLang", mPresenterTranslate.getTargetLangCode());
                    BusinessTrackInterface.getInstance().onClickEvent(
                            mPageTrackInfo, "SingleTranslate", trackMap);

                } else if (itemStr.equals(mContext.getString(R.string.atm_chat_action_reply))) {
                    mPresenterChat.replyMessage(mMessage);
                    BusinessTrackInterface.getInstance().onClickEvent(
                            mPageTrackInfo, "Reply");
                } else if (itemStr.equals(mContext.getString(R.string.atm_chat_action_recall))) {
                    recall();
                } else if (itemStr.equals(mContext.getString(R.string.aliwx_del_message))) {
                    ImEngine.with().getImMessageService().deleteMessage(mMessage.getId(), mMessage.getConversationId());
                    TrackMap trackMap = new TrackMap("msgId", mMessage.getId());
                    trackMap.addMap("content", mMessage.getMessageElement().content());
                    BusinessTrackInterface.getInstance().onClickEvent(
                            mPageTrackInfo, "Delete Message", trackMap);
                }
            }
        });
        dialog.show();
    }

    /**
     * The message id is registered with setShowTranslatedMessageWhenFailed before the message is
     * posted, so the setting is in place before translation starts.
     */
    private void translateMessage() {
        mPresenterTranslate.setShowTranslatedMessageWhenFailed(mMessage.getId());
        mPresenterTranslate.post(mMessage, mPageTrackInfo);
    }

    @Override
    protected boolean canTapShowTime() {
        // Lets the base class react to taps on the time; toggleTime runs on a confirmed single
        // tap.
        return true;
    }

    @Override
    protected int getMessageBizType() {
        return 1;
    }
}
