/*
 * Backs the login screen's dropdown of previously used accounts. The constructor loads an icon
 * font from assets and builds a map from each account's typed-in name to its head image. getView
 * fills recycled rows with a masked name and a delete button. Both views are tagged with their
 * account and share one click listener, which can read the account from the tapped view and tell
 * the two actions apart by view. getAccountAvatar answers avatar lookups from the map.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.adapter.LoginHistoryAdapter;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.utils.AccountUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

import java.util.HashMap;
import java.util.List;

/**
 * 登录界面历史账号
 */

public class HistoryAccountInputAdapter extends LoginHistoryAdapter {

    /**
     * Keyed by userInputName; if two accounts share a name, the later one's headImg overwrites the
     * earlier.
     */
    private HashMap<String, String> avatarMap = new HashMap<>(5);
    private View.OnClickListener mOnClickListener;
    private Typeface typeface;


    /**
     * @param context
     * @param accountList     历史账号
     * @param onClickListener
     */
    public HistoryAccountInputAdapter(Context context, List<HistoryAccount> accountList, View.OnClickListener onClickListener) {
        super(context, null, onClickListener, accountList);
        mOnClickListener = onClickListener;
        // Loaded once per adapter and applied to the delete button of every newly inflated row, so
        // that button's text renders in this font.
        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "iconfont/iconfont.ttf");

        // A null or empty list leaves the map empty, and accounts with an empty input name are
        // skipped, so they never get an avatar.
        if (accountList != null && !accountList.isEmpty()) {
            for (HistoryAccount account : accountList) {
                if (StringUtils.isNotEmpty(account.userInputName)) {
                    avatarMap.put(account.userInputName, account.headImg);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        HistoryHolder holder = null;
        // Only freshly inflated rows look up views and set the typeface; a recycled row reuses the
        // holder from its tag, which holds only because every convertView was produced by this
        // method.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_history_account_input_layout, parent, false);
            holder = new HistoryHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.clearButton = (TextView) view.findViewById(R.id.account_delete);
            holder.clearButton.setTypeface(typeface);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HistoryHolder) convertView.getTag();
        }

        HistoryAccount item = (HistoryAccount) getItem(position);
        String nick = item.userInputName;
        // Only the masked form is displayed; the full name stays on the HistoryAccount set as the
        // tag below.
        String hideName = AccountUtil.hideAccount(nick);
        holder.nameView.setText(hideName);

        // 用于tag点击事件
        holder.nameView.setTag(item);
        holder.clearButton.setTag(item);

        holder.nameView.setOnClickListener(mOnClickListener);
        holder.clearButton.setOnClickListener(mOnClickListener);
        return view;
    }

    private static class HistoryHolder {
        public TextView nameView;
        public TextView clearButton;
    }


    /**
     * The argument is matched against userInputName keys despite its name; empty or unknown input
     * returns null.
     */
    public String getAccountAvatar(String userId) {

        if (StringUtils.isNotEmpty(userId)) {
            return avatarMap.get(userId);
        }

        return null;
    }
}
