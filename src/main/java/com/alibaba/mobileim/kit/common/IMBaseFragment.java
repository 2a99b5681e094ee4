/*
 * Abstract base for chat-kit fragments. On creation it checks the UI language against the
 * foreground account, resolves a UserContext from the fragment arguments, then the host activity's
 * intent, then saved state, and fails hard when none holds one; it then looks up the matching
 * YWIMKit. Every lifecycle override also forwards to one static set of FragmentLifeCycleCallback
 * observers, so an observer registered once through registerFragmentLifeCycleCallback sees every
 * subclass instance. The context is saved under "user_context" so a recreated fragment can recover
 * it. Extra-reading helpers consult the activity intent and the arguments. Page-load timing, when
 * enabled, starts in onCreate and ends when a subclass calls notifyPageResponseLoadFinished.
 */
package com.alibaba.mobileim.kit.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.PageResponse;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.language.ILanguage;
import com.alibaba.mobileim.YWAPIUtil;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.widget.CustomCommonWidgetAdvice;
import com.alibaba.mobileim.utility.FragmentLifeCycleCallback;
import com.alibaba.mobileim.utility.LeakCanaryHandler;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.exception.WXRuntimeException;

import java.util.HashSet;
import java.util.Set;

public abstract class IMBaseFragment extends Fragment implements Pointcut {
    protected UserContext mUserContext;
    protected CustomCommonWidgetAdvice mCommonWidgetAdvice;
    protected String mPageName;
    protected YWIMKit mIMKit;
    private FragmentActivity mContext;
    /**
     * Static, so it is shared by all instances: it is filled once from the first activity that
     * asks and never refreshed afterwards.
     */
    private static DisplayMetrics sDm;
    /**
     * Stays null unless isGatheringPageResponseData returned true when onCreate ran; until then
     * notifyPageResponseLoadFinished does nothing.
     */
    private PageResponse mPageResponse = null;

