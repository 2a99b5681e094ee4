/*
 * Shows a full-screen loading page with an optional tip and closes it in one of three ways. It
 * closes when an OnControlLoadingPageEvent with isShow false arrives on RxBus, when the optional
 * 30000 ms timer fires, or at once if the static isShowLoading flag is false when creation ends.
 * The start helpers pass the tip text and the auto-dismiss flag as intent extras. The page fades
 * in on creation and fades out on finish.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.loading_page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.base.BaseLiveActivity;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.RxBus;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnControlLoadingPageEvent;
import com.alibaba.icbu.app.seller.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LoadingActivity extends BaseLiveActivity {
    private static final String EXTRA_TIPS_TEXT = "extra_tips_text";
    private static final String EXTRA_AUTO_DISMISS = "extra_auto_dismiss";

    /**
     * Holds the auto-dismiss timer so onDestroy can cancel it; it stays null when auto-dismiss is
     * off.
     */
    private Disposable delayDisposable;

    /**
     * This class only reads the flag, at the end of onCreate; other code must set it true
     * beforehand, or the page closes as soon as it opens.
     */
    public static volatile boolean isShowLoading = false;

    private void disposableDelay() {
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
    }

    @Override
    public void finish() {
        // The fade-out replaces the default exit animation on every close path, since each one
        // goes through finish.
        super.finish();
        overridePendingTransition(0, R.anim.activity_alpha_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_alpha_in, 0);

        String tips = getIntent().getStringExtra(EXTRA_TIPS_TEXT);
        // Auto-dismiss defaults to true, both when the extra is missing and through the
        // two-argument start.
        boolean isNeedAutoDismiss = getIntent().getBooleanExtra(EXTRA_AUTO_DISMISS, true);

        setContentView(R.layout.activity_loading_page);
        TextView tvTips = findViewById(R.id.text_tips);
        // The tip view is shown only for non-empty text; a null or empty tip keeps the layout's
        // default visibility.
        if (!TextUtils.isEmpty(tips)) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tips);
        }

        addDisposable(RxBus.getInstance().toObservable(OnControlLoadingPageEvent.class)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(onControlLoadingPageEvent -> {
                // Events with isShow true are ignored, so an already open page never reopens
                // through the bus.
                if (!onControlLoadingPageEvent.isShow) {
                    finish();
                }
            })
            .subscribe());

        if (isNeedAutoDismiss) {
            delayDisposable = Observable.just(0)
                .delay(30000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(a -> {
                    // Guards against the timer firing after another path has already closed the
                    // page.
                    if (isFinishing() || isDestroyed()) return;
                    finish();
                })
                .subscribe();
        }

        // This check runs after both subscriptions are set up, so a false flag closes the page
        // right away, whatever the bus or the timer does later.
        if (!isShowLoading) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending timer so it cannot fire on a destroyed activity.
        disposableDelay();
    }

    public static void start(Context context, String tipsConfig) {
        start(context, tipsConfig, true);
    }

    /**
     * The context must be able to start an activity; no new-task flag is added to the intent.
     */
    public static void start(Context context, String tipsConfig, boolean autoDismiss) {
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.putExtra(EXTRA_TIPS_TEXT, tipsConfig);
        intent.putExtra(EXTRA_AUTO_DISMISS, autoDismiss);

        context.startActivity(intent);
    }
}
