/*
 * Drives a target fragment by calling its lifecycle methods by hand, so that its view can be built
 * later than the proxy's own view. createProyFragment pairs the proxy with the target and an
 * IProxyInfo that gives the delay and whether the target's onCreate runs on a worker thread.
 * onAttach puts a host callback into the target's mHost field by reflection. onCreateView returns
 * an empty FrameLayout that a delayed runnable later fills with the target's view. onHiddenChanged
 * and onResume are passed on only once that view exists.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;

import com.taobao.android.qthread.ThreadManager;

import java.lang.reflect.Field;

public class FastLoadFragment extends Fragment {

    public interface IFastLoad {

        void initFastLoadFragment(FastLoadFragment proxy);

    }

    public interface IProxyInfo {

        // 打开数据加载的延时时间
        long delayTime();
        // 是否在子线程生命周期方法onCreate中进行数据准备
        boolean asyncCreate();
    }

    /**
     * Resolved once when the class loads; if no field named mHost is found in the Fragment
     * hierarchy it is null, and installHost does nothing.
     */
    private static Field mHostField = getField(Fragment.class, "mHost");

    /**
     * Searches the class and then each superclass in turn; every class without the field prints a
     * stack trace before the search moves up.
     */
    private static Field getField(Class clazz, String fieldName) {
        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }
        if (field != null) {
            return field;
        }
        if (clazz.getSuperclass() != null) {
            return getField(clazz.getSuperclass(), fieldName);
        }
        return null;
    }

    private Fragment fragment;
    private IProxyInfo proxyInfo;
    private boolean createViewCompute;
    /**
     * Written only on the main thread, either directly or through the posted runnable, as is
     * pendingCreateView, so the two are read without locking.
     */
    private boolean targetCreated;
    private Runnable pendingCreateView;

    /**
     * 创建一个代理Fragment
     *
     * @return
     */
    public static FastLoadFragment createProyFragment(Fragment targetFragment, IProxyInfo proxyInfo) {
        FastLoadFragment fastLoadFragment = new FastLoadFragment();
        fastLoadFragment.fragment = targetFragment;
        fastLoadFragment.proxyInfo = proxyInfo;
        return fastLoadFragment;
    }

    private void installHost(final Context context, Fragment fragment) {
        if (mHostField == null) {
            return;
        }
        // new Handler() uses the looper of the calling thread, which here is the one running
        // onAttach. onGetHost returns null when the context is not a FragmentActivity.
        FragmentHostCallback callback = new FragmentHostCallback<FragmentActivity>(context, new Handler(), 0) {

            @Nullable
            @Override
            public FragmentActivity onGetHost() {
                if (context instanceof FragmentActivity) {
                    return (FragmentActivity) context;
                }
                return null;
            }

        };
        // The field is not public, so access must be enabled before the reflective set.
        mHostField.setAccessible(true);
        try {
            mHostField.set(fragment, callback);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The target's host is installed before its onAttach runs.
        installHost(context, fragment);
        fragment.onAttach(context);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In async mode the target's onCreate runs on a worker thread; the delayed view creation
        // waits until it has finished.
        if (proxyInfo.asyncCreate()) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    fragment.onCreate(savedInstanceState);
                    // Switches back to the main thread, so the flags change there and any waiting
                    // view creation runs on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            targetCreated = true;
                            if (pendingCreateView != null) {
                                Runnable pending = pendingCreateView;
                                pendingCreateView = null;
                                pending.run();
                            }
                        }
                    });
                }
            }, "createTargetFragment", false);
        } else {
            fragment.onCreate(savedInstanceState);
            targetCreated = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final FrameLayout fmContainer = new FrameLayout(inflater.getContext());
        // The container stays empty for delayTime() ms, and at least until the target's onCreate
        // has finished. The target's view and its remaining startup callbacks then run in one go.
        fmContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!targetCreated) {
                    // Stores this delayed runnable itself so that the async completion can run it
                    // again. Example: with a 300 ms delay and an onCreate that takes 500 ms, the
                    // view is built when onCreate finishes, not at 300 ms.
                    pendingCreateView = this;
                    return;
                }
                View view = fragment.onCreateView(inflater, container, savedInstanceState);
                fmContainer.addView(view);
                fragment.onActivityCreated(savedInstanceState);
                fragment.onStart();
                fragment.onResume();
                // Set only after the first forwarded onResume, so that a resume of the proxy
                // before this point is not passed on as a second resume.
                createViewCompute = true;
            }
        }, proxyInfo.delayTime());
        return fmContainer;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (createViewCompute) {
            fragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes are forwarded here; the first resume comes from the delayed runnable.
        if (createViewCompute) {
            fragment.onResume();
        }
    }

    public Fragment getFragment() {
        return fragment;
    }
}
