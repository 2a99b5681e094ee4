/*
 * Renders one chat text message together with its translation and handles taps and long presses on
 * it. onBindView reads the message's translation state, picks the text for the translated block
 * and the state label, and renders both blocks, through handleHtml when mHasHtml is set. It stores
 * the chosen translation in mTranslatedContent and its visibility in mIsTranslatedTextShown. The
 * long-press menu, copy, forward, double tap and divider all read those two fields, so they
 * reflect the most recent bind. Translate and undo go through the translate presenter, keyed by
 * the message id.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.FullTextActivity;
import com.alibaba.hermes.im.control.translate.BuyerTranslateAutoOpenHelper;
import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;
import com.alibaba.hermes.im.control.translate.newtips.TranslateTipsManager;
import com.alibaba.hermes.im.control.translate.newtips.model.SettingsStatus;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.HtmlUtil;
import com.alibaba.hermes.im.view.ChatMessageMenuDialog;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.model.translate.TranslateInfo;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.support.util.UrlImageGetter;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;
import com.alibaba.hermes.im.view.EmojiTextView;

public class TextWithTranslateChattingItem extends BaseTextChattingItem {

    /**
     * Translation text chosen by the last onBindView. Null or empty hides the translated block.
     * Copy, forward and a double tap on the translated side read it as is.
     */
    private String mTranslatedContent = null;
    /**
     * Whether the translated block was visible at the last bind. It picks UNDO_TRANSLATE over
     * TRANSLATE in the long-press menu and answers needShowDividerLine. It stays true until the
     * first bind sets it.
     */
    private boolean mIsTranslatedTextShown = true;

    public TextWithTranslateChattingItem(Context context, ImMessage message, int type, PresenterChat mPresenterChat, PageTrackInfo pageTrackInfo, boolean isSelfMessage) {
        super(context, message, type, mPresenterChat, pageTrackInfo, isSelfMessage);
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean nextMessageMine) {
        // The tag is the ViewHolder stored by TextWithTranslateChattingType.onCreateView; a view
        // built by another type would fail this cast.
        TextWithTranslateChattingType.ViewHolder viewHolder = (TextWithTranslateChattingType.ViewHolder) view.getTag();
        setMsgContentGravity(nextMessageMine, viewHolder.sourceContentView);
        setMsgContentGravity(nextMessageMine, viewHolder.translatedContentView);

        viewHolder.sourceContentView.setOnLongClickListener(mOnLongClickListener);
        viewHolder.translatedContentView.setOnLongClickListener(mOnLongClickListener);
        setItemAppearance(viewHolder, nextMessageMine);
        String content;
        String stateFlag = null;
        // Reset on every bind so a translation from an earlier state is not kept when the new
        // state has none; for example, state 1 (translating) leaves it null.
        mTranslatedContent = null;
        // Queried by message id. translateMessage calls setShowTranslatedMessageWhenFailed with
        // the same id, and undo calls removeShowTranslatedMessageWhenFailed with it.
        boolean shouldShowTranslate = mPresenterTranslate.shouldShowTranslatedMessageWhenFailed(message.getId());
        TranslateInfo translateInfo = TranslateUtil.getTranslateInfoCompatResultBySend(mSelfAliId, message, mSelfMessage);
        // A missing TranslateInfo maps to state 0, which skips the switch and leaves no
        // translation and a null state label.
        int translateState = translateInfo != null ? translateInfo.getState() : 0;
        String sourceContent = message.getMessageElement().content();
        if (translateState != 0) {
            // A non-zero state other than 1 to 4 matches no case and also leaves the translation
            // and label unset.
            switch (translateState){
                case 2:
                    mTranslatedContent = translateInfo.getContent(); //翻译成功
                    if (TextUtils.equals(mTranslatedContent, sourceContent) && !shouldShowTranslate) { //没点击过，并且源语言文本==目标语言文本
                        // Empty rather than null, but both hide the block at the isEmpty check
                        // below. For example, source "hello" translated to "hello" shows only the
                        // source.
                        mTranslatedContent = "";
                    }
                    viewHolder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0);
                    stateFlag = TranslateUtil.getTranslateStateFlag(mContext, message, translateInfo);
                    break;
                case 1:
                    //正在翻译中 显示翻译中
                    viewHolder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0);
                    stateFlag = mContext.getString(R.string.im_translation_message_translating);
                    break;
                case 3:
                case 4:
                    //翻译失败的情况
                    mTranslatedContent = shouldShowTranslate ? sourceContent : ""; //当[翻译过],但是翻译失败了,显示原数据，否则移除
                    viewHolder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0);
                    stateFlag = TranslateUtil.getTranslateModelName(mContext, message);
                    break;
            }
        }
        // Newline codes in the raw source are converted before either rendering path; the
        // translated text does not pass through this step.
        content = HermesUtils.replaceNewLineCode(sourceContent);

        if(mHasHtml){
            // handleHtml needs the target TextView for its image getter. LinkMovementMethod is
            // what lets the table label's ClickableSpan respond to taps.
            CharSequence fromHtml = handleHtml(viewHolder.mTv, mContext, content);
            viewHolder.mTv.setText(EmojiTextView.getSmilySpan(mContext , fromHtml));
            viewHolder.mTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            viewHolder.mTv.setText(EmojiTextView.getSmilySpan(mContext , content));
        }
        // Visibility is derived only from the chosen text, not from the state, so a successful
        // translation that was emptied above counts as not shown.
        if(TextUtils.isEmpty(mTranslatedContent)) {
            mIsTranslatedTextShown = false;
        }else{
            mIsTranslatedTextShown = true;
            if(mHasHtml){
                viewHolder.translatedText.setText(EmojiTextView.getSmilySpan(mContext, handleHtml(viewHolder.translatedText, mContext, mTranslatedContent)));
            }else{
                viewHolder.translatedText.setText(EmojiTextView.getSmilySpan(mContext , mTranslatedContent));
            }
        }
        viewHolder.translatedContentView.setVisibility(mIsTranslatedTextShown ? View.VISIBLE : View.GONE);

        // A null stateFlag, as with state 0, leaves the label with empty text.
        viewHolder.stateText.setText(stateFlag);

        showAiAutoReplyView(viewHolder, message, nextMessageMine);
        checkReceiveTranslateForNewBuyer(viewHolder, nextMessageMine);
    }

    /**
     * Turns message HTML into styled text: each table collapses to a clickable label, tags outside
     * the kept list become spaces, images load into target, and list items get bullets or numbers.
     */
    private CharSequence handleHtml(TextView target, final Context context, String content) {
        // (?is) makes the match case-insensitive and lets . cross newlines, and the non-greedy .*?
        // stops at the first closing tag. So <table border=1><tr><td>x</td></tr></table> becomes
        // <table></table>, and the table's text is never rendered.
        content = content.replaceAll("(?is)<table.*?>.*?</table>", "<table></table>");
        // Any tag whose name does not start with one of the listed names is replaced by a space;
        // for example, <b>hi</b> becomes " hi ".
        content = content.replaceAll("<(?!br|img|/img|strong|/strong|table|/table|p|/p|li|/li|ul|/ul|ol|/ol)(.*?)>", " ");
        content = HtmlUtil.replaceNewLineToBrForHtml(content);
        Html.ImageGetter imageGetter = new UrlImageGetter(context, target);
        Html.TagHandler tagHandler = new Html.TagHandler() {
            // first alternates across li calls: the call that finds it true appends the marker and
            // clears it, and the next call sets it back. This writes one marker per opening and
            // closing pair.
            boolean first = true;
            String parent = null;             // 上级标签
            // Counts the items of the current ordered list; each <ol> restarts it at 1.
            int index = 1;                     // list item的index

            @Override
            public void handleTag(boolean opening, String tag,
                                  Editable output, XMLReader xmlReader) {
                // ul and ol set parent on both their opening and closing tags, so after a list
                // closes, parent still names that list type until another list tag arrives.
                if (tag.equals("ul")) {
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
                            output.append("\n\t•");
                            first = false;
                        } else {
                            first = true;
                        }
                    } else {
                        if (first) {
                            output.append("\n\t" + index + ". ");
                            first = false;
                            index++;
                        } else {
                            first = true;
                        }
                    }
                }
                // HtmlUtil.start marks the opening position. At the closing tag, HtmlUtil.end
                // passes the callback a table object holding the builder and the start and end
                // positions, and the callback rewrites that range.
                if (HtmlUtil.isOpTable(tag)) {
                    if (opening) {
                        HtmlUtil.start((SpannableStringBuilder)output, new HtmlUtil.HtmlTag.Table());
                    } else {
                        HtmlUtil.end((SpannableStringBuilder)output, HtmlUtil.HtmlTag.Table.class, (table)->{
                            SpannableStringBuilder stringBuilder = table.getStringBuilder();
                            int startPos = table.getStartPos();
                            int endPos = table.getEndPos();
                            if(startPos == endPos){
                                //插入空格，方便修改
                                stringBuilder.insert(startPos," ");
                                // Moves endPos past the inserted space so the replace below covers
                                // it.
                                endPos = endPos+1;
                            }
                            String replaceStr = " "+context.getString(R.string.atm_view_the_from);
                            boolean shouldFriteLine = false;//是否需要新起一行
                            // A line break is added only when the label would otherwise follow
                            // other text on the same line; at position 0, or right after '\n',
                            // none is added.
                            if(startPos > 0 && stringBuilder.charAt(startPos-1) !='\n' ){
                                shouldFriteLine = true;
                            }
                            stringBuilder.replace(startPos,endPos,shouldFriteLine ? "\n"+replaceStr : replaceStr);
                            int newWordStart = shouldFriteLine ? startPos+1 : startPos;
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    showFullText();
                                }
                            };

                            // Bold covers the leading space and the label, while the clickable
                            // range starts one later to skip the space. For example, a table at
                            // startPos 5 after 'x' with a 4-char label gives replaceStr length 5,
                            // newWordStart 6, bold [6,11) and clickable [7,11).
                            stringBuilder.setSpan(clickableSpan,newWordStart+0+1,newWordStart+replaceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD),newWordStart+0,newWordStart+replaceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        });
                    }
                }
            }
        };

        return HtmlUtil.removeEndDoubleNewLine(Html.fromHtml(content, imageGetter, tagHandler));
    }

    /**
     * Sent and received bubbles differ in color. One color serves both texts, their links, the
     * state label and its icon tint, while the divider takes its own white or tertiary color.
     */
    private void setItemAppearance(TextWithTranslateChattingType.ViewHolder viewHolder, boolean nextMessageMine) {
        int mixTextColor = nextMessageMine ? getSendTextColor() : getReceiveTextColor();
        viewHolder.mTv.setTextColor(mixTextColor);
        viewHolder.mTv.setLinkTextColor(mixTextColor);

        viewHolder.translatedText.setTextColor(mixTextColor);
        viewHolder.translatedText.setLinkTextColor(mixTextColor);
        viewHolder.stateText.setTextColor(mixTextColor);
        TextViewCompat.setCompoundDrawableTintList(viewHolder.stateText, ColorStateList.valueOf(mixTextColor));

        int dividerColor = nextMessageMine ? ContextCompat.getColor(getContext(), R.color.text_chat_item_white) : ContextCompat.getColor(getContext(), R.color.text_chat_item_tertiary);
        viewHolder.mDivider.setBackgroundColor(dividerColor);
    }

    private void setMsgContentGravity(boolean nextMessageMine, View view) {
        // The cast requires both content views to be children of a LinearLayout; the existing
        // params object is changed in place.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.gravity = nextMessageMine ? Gravity.END : Gravity.START;
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        trackMCMessageClick();
    }

    @Override
    public void onSingleTap(View view) {
        super.onSingleTap(view);
        toggleTime();
    }

    @Override
    public void onDoubleTap(View view) {
        super.onDoubleTap(view);
        // The source side is opened with the HTML flag; the translated side is opened without HTML
        // rendering.
        // Any view other than the source content counts as the translated side.
        boolean isSource = view.getId() == R.id.chat_text_source_content;
        if (isSource) {
            showFullText();
        } else {
            // Passes the translation from the last bind, which may be null or empty when no
            // translated block was shown.
            showFullText(mTranslatedContent);
        }
    }

    private void showFullText(CharSequence content) {
        FullTextActivity.start(getContext(),content,false);
    }

    /**
     * Opens the raw source with the HTML flag. The table label and the source side use this.
     */
    private void showFullText(){
        FullTextActivity.start(getContext(),mMessage.getMessageElement().content(),mHasHtml);
    }

    /**
     * The menu is built again on each press. Position i in the click callback indexes this same
     * list, so the order of the adds below decides which entry each row is.
     */
    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning false without a message leaves the long press unconsumed.
            if (mMessage == null) {
                return false;
            }
            // Fixed at press time and captured by the click callback, it decides what is copied or
            // forwarded, whether Reply is offered and which undo event is tracked.
            boolean isSource = v.getId() == R.id.chat_text_source_content;

            List<ChatMessageMenuItem> menus = new ArrayList<>();
            menus.add(ChatMessageMenuItem.COPY);

            if (supportForward()) {
                menus.add(ChatMessageMenuItem.FORWARD);
            }

            if (supportMenuTranslate()) {
                menus.add(mIsTranslatedTextShown?ChatMessageMenuItem.UNDO_TRANSLATE:ChatMessageMenuItem.TRANSLATE);
            }

            if (isSource && isChatNormal()) {
                menus.add(ChatMessageMenuItem.REPLY);
            }

            if (supportRiskReport()) {
                menus.add(ChatMessageMenuItem.RISK_REPORT);
            }

            if (mDebugOrHook) {
                menus.addAll(getDebugMenus());
            }

            ContextMenuDialog contextMenuDialog = new ChatMessageMenuDialog(mContext, menus);
            contextMenuDialog.setOnItemClickListener((adapterView, view, i, l) -> {
                ChatMessageMenuItem menu = menus.get(i);
                if (ChatMessageMenuItem.COPY == menu) {
                    HermesUtils.copyText(getContext(), getMsgTextWithoutHtmlStyle(isSource));
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageCopy");
                } else if (ChatMessageMenuItem.FORWARD == menu) {
                    ForwardMessage forwardMessage;
                    // The source side forwards the original message by id and conversation; the
                    // translated side forwards only the translated text.
                    if (isSource) {
                        forwardMessage = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
                    } else {
                        forwardMessage = new ForwardMessage(mTranslatedContent);
                    }
                    forwardMessage.selfAliId = mSelfAliId;
                    mPresenterChat.forwardCheckUser(forwardMessage);
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageForward");
                } else if (ChatMessageMenuItem.UNDO_TRANSLATE == menu) {
                    // With a null presenter, nothing is removed or reset, but the undo tracking
                    // below still fires.
                    if (mPresenterTranslate != null) {
                        mPresenterTranslate.removeShowTranslatedMessageWhenFailed(mMessage.getId());
                        mPresenterTranslate.resetTranslate(mMessage);
                    }
                    TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
                    if (isSource) {
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleUndoTranslate", trackMap);
                    } else {
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageUndoTranslate", trackMap);
                    }
                } else if (ChatMessageMenuItem.TRANSLATE == menu){
                    translateMessage();
                } else if (ChatMessageMenuItem.REPLY == menu){
                    mPresenterChat.replyMessage(mMessage, false);
                    TrackMap trackMap = new TrackMap("replyType", "text_translate");
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyWithType", trackMap);
                } else if (ChatMessageMenuItem.RISK_REPORT == menu){
                    riskReportMessage();
                } else {
                    // Any other entry comes from getDebugMenus, which is added only when
                    // mDebugOrHook is set.
                    handleDialogMenusForDebug(menu);
                }
            });
            contextMenuDialog.show();
            // Returning true consumes the long press once the dialog is shown.
            return true;
        }
    };


    /**
     * The translated side returns mTranslatedContent as is, even when null. For the source with
     * HTML, it uses the rendered R.id.textview text, where tags are already stripped and tables
     * replaced by the label. If that view is missing or empty, it falls back to the raw content.
     */
    private String getMsgTextWithoutHtmlStyle(boolean isSource){
        if(!isSource){
            return mTranslatedContent;
        }else{
            String content = null;
            if(mHasHtml && mBaseHolder != null && mBaseHolder.view instanceof ViewGroup){
                ViewGroup parent = (ViewGroup) mBaseHolder.view;
                TextView mTv = (TextView) parent.findViewById(R.id.textview);
                CharSequence str =  mTv!=null ? mTv.getText() : null;
                content = !TextUtils.isEmpty(str) ? str.toString() : null;
            }
            return TextUtils.isEmpty(content) ? mMessage.getMessageElement().content() : content;
        }
    }
     /**
     * 翻译
     */
    private void translateMessage() {
        // The flag is set before the request is posted, and tracking records the presenter's
        // target language code.
        mPresenterTranslate.setShowTranslatedMessageWhenFailed(mMessage.getId());
        mPresenterTranslate.post(mMessage, mPresenterChat);
        //记录点击翻译动作
        TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
        trackMap.addMap("dstLang", mPresenterTranslate.getTargetLangCode());
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleTranslate", trackMap);
    }

    @Override
    public long getMessageBizType() {
        return 1L;
    }

    @Override
    public boolean canTapShowTime() {
        return true;
    }

    @Override
    public boolean needShowDividerLine() {
        // Follows the visibility chosen in the last onBindView, so the divider appears only when a
        // translated block is visible.
        return mIsTranslatedTextShown;
    }
    private void checkReceiveTranslateForNewBuyer(TextWithTranslateChattingType.ViewHolder viewHolder, boolean nextMessageMine){
        // Runs only outside the seller app and only when the presenter and message exist;
        // otherwise this method attaches no click listener to the state label.
        if(!ImUtils.sellerApp() && mPresenterChat != null && mMessage != null){
            ImTarget imTarget = mPresenterChat.getImTarget();
            BuyerTranslateAutoOpenHelper.triggerForNewBuyerOnRender(mContext, mSelfAliId, mPresenterChat, imTarget, mIsTribe, nextMessageMine);

            viewHolder.stateText.setOnClickListener(v -> {
                // The settings fragment opens only from a ChattingActivityV2, and the cast to
                // Activity relies on that check.
                if (getContext() != null && getContext() instanceof ChattingActivityV2) {
                    Activity activity = (Activity) getContext();
                    SettingsStatus settingsStatus = new SettingsStatus(false,2);
                    TranslateTipsManager.getInstance().showTranslateSettingsFragment3(activity, mSelfAliId, imTarget.getTargetAliId(),imTarget.getCId(),settingsStatus);
                    ImUtils.trackClick2101(mPageTrackInfo, "translate_icon_click", BusinessHandler.commonChatIdArgs(mPresenterChat,imTarget));
                }
            });
        }
    }
}
