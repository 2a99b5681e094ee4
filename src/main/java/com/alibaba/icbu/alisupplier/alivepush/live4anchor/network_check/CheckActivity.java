/*
 * Shows a check-in-progress screen with a spinning icon and optional title and tip text passed in
 * by start. It then waits on RxBus: OnCheckNetworkEvent stops the spin, shows a pass or fail image
 * and message, and closes the screen after 2 seconds on pass or 1 second on fail.
 * OnCloseCheckEvent closes the screen at once. Both subscriptions are passed to addDisposable.
 * finish cancels the animation and plays a fade-out transition instead of the default exit.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.network_check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.base.BaseLiveActivity;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.RxBus;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnCheckNetworkEvent;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnCloseCheckEvent;
import com.alibaba.icbu.app.seller.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CheckActivity extends BaseLiveActivity {

    private TextView mTvStutas;
    private TextView mTvTitle;
    private ImageView mIvAnim;
    private RotateAnimation animation;

    /**
     * The extra keys "title" and "tips" must match the ones read in onCreate.
     */
    public static void start(Context context, String title, String tip) {
        Intent intent = new Intent(context, CheckActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tips", tip);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the endless spin and drops the reference once the screen closes.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        // Fades the screen out with no enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.activity_alpha_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fades in to pair with the fade-out in finish.
        overridePendingTransition(R.anim.activity_alpha_in, 0);
        setContentView(R.layout.activity_check);
        String title = getIntent().getStringExtra("title");
        String tips = getIntent().getStringExtra("tips");
        mTvStutas = (TextView) findViewById(R.id.tv_icbu_stutas_check);
        mTvTitle = (TextView) findViewById(R.id.tv_checked_title);
        mIvAnim = (ImageView) findViewById(R.id.iv_icbu_network_check);
        // Empty or missing extras keep the text set in the layout.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(tips)) {
            mTvStutas.setText(tips);
        }
        // Events are delivered on the main thread because the handler updates views.
        Disposable disposable = RxBus.getInstance().toObservable(OnCheckNetworkEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<OnCheckNetworkEvent>() {
                    @Override
                    public void accept(OnCheckNetworkEvent event) throws Exception {
                        // Ignores results that arrive after closing has already begun.
                        if (isFinishing()) return;
                        if (null != mIvAnim) {
                            if (null != animation) {
                                // Stops the spin so the result image is shown still.
                                animation.cancel();
                            }
                            if (event.success) {
                                mIvAnim.setImageResource(R.drawable.ic_icbu_alive_network_check_pass);
                                mTvStutas.setText(getString(R.string.asc_live_network_check_pass));
                                // A passed check stays visible for 2000 ms before closing.
                                mIvAnim.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 2000);
                            } else {
                                mIvAnim.setImageResource(R.drawable.ic_icbu_alive_network_check_no_pass);
                                mTvStutas.setText(getString(R.string.asc_live_network_check_error));
                                // A failed check closes sooner, after 1000 ms.
                                mIvAnim.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }
                        }
                    }
                })
                .subscribe();
        addDisposable(disposable);

        Disposable disposable1 = RxBus.getInstance().toObservable(OnCloseCheckEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<OnCloseCheckEvent>() {
                    @Override
                    public void accept(OnCloseCheckEvent onCloseCheckEvent) throws Exception {
                        // Avoids calling finish a second time if closing has already begun.
                        if (isFinishing()) return;
                        finish();
                    }
                })
                .subscribe();
        addDisposable(disposable1);

        // Rotates around the image's centre, making one full turn every 500 ms and repeating until
        // it is cancelled by a result or by finish.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        mIvAnim.startAnimation(animation);
    }
}
