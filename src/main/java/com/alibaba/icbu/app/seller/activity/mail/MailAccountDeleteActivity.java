/*
 * A menu panel that is dismissed by tapping outside it, by tapping any of its three items, or by
 * pressing Back. In this code, every click target only hides a visible menu and starts no other
 * action. showMenu fades the panel in and keeps the final opacity, so each hide path calls
 * clearAnimation before setting the panel GONE.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

public class MailAccountDeleteActivity extends BaseActivity implements View.OnClickListener {

    private View menu_outside;
    private LinearLayout menu;
    private TextView menu_item0, menu_item1, menu_item2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("MailBox_delete");
        initViews();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected int getLayoutContent() {
        return R.layout.mail_delete;
    }

    /**
     * findViewById only works once the content layout is in place. The outside area and all three
     * items share this activity's onClick.
     */
    private void initViews() {
        menu = (LinearLayout) findViewById(R.id.menu);
        menu_outside = findViewById(R.id.menu_outside);
        menu_outside.setOnClickListener(this);

        menu_item0 = (TextView) findViewById(R.id.menu_item0);
        menu_item1 = (TextView) findViewById(R.id.menu_item1);
        menu_item2 = (TextView) findViewById(R.id.menu_item2);
        menu_item0.setOnClickListener(this);
        menu_item1.setOnClickListener(this);
        menu_item2.setOnClickListener(this);
    }

    private void showMenu() {
        menu.setVisibility(View.VISIBLE);

        // Fades from fully transparent to opaque over 400 ms. Fill-after keeps the opaque state
        // once the animation ends.
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(400);
        aa.setFillEnabled(true);
        aa.setFillAfter(true);
        menu.startAnimation(aa);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        case R.id.menu_outside:
            // Each branch acts only while the menu is visible, and a click on an already hidden
            // menu does nothing. clearAnimation drops the retained fill-after state before the
            // panel is set GONE.
            if (menu.getVisibility() == View.VISIBLE) {
                menu.clearAnimation();
                menu.setVisibility(View.GONE);
            }
            break;
        case R.id.menu_item0:
            if (menu.getVisibility() == View.VISIBLE) {
                menu.clearAnimation();
                menu.setVisibility(View.GONE);
            }
            break;
        case R.id.menu_item1:
            if (menu.getVisibility() == View.VISIBLE) {
                menu.clearAnimation();
                menu.setVisibility(View.GONE);
            }
            break;
        case R.id.menu_item2:
            if (menu.getVisibility() == View.VISIBLE) {
                menu.clearAnimation();
                menu.setVisibility(View.GONE);
            }
            break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the menu first if it is showing
        if (keyCode == KeyEvent.KEYCODE_BACK && menu.getVisibility() == View.VISIBLE) {
            menu.clearAnimation();
            menu.setVisibility(View.GONE);
            return true;
        }
        // For any other key, or for Back while the menu is hidden, the base activity handles the
        // key as usual.
        return super.onKeyDown(keyCode, event);
    }
}