    protected void createPage(String pageName) {
        this.mPageName = pageName;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Timing starts before super.onCreate, so the measured span includes the language checks
        // and the context lookup below.
        notifyPageResponseLoadStart();
        ILanguage languageImpl = CoreApiImpl.getInstance().getLanguageImpl();
        languageImpl.checkContextDefaultLanguage(getActivity(), CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount());
        languageImpl.checkSystemLanguage();
        super.onCreate(savedInstanceState);
        // The first non-null source wins: arguments, then the activity intent, then the saved
        // state. For example, a fragment added without arguments to an activity whose intent
        // carries "user_context" takes the intent's value.
        Bundle args = getArguments();
        if (args != null)
            mUserContext = args.getParcelable("user_context");
        if (mUserContext == null)
            mUserContext = getActivity().getIntent().getParcelableExtra("user_context");
        if (mUserContext == null && savedInstanceState != null) {
            mUserContext = savedInstanceState.getParcelable("user_context");
        }
        if(mUserContext == null){
            throw new RuntimeException(
                    "mUserContext is null，需要传UserContext作为参数,具体设置方式请参考demo的FragmentTabs,mTabHost.addTab方法");
        }
        else {
            // When the kit cannot be found, debug builds finish the host activity and return
            // before any create callback fires. Release builds continue with mIMKit left null, so
            // later code may see a null kit.
            mIMKit = YWAPIUtil.safeGetIMKitInstance(mUserContext.getShortUserId(), mUserContext.getAppkey());
            if (mIMKit == null && AppContext.getInstance().isDebug()) {
                final FragmentActivity fragmentActivity = this.getActivity();
                if (null != fragmentActivity) {
                    fragmentActivity.finish();
                    return;
                }
            }
        }
        // The set is created on the first registration, so it stays null until then. Observers are
        // told only after mUserContext has been resolved.
        if (null != fragmentLifeCycleCallbackSet) {
            for (FragmentLifeCycleCallback callback : fragmentLifeCycleCallbackSet) {
                callback.onFragmentCreate(this);
            }
        }
    }



    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored under the same key that onCreate reads as its last fallback.
        if (mUserContext != null && outState != null)
            outState.putParcelable("user_context", mUserContext);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != fragmentLifeCycleCallbackSet) {
            for (FragmentLifeCycleCallback callback : fragmentLifeCycleCallbackSet) {
                callback.onFragmentCreateView(this);
            }
        }
        // Unlike onCreate, this step reads only the arguments, and keeps the context resolved in
        // onCreate when they do not hold "user_context". The callbacks above have already fired
        // by this point.
        Bundle args = getArguments();
        if (args != null && args.getParcelable("user_context") != null) {
            mUserContext = args.getParcelable("user_context");
        }
        if (mUserContext == null) {
            throw new WXRuntimeException("userContext is null");
        }
        // Returns the default Fragment view. Subclasses that build their own view override this
        // and can call super to get the context check.
        return super.onCreateView(inflater, container, savedInstanceState);

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // As in the other lifecycle hooks, the platform step runs before observers are notified,
        // so they see the fragment already in its new state.
        if (null != fragmentLifeCycleCallbackSet) {
            for (FragmentLifeCycleCallback callback : fragmentLifeCycleCallbackSet) {
                callback.onFragmentViewCreated(this);
            }
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != fragmentLifeCycleCallbackSet) {
            for (FragmentLifeCycleCallback callback : fragmentLifeCycleCallbackSet) {
                callback.onFragmentActivityCreated(this);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != fragmentLifeCycleCallbackSet) {
            for (FragmentLifeCycleCallback callback : fragmentLifeCycleCallbackSet) {
                callback.onFragmentStart(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != fragmentLifeCycleCallbackSet) {
            for (FragmentLifeCycleCallback callback : fragmentLifeCycleCallbackSet) {
                callback.onFragmentStop(this);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != fragmentLifeCycleCallbackSet) {
            for (FragmentLifeCycleCallback callback : fragmentLifeCycleCallbackSet) {
                callback.onFragmentDetach(this);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != fragmentLifeCycleCallbackSet) {
            for (FragmentLifeCycleCallback callback : fragmentLifeCycleCallbackSet) {
                callback.onFragmentDestroyView(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != fragmentLifeCycleCallbackSet) {
            for (FragmentLifeCycleCallback callback : fragmentLifeCycleCallbackSet) {
                callback.onFragmentDestroy(this);
            }
        }
        // The fragment is handed to LeakCanaryHandler last, after every observer has handled the
        // destroy.
        LeakCanaryHandler.getInstance().watch(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != fragmentLifeCycleCallbackSet) {
            for (FragmentLifeCycleCallback callback : fragmentLifeCycleCallbackSet) {
                callback.onFragmentPause(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != fragmentLifeCycleCallbackSet) {
            for (FragmentLifeCycleCallback callback : fragmentLifeCycleCallbackSet) {
                callback.onFragmentResume(this);
            }
        }
        // Reassigned on every resume, so it holds the activity that most recently resumed this
        // fragment.
        mContext = getActivity();
    }

    /**
     * Measures the default display of the calling activity on first use only; every later call
     * returns that same cached object.
     */
    protected DisplayMetrics getDisplayMetrics() {
        if (sDm == null) {
            sDm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(sDm);
        }
        return sDm;
    }

    /**
     * A null view is ignored. Otherwise the view is shown, and a tap hides the soft keyboard and
     * then finishes the host activity.
     */
    protected void setBackListener(View backLayout) {
        if (backLayout != null) {
            backLayout.setVisibility(View.VISIBLE);
            backLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    hideKeyBoard();
                    getActivity().finish();

                }
            });
        }
    }

    /**
     * Does nothing when no view has focus, because the window token used to dismiss the keyboard
     * comes from the focused view.
     */
    protected void hideKeyBoard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Wires nothing if resId is not found inside view. A tap scrolls aListView to position 0 and
     * is ignored while the list or its adapter is null.
     */
    protected void setBackToListTop(final AbsListView aListView, View view, int resId) {
        View topView = view.findViewById(resId);
        if (topView != null) {
            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (aListView != null && aListView.getAdapter() != null) {
                        if (aListView != null && aListView.getAdapter() != null) {
                            aListView.setSelection(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * True when the fragment is detached, its activity is finishing, or its view has not been
     * created or has been destroyed.
     */
    protected boolean isFinished() {
        Activity activity = getActivity();
        View v = getView();
        return activity == null || activity.isFinishing() || v == null;
    }

    public abstract void onShow();

    public abstract boolean onBackPressed();

    /**
     * Returns false by default. Subclasses that react to a new intent override it.
     */
    public boolean onNewIntent(Intent intent) {
        return false;
    }

    private static FragmentLifeCycleCallback fragmentLifeCycleCallback;
    private static Set<FragmentLifeCycleCallback> fragmentLifeCycleCallbackSet;

    /**
     * The set is created on the first call. Because it is a HashSet, registering the same callback
     * twice keeps a single entry.
     */
    public static void registerFragmentLifeCycleCallback(FragmentLifeCycleCallback fragmentLifeCycleCallback) {
        if (null == fragmentLifeCycleCallbackSet) {
            fragmentLifeCycleCallbackSet = new HashSet<FragmentLifeCycleCallback>();
        }
        fragmentLifeCycleCallbackSet.add(fragmentLifeCycleCallback);
    }

    /**
     * Advice passed in is discarded, and mCommonWidgetAdvice is not set here.
     */
    @Override
    public void registerAdvice(Advice advice) {
    }

    /**
     * The arguments are read only when the intent value is null or empty. For example, an intent
     * extra of "" for the key falls through to getArguments().getString(key).
     */
    protected String getStringExtra(String key) {
        String value = null;
        if (getActivity().getIntent() != null) {
            value = getActivity().getIntent().getStringExtra(key);
        }

        if (TextUtils.isEmpty(value)) {
            if (getArguments() != null)
                value = getArguments().getString(key);
        }
        return value;
    }

    /**
     * The arguments are consulted only when the intent gives null, so an empty array from the
     * intent is returned as is.
     */
    protected byte[] getByteArrayExtra(String key) {
        byte[] value = null;
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            value = intent.getByteArrayExtra(key);
        }

        if (value == null) {
            if (getArguments() != null)
                value = getArguments().getByteArray(key);
        }
        return value;
    }

    /**
     * The intent result becomes the default for the arguments lookup, so the arguments win
     * whenever they hold the key. For example, intent true and arguments false gives false; with
     * the key absent from the arguments, the intent's value is returned. With no intent at all,
     * the starting value is false, not defaultValue.
     */
    protected boolean getBooleanExtra(String key, boolean defaultValue) {
        boolean value = false;
        if (getActivity().getIntent() != null) {
            value = getActivity().getIntent().getBooleanExtra(key, defaultValue);
        }

        if (getArguments() != null) {
            value = getArguments().getBoolean(key, value);
        }


        return value;
    }

    /**
     * Same precedence as getBooleanExtra. With no intent, the starting value is -1 rather than
     * defaultValue.
     */
    protected int getIntExtra(String key, int defaultValue) {
        int value = -1;
        if (getActivity().getIntent() != null) {
            value = getActivity().getIntent().getIntExtra(key, defaultValue);
        }

        if (getArguments() != null) {
            value = getArguments().getInt(key, value);
        }

        return value;
    }

    /**
     * Re-resolves on every call. When arguments exist, their value replaces mUserContext even if
     * it is null, and then the activity intent is tried. Saved state is not consulted here.
     */
    public UserContext getUserContext() {
        if(getArguments() != null){
            mUserContext = getArguments().getParcelable("user_context");
        }
        if (mUserContext == null && getActivity()!=null) {
            mUserContext = getActivity().getIntent().getParcelableExtra("user_context");
        }
        return mUserContext;
    }

    /**
     * 测试用，如果需要收集页面启动时间，请复写该方法
     *
     * @return true-收集，false-不收集
     */
    protected boolean isGatheringPageResponseData() {
        return false;
    }

    /**
     * 返回PageResponse的埋点方法，请在页面启动时调用，即需要用到页面耗时的地方
     */
    final void notifyPageResponseLoadStart() {
        // Subclasses opt in by overriding the gate. With it off, no PageResponse is ever built.
        if (!isGatheringPageResponseData()) {
            return;
        }
        // Only the first call creates and starts the tracker; later calls leave the running
        // measurement alone.
        if (mPageResponse == null) {
            final String classSimpleName = getClass().getSimpleName();
            // The class's simple name is used for both name parameters, so each subclass is
            // reported under its own name.
            mPageResponse = PageResponse.buildPagResponse(classSimpleName, classSimpleName, "");
            mPageResponse.onPageLoadStart();
        }
    }

    /**
     * 返回PageResponse的埋点方法，请在页面加载完毕后调用
     */
    public final void notifyPageResponseLoadFinished() {
        if (mPageResponse != null)
            mPageResponse.onPageLoadFinished();
    }

}
