/*
 * Searches the messages of a single chat and shows the matches in a list. Text typed in the
 * toolbar box is debounced by 200 ms through QueryRunnable and passed, with the target login id
 * from the intent, to SearchMessagePresenter. Results come back through showMessageResult, which
 * fills SearchAllAdapter or shows an empty state. Tapping a result either returns the message time
 * to the caller (directBack) or opens it through SearchHelper. onCreate relies on initRuntimeEnv
 * and initHeadControl having run inside super.onCreate, because it reads mSearchKey and
 * mEditSearchBox, which those methods set.
 */
package android.alibaba.hermes.im.search;

import android.alibaba.hermes.im.ActivityAtmBase;
import android.alibaba.hermes.im.login.ImLoginFailedTipsView;
import android.alibaba.hermes.im.search.adapter.SearchAllAdapter;
import android.alibaba.hermes.im.search.contract.ImSearchContract;
import android.alibaba.hermes.im.search.model.SearchMessageModel;
import android.alibaba.hermes.im.search.presenter.SearchMessagePresenter;
import android.alibaba.hermes.im.search.presenter.VoiceSearchPresenter;
import android.alibaba.hermes.im.util.SearchHelper;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;
import com.alibaba.intl.android.graphics.util.InputMethodUtil;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索聊天内的消息记录
 */
@RouteScheme(scheme_host = "imSearchSubMessage")
public class ImSearchSubMessageActivity extends ActivityAtmBase implements ImSearchContract.SearchItemCallback, SearchMessagePresenter.Viewer, View.OnClickListener {

	/**
	 * Result list; its header row holds mTipsText, which shows the match count.
	 */
	private RecyclerViewExtended mRecyclerView;
	private SearchAllAdapter mAdapter;
	private SearchMessagePresenter mPresenter;
	private TextView mTipsText;

	// search key
	private String mSearchKey;

	// 用于查询的handler
	private Handler mQueryHandler = new Handler();
	/**
	 * A single reusable runnable; each text change cancels it and reposts it with the latest key,
	 * so only the last key typed is searched.
	 */
	private QueryRunnable mQueryRunnable = new QueryRunnable();

	private EditText mEditSearchBox;
	private ImageView mButtonClear;

	private VoiceSearchPresenter mVoicePresenter;
	/**
	 * Set by the resize listener in onCreate: true while the root layout is shorter than before,
	 * which is taken as the soft keyboard being shown.
	 */
	private boolean mImeActive;

