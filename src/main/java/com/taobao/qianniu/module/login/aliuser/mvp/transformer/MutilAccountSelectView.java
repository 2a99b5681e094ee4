/*
 * Builds a vertical login page in code: an avatar pager, the centred account's nick, a login
 * button and an "other account" link. refreshAccountView installs a new HistoryPageAdapter over
 * the given list and keeps the listener. The pager's page changes and the button read the centred
 * account back through that adapter. canEdit is kept on the view so that an adapter created later
 * starts with the last value set.
 */
package com.taobao.qianniu.module.login.aliuser.mvp.transformer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistory;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qianniu.module.login.aliuser.mvp.adapter.HistoryPageAdapter;

import java.util.List;

/**
 * The saved-accounts page: a strip of avatars (the centred one is the chosen account), its name,
 * a login button for it and a link to log in with another account.
 */
public class MutilAccountSelectView extends LinearLayout {

    public interface HisAccountListener {
        void onHisAccountClick(AccountHistory account);

        void onReqDeleteAccount(AccountHistory account);

        void onOtherButtonClick();

        void onLoginButtonClick(AccountHistory account);
    }

    /**
     * Holds the avatar pages; its current item picks the account that the name and the login
     * button refer to.
     */
    private ViewPager viewPager;
    private TextView txtName;
    private Button btnLogin;
    private TextView txtOtherAccount;
    private HistoryPageAdapter historyPageAdapter;
    private HisAccountListener hisAccountListener;
    /**
     * The list last passed to refreshAccountView, kept as the caller's reference; isEmpty reads
     * it.
     */
    private List<AccountHistory> accounts;
    /**
     * Survives adapter replacement: each new adapter is given this value in refreshAccountView.
     */
    private boolean canEdit = true;

    public MutilAccountSelectView(Context context) {
        super(context);
        init(context);
    }

    public MutilAccountSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MutilAccountSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Adds the children top to bottom in this order: pager 96dp tall, name, button with a 24dp top
     * margin, link with a 16dp top margin.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp2px(96)));
        // Keeps the name under the pager in step with whichever avatar becomes centred after a
        // swipe.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showName(position);
            }
        });

        txtName = new TextView(context);
        txtName.setGravity(Gravity.CENTER);
        addView(txtName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        btnLogin = new Button(context);
        btnLogin.setText(R.string.app_login_now);
        LayoutParams loginParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        loginParams.topMargin = DimenUtils.dp2px(24);
        addView(btnLogin, loginParams);
        // getCurrentAccount gives null when no adapter is set, so the listener can receive null.
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hisAccountListener != null) {
                    hisAccountListener.onLoginButtonClick(getCurrentAccount());
                }
            }
        });

        txtOtherAccount = new TextView(context);
        txtOtherAccount.setText(R.string.login_other_account);
        txtOtherAccount.setGravity(Gravity.CENTER);
        LayoutParams otherParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        otherParams.topMargin = DimenUtils.dp2px(16);
        addView(txtOtherAccount, otherParams);
        txtOtherAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hisAccountListener != null) {
                    hisAccountListener.onOtherButtonClick();
                }
            }
        });
    }

    /**
     * Shows the given accounts (none when null) and reports clicks to the listener. The first
     * account is centred.
     */
    public void refreshAccountView(List<AccountHistory> accounts, HisAccountListener listener) {
        // The listener is replaced even when accounts is null, so buttons then report to the new
        // listener.
        this.accounts = accounts;
        this.hisAccountListener = listener;
        // Null input empties the pager and the name and leaves no adapter, so getCurrentAccount
        // and showName give null.
        if (accounts == null) {
            historyPageAdapter = null;
            viewPager.setAdapter(null);
            txtName.setText(null);
            return;
        }
        // A fresh adapter per call; it also gets the pager and the listener.
        historyPageAdapter = new HistoryPageAdapter(getContext(), accounts, viewPager);
        historyPageAdapter.setHisAccountListener(listener);
        historyPageAdapter.setCanEdit(canEdit);
        // Keeps up to five pages on each side of the current one alive, so neighbouring avatars
        // are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(historyPageAdapter);
        viewPager.setCurrentItem(0);
        // Sets the first nick directly rather than relying on the page-change listener, which is
        // wired only to page selection.
        showName(0);
    }

    public HistoryPageAdapter getHistoryPageAdapter() {
        return historyPageAdapter;
    }

    public void setTxtOtherAccountVisibility(int visibility) {
        txtOtherAccount.setVisibility(visibility);
    }

    /**
     * Stored for adapters built later and forwarded at once to the current one, if any.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        if (historyPageAdapter != null) {
            historyPageAdapter.setCanEdit(canEdit);
        }
    }

    public boolean isEmpty() {
        return accounts == null || accounts.isEmpty();
    }

    /**
     * The centred account: current item k shows account k in the middle slot.
     */
    private AccountHistory getCurrentAccount() {
        return historyPageAdapter != null ? historyPageAdapter.getItem(viewPager.getCurrentItem()) : null;
    }

    /**
     * Clears the name when there is no adapter or the adapter has no account at that position.
     */
    private void showName(int position) {
        AccountHistory account = historyPageAdapter != null ? historyPageAdapter.getItem(position) : null;
        txtName.setText(account != null ? account.getNick() : null);
    }
}
