/*
 * Base live-room activity that ties a CompositeDisposable to the activity lifecycle: it is created
 * in onCreate, subscriptions are added through addDisposable, and all of them are disposed in
 * onDestroy.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.base;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @Description 直播间的基类Activity
 */
public class BaseLiveActivity extends ParentBaseActivity {
    private CompositeDisposable compositeDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public boolean isNeedFlipAnimation() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();  //断掉所有的监听链接
            // Clearing the field after dispose lets a repeated onDestroy skip the dispose step.
            compositeDisposable = null;
        }
    }

    /**
     * Null disposables are ignored; others are disposed together when the activity is destroyed.
     */
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

}
