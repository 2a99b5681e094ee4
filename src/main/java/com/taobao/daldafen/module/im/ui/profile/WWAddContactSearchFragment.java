/*
 * Lets the user look up a contact by login id and open that contact's chat profile. Typing shows a
 * "search user" row with the trimmed keyword placed in a string resource. Tapping the row checks
 * the input and asks ImIdHelper, asynchronously, for the aliId of that login id. The answer is
 * handled on the main looper: it either opens the profile through the chat action service or shows
 * a no-result toast. The fragment must be hosted by WWContactProfileActivity, which it casts in
 * onCreate and finishes on cancel.
 */
package com.taobao.daldafen.module.im.ui.profile;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAccountFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;

public class WWAddContactSearchFragment extends BaseAccountFragment implements View.OnClickListener {
    private static final String sTAG = "WWAddContactSearchFragment";
    protected View cancelBtn;
    /**
     * Trimmed text last seen by the text watcher, used only to build the search row; doSearch
     * reads the edit text again without trimming.
     */
    String keyWords;
    /**
     * Set by a cast in onCreate, so any other host activity fails there with a ClassCastException.
     */
    private WWContactProfileActivity mParentActivity;
    protected EditText mSearchEditText;
    protected View mCloseButton;
    protected View mBackView;
    private ProgressDialog mProgressDialog;
    private InputMethodManager mInputMethodManager;
    private AppCompatTextView tvSearchUser;
    /**
     * Format string id for the search row, set in initView; the text watcher formats it with the
     * keyword, so it must be set before any typing.
     */
    int resId;

    private void initView(View view){
        tvSearchUser = view.findViewById(R.id.tv_search_user);
        resId = R.string.ww_contact_add_search_user_ic;
        tvSearchUser.setText(resId);
        tvSearchUser.setOnClickListener(this);
    }

    private void initSearchView(View view) {
        mBackView = view.findViewById(R.id.btn_search_back);
        if (mBackView != null) {
            mBackView.setVisibility(View.GONE);
        }
        cancelBtn = view.findViewById(R.id.btn_search_cancel);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(this);
        mCloseButton = view.findViewById(R.id.btn_search_close);
        mCloseButton.setOnClickListener(this);
        mSearchEditText = view.findViewById(R.id.et_search_input);
        mSearchEditText.requestFocus();
        // Keeps the clear button and the search row in step with the input: both hidden for empty
        // text, both shown otherwise.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Trimming means input of only spaces counts as empty and hides the row and the
                // close button.
                keyWords = charSequence.toString().trim();
                if (StringUtils.isEmpty(keyWords)) {
                    mCloseButton.setVisibility(View.GONE);
                    tvSearchUser.setVisibility(View.GONE);
                } else {
                    tvSearchUser.setVisibility(View.VISIBLE);
                    mCloseButton.setVisibility(View.VISIBLE);
                    // For input "abc" the keyword is put into the format string, and the full text
                    // plus "abc" go to Utils.setTextWithColorSpan, which sets the row's text.
                    String text = getString(resId, keyWords);
                    Utils.setTextWithColorSpan(text, keyWords, tvSearchUser);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        View lytSearch = view.findViewById(R.id.lyt_search);
        // 25 dp of top padding, converted to pixels, above the search layout.
        lytSearch.setPadding(0, Utils.dp2px(25), 0, 0);
    }

    // ///////////////////////////////////////////////////新增联系人逻辑///////////////////////////////////////////////////////
    public static WWAddContactSearchFragment newInstance(String selfAliId, Bundle args) {
        // The caller's bundle becomes the fragment arguments as given; it may be null.
        WWAddContactSearchFragment portrait = new WWAddContactSearchFragment();
        portrait.setArguments(args);
        return portrait;
    }

    @Override
    public void openConsole(UIConsole console) {

    }

    /**
     * initView must run first, because the watcher added in initSearchView uses tvSearchUser and
     * resId.
     */
    private void initContent(View view) {
        this.initView(view);
        this.initSearchView(view);
    }

    private void doSearch() {
        String searchContent = mSearchEditText.getText().toString();
        // Blank input (empty or only whitespace) gets a hint toast and an error animation on the
        // field, and no lookup starts.
        if (StringUtils.isBlank(searchContent)) {
            ToastUtils.showShort(mParentActivity, R.string.ww_contact_add_search_input_hint);
            mSearchEditText.startAnimation(AnimationUtils.loadAnimation(mParentActivity, R.anim.jdy_err_field));
            return;
        }

        // The raw, untrimmed field text is used as the login id.
        searchContactFromWeb(getActivity(), searchContent);
    }

    public static void showSearchFailTip(Context context, String keyWord) {
        ToastUtils.showInCenterShort(context, keyWord);
    }


    /**
     * Resolves a login id to an aliId; the callback is not assumed to run on the main thread, so
     * the caller re-posts it, and a null callback drops the result.
     */
    private void requestContactProfile(String searchContent, AFunc1<String> callback) {
        ApiTokenParam param = new ApiTokenParam()
                .trackFrom(new TrackFrom("search_from_web"));
        ImIdHelper.getInstance().asyncFetchAliIdByLoginId(searchContent, param, (targetAliId) -> {
            if (callback != null) {
                callback.call(targetAliId);
            }
        });
    }

    private void searchContactFromWeb(Activity activity, String searchContent) {
        if (activity == null || TextUtils.isEmpty(searchContent)) {
            return;
        }

        // The result is posted to the main looper because starting the profile screen or showing a
        // toast is UI work.
        requestContactProfile(searchContent, (aliId) -> new Handler(Looper.getMainLooper()).post(() -> {
            // An empty aliId and a missing chat action service both end in the same no-result
            // toast.
            if (!TextUtils.isEmpty(aliId) && (ImBizProvider.getInstance().getChatActionService() != null)) {
                // The self id comes from the current member account, not from the fragment
                // arguments.
                ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                        .selfAliId(MemberInterface.getInstance().getCurrentAccountAlid())
                        .targetAliId(aliId)
                        .targetLoginId(searchContent)
                        .fromPage("AddContactSearch")
                        .fromBizType("searchContactFromWeb")
                        .build();
                ImBizProvider.getInstance().getChatActionService().onChatProfileAction(activity, chatCoreParam);
            } else {
                ToastUtil.showToastMessage(activity, activity.getString(R.string.search_contact_no_result_tip));
            }
        }));
    }

    // ///////////////////////////////////////////////////生命周期///////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_search_cancel) {
            // Finishing the host runs its finish override, which plays the slide-down exit in add
            // mode.
            mParentActivity.finish();
        } else if (viewId == R.id.btn_search_close) {
            {
                mCloseButton.setVisibility(View.GONE);
                // Clearing the text also fires the watcher, which hides the search row; the
                // keyboard is then requested again for the field.
                mSearchEditText.setText("");
                mInputMethodManager.showSoftInput(mSearchEditText, 0);
            }
        } else if (viewId == R.id.tv_search_user) {
            doSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParentActivity = (WWContactProfileActivity) getActivity();
        // Used both by the close button and by the delayed keyboard request in onActivityCreated.
        mInputMethodManager = (InputMethodManager) mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.jdy_frag_ww_contact_add_search, container, false);
        initContent(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard is requested 200 ms after the activity is created, on a Handler bound to
        // the thread running this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(mSearchEditText, 0);
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A progress dialog that is still showing is dismissed when the fragment is destroyed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