	private boolean mDirectBack = false; //是否直接将消息记录的item返回，不进行跳转
	/**
	 * Sent with every search so the presenter searches only this chat.
	 */
	private String mTargetLoginId;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mQueryHandler != null) {
			// Drops any pending debounced query so it cannot run after the activity is destroyed.
			mQueryHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPresenter = new SearchMessagePresenter(this);

		mAdapter = new SearchAllAdapter(this);
		mAdapter.setFromSubMessage(true);
		mAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				clickSearchListItem(position);
			}

			@Override
			public boolean onItemLongClick(View view, int position) {
				return false;
			}
		});
		ResizeLinearLayout mainView = findViewById(R.id.id_im_search_sub_message_container);
		mainView.setOnResizeListener((w, h, ow, oh) ->{
			// Example: the height drops from 1800 to 1000 when the keyboard opens, so oh (1800) >
			// h (1000) sets the flag; growing back to 1800 clears it.
			if(oh > h){
					mImeActive = true;
			}else{
				mImeActive = false;
			}
		});
		mRecyclerView = findViewById(R.id.id_hermes_search_contacts);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		View headerView = initHeader();
		mRecyclerView.addHeaderView(headerView);
		mRecyclerView.setAdapter(mAdapter);
		// Prefills the key taken from the intent; setText fires afterTextChanged, which schedules
		// the search, so no explicit doSearch is needed here.
		if (mSearchKey != null) {
			mEditSearchBox.setText(mSearchKey);
			mEditSearchBox.setSelection(mEditSearchBox.getText().length());
		}

		// The view may be absent from the layout, so every use checks for null.
		mImLoginTipsView = findViewById(R.id.id_view_login_tips);
		if (mImLoginTipsView != null) {
			mImLoginTipsView.setImTrackFrom("ImSearchSub");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mImLoginTipsView != null) {
			mImLoginTipsView.setContextOnResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mImLoginTipsView != null) {
			mImLoginTipsView.setContextOnPause();
		}
	}

	@Override
	protected boolean isShowImNotificationInThisPage() {
		return false;
	}

	private ImLoginFailedTipsView mImLoginTipsView;

	@Override
	protected int getAppbarLayout() {
		return R.layout.appbar_base;
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.activity_im_search_sub_message;
	}

	@Override
	protected int getToolbarCustomViewLayout() {
		return R.layout.toolbar_custom_view_search;
	}

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		mVoicePresenter = new VoiceSearchPresenter(ImSearchSubMessageActivity.this);
		if (getIntent() != null) {
			// searchKey prefills the box, directBack changes what a tap on a result does, and
			// targetLoginId scopes the search.
			mSearchKey = getIntent().getStringExtra("searchKey");
			mDirectBack = getIntent().getBooleanExtra("directBack", false);
			mTargetLoginId = getIntent().getStringExtra("targetLoginId");
		}
	}
	@Override
	protected void initHeadControl() {
		super.initHeadControl();
		initCustomTitleControl();
	}
	private void initCustomTitleControl() {
		mEditSearchBox = (EditText) findViewById(R.id.toolbar_edit_text);
		// Caps a query at 50 characters.
		mEditSearchBox.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		mEditSearchBox.setHint(R.string.im_search_hint);
		mEditSearchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so whitespace-only input counts as empty and switches the button back
				// to the voice icon, or hides it.
				mSearchKey = s.toString().trim();
				if (TextUtils.isEmpty(mSearchKey)) {
					if (mVoicePresenter.hasVoiceActivity()) {
						mButtonClear.setImageResource(R.drawable.ic_keyboard_voice_white_24dp);
					} else {
						mButtonClear.setVisibility(View.INVISIBLE);
					}
				} else {
					mButtonClear.setVisibility(View.VISIBLE);
					mButtonClear.setImageResource(R.drawable.ic_edit_text_clear_x);
				}

				// 输入查询关键字到查询结果表示中间间隔200ms
				mQueryHandler.removeCallbacks(mQueryRunnable);
				mQueryRunnable.setParam(mSearchKey);
				// A new keystroke within 200 ms removes the earlier post, so typing "abc" quickly
				// runs one search for "abc". An empty key is still posted, and showMessageResult
				// then hides the list.
				mQueryHandler.postDelayed(mQueryRunnable, 200);
			}
		});

		mEditSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME action searches at once instead of waiting for the debounce; an empty
				// key is ignored, but the event is still consumed.
				String key = v.getText().toString().trim();
				if (TextUtils.isEmpty(key)) {
					return true;
				}

				doSearch(key);
				return true;
			}
		});
		mEditSearchBox.setOnClickListener(this);

		mButtonClear = (ImageView) findViewById(R.id.toolbar_view_custom);
		mButtonClear.setOnClickListener(this);
		// One button serves two roles: a voice button while the box is empty (if voice search
		// exists), otherwise a clear button.
		if (mVoicePresenter.hasVoiceActivity()) {
			mButtonClear.setImageResource(R.drawable.ic_keyboard_voice_white_24dp);
			mButtonClear.setVisibility(View.VISIBLE);
		} else {
			mButtonClear.setImageResource(R.drawable.ic_edit_text_clear_x);
			mButtonClear.setVisibility(View.INVISIBLE);
		}
	}

	private View initHeader() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.item_hermes_search_gap, null);
		mTipsText = view.findViewById(R.id.id_item_hermes_search_text);
		return view;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.toolbar_view_custom) {
			// An empty box starts voice search. Otherwise the box is cleared, and through the text
			// watcher this schedules an empty search that hides the results.
			if (TextUtils.isEmpty(mEditSearchBox.getText())) {
				if (mVoicePresenter.hasVoiceActivity()) {
					mVoicePresenter.startVoiceActivity();
					BusinessTrackInterface.getInstance().commitClickEvent("VoiceSearchStartFromSearch", null);
				}
			} else {
				BusinessTrackInterface.getInstance().commitClickEvent("Clear", null);
				mEditSearchBox.setText("");
			}
		} else if (id == R.id.toolbar_edit_text) {
			// Tracked only when the keyboard is not already open, so taps while typing are not
			// counted.
			if (!mImeActive)
				BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SearchClick");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The presenter returns null or an empty list when this result is not a voice match; only
		// the first match is used as the key.
		final ArrayList<String> matches = mVoicePresenter.dealVoiceActivityResult(requestCode, resultCode, data);
		if (matches != null && !matches.isEmpty()) {
			TrackMap map = new TrackMap("result", matches.toString());
			BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Voice_Search_Success", map);
			final String key = matches.get(0);

			mEditSearchBox.setText(key);
			if (mEditSearchBox.getText() != null) {
				mEditSearchBox.setSelection(mEditSearchBox.getText().length());
			}
			if (!TextUtils.isEmpty(key)) {
				doSearch(key.trim());
			}
		}
	}

	@Override
	public void onClickSearchResult() {
		if (mImeActive) {
			InputMethodUtil.hideInputMethod(this);
		}
	}

	@Override
	public PageTrackInfo getPageInfo() {
		// Created lazily once and reused for all tracking events on this page.
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("MessengerSearchGroup");
			mPageTrackInfo.setEnableBehavix(false);
		}
		return mPageTrackInfo;
	}

	private class QueryRunnable implements Runnable {

		/**
		 * Null until setParam is first called from the text watcher.
		 */
		private String searchKey = null;

		@Override
		public void run() {
			doSearch(searchKey);
		}

		public void setParam(String key) {
			searchKey = key;
		}

	}

	@Override
	public void showMessageResult(List<SearchMessageModel> msgList) {
		dismissDataEmpty();
		// If the box was cleared before the results arrived, the list is hidden whatever msgList
		// holds.
		if (TextUtils.isEmpty(mSearchKey)) {
			mRecyclerView.setVisibility(View.GONE);
			return;
		}
		if (msgList == null || msgList.isEmpty()) {
			mRecyclerView.setVisibility(View.GONE);
			//空态
			if(NirvanaDevice.isLowLevelDevice()) {
				displayDataEmpty(null, 0, getString(R.string.refine_optimization_just_for_you_no_result), null);
			}else{
				displayDataEmpty(null, getString(R.string.refine_optimization_just_for_you_no_result), null);
			}
		} else {
			// Example: 3 matches for "price" replace {{number}} with "3" and {{keyword}} with
			// "price" in the localized template.
			String tip = getString(R.string.im_search_total_related_messages).replace("{{number}}", String.valueOf(msgList.size())).replace("{{keyword}}", mSearchKey);
			mTipsText.setText(tip);
			mRecyclerView.setVisibility(View.VISIBLE);
			// The adapter gets its own copy of the list, followed by the key it uses for the
			// result rows.
			mAdapter.setArrayList(new ArrayList<>(msgList));
			mAdapter.setSearchKey(mSearchKey);
		}
	}

	private void doSearch(String searchKey) {
		// mPresenter is assigned in onCreate; this guard covers searches triggered before that.
		if (mPresenter != null) {
			mPresenter.search(searchKey, mTargetLoginId);
		}
	}

	/**
	 * 点击聊天消息的条目
	 * @param position 位置
	 */
	private void clickSearchListItem(int position) {
		//如果是展示键盘在前面的状态，点击某个项的时候先隐藏键盘，再跳转
		if (mImeActive) {
			InputMethodUtil.hideInputMethod(this);
		}
		// The cast assumes every item in the adapter is a SearchMessageModel, since only message
		// results are set here.
		SearchMessageModel messageModel = (SearchMessageModel) mAdapter.getItem(position);
		//如果需要直接返回某个item，并不跳转
		if (mDirectBack) {
			Intent intent = new Intent();
			// The result carries only the message time from SearchHelper.getMsgTime under
			// "search_item_id", then this screen closes.
			intent.putExtra("search_item_id", SearchHelper.getMsgTime(messageModel));
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Otherwise SearchHelper handles the tap, given the current key and page tracking
			// info.
			SearchHelper.clickMessageItem(this, messageModel, mSearchKey, getPageInfo());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The Back event is tracked after super.onBackPressed has handled the press.
		BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Back");
	}

}
