/*
 * Builds the chat page's title bar in code and fills it for one conversation. initTitleBar creates
 * a horizontal row holding a back arrow and a title text and keeps both in fields.
 * bindConversationInfo then sets the title from getTitle and makes the arrow finish the fragment's
 * activity. getView hands the row to the chat widget, so it returns null until initTitleBar has
 * run.
 */
package com.taobao.qianniu.icbu.im.chat.title;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.ui.chat.widget.ITitleBar;
import com.alibaba.mobileim.utility.AccountInfoTools;

/**
 * Title bar of the chat page: a back button and the name of the conversation (the tribe name, or
 * the contact's shown name, else the contact's short id). initTitleBar must run before
 * bindConversationInfo.
 */
public class TitleBarMgr implements ITitleBar {

    private final YWIMKit mImKit;
    private LinearLayout mTitleBar;
    private ImageView mBackView;
    private TextView mTitleView;

    public TitleBarMgr(YWIMKit imKit) {
        mImKit = imKit;
    }

    public void initTitleBar(Context context) {
        mTitleBar = new LinearLayout(context);
        mTitleBar.setOrientation(LinearLayout.HORIZONTAL);
        mTitleBar.setGravity(Gravity.CENTER_VERTICAL);

        mBackView = new ImageView(context);
        mBackView.setImageResource(R.drawable.ic_md_arrow_back_black);
        // 12 dp converted to pixels and truncated by the cast: density 3.0 gives 36, density 1.5
        // gives 18.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mBackView.setPadding(padding, padding, padding, padding);
        mTitleBar.addView(mBackView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mTitleView = new TextView(context);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title whatever width the arrow leaves. Single line with
        // an END ellipsis cuts a long name instead of wrapping it.
        mTitleBar.addView(mTitleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Shows the conversation's name; the back button closes the page the fragment is in.
     */
    public void bindConversationInfo(final Fragment fragment, YWConversation conversation) {
        // Before initTitleBar the views are null, so binding returns without effect instead of
        // failing.
        if (mTitleBar == null) {
            return;
        }
        mTitleView.setText(getTitle(conversation));
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is looked up at click time. A fragment no longer attached gives
                // null, and the click then does nothing.
                Activity activity = fragment != null ? fragment.getActivity() : null;
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private String getTitle(YWConversation conversation) {
        if (conversation == null) {
            return null;
        }
        // The tribe check comes first, so tribe conversations never reach the contact lookup. A
        // null conversation or a missing tribe leaves the title null, which setText shows as empty
        // text.
        if (conversation.getConversationBody() instanceof YWTribeConversationBody) {
            YWTribeConversationBody body = (YWTribeConversationBody) conversation.getConversationBody();
            return body.getTribe() != null ? body.getTribe().getTribeName() : null;
        }
        String id = conversation.getConversationId();
        String shortUserId = AccountUtils.getShortUserID(id);
        IYWContactService contactService = mImKit != null ? mImKit.getContactService() : null;
        if (contactService != null) {
            // The contact is looked up by the short id and by the app key taken from the full
            // conversation id. Without a contact service, a contact or a non-empty shown name, the
            // short id is returned.
            IYWContact contact = contactService.getContactProfileInfo(shortUserId, AccountInfoTools.getAppkeyFromUserId(id));
            if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                return contact.getShowName();
            }
        }
        return shortUserId;
    }

    @Override
    public View getView() {
        return mTitleBar;
    }
}
