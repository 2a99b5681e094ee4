/*
 * Searches the members of one group. On every start it uses the target id from the launching
 * intent to fetch the members from the server, and notifyList keeps them both as a full list and
 * as the list shown in the list view. Typing in the toolbar search box runs the adapter's quick
 * search. SimpleFilter, installed on the adapter, matches the query against each member's id and
 * full name and replaces the shown list with the matches sorted by PinyinComparator, or with the
 * full list when the query is empty. Tapping a row opens that member's profile, and a clear button
 * empties the box through the same text watcher.
 */
package android.alibaba.hermes.im;

import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterContactSearch;
import android.alibaba.hermes.im.presenter.PresenterContactSearchImpl;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.intl.android.network.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ActivityGroupMembersSearch extends ActivityAtmBase implements ContactsService.ContactSupplementListener, View.OnClickListener, AdapterView.OnItemClickListener {

    protected EditText mEditSearchbox;
    protected View mButtonClear;
    /**
     * Last non-empty trimmed query confirmed from the keyboard action; it is reset to empty when
     * the box is emptied.
     */
    protected String mSearchKeyword;
    protected boolean isInputMethodActive;

    private AdapterContactSearch mAdapterContactSearch;
    private TextWatcher mFilterTextWatcher;
    private ListView mListContactSearch;
    private TextView mViewSearchNoMatch;
    /**
     * Box text as last seen by the text watcher, passed as is to quick search; it is empty
     * whenever the box is empty.
     */
    private String mSuggestionWord = "";

    /**
     * The list handed to the adapter; it is cleared and refilled in place, so the adapter keeps
     * the same reference across updates.
     */
    private ArrayList<ContactModel> mContactList = new ArrayList<ContactModel>();
    /**
     * Every member from the last server response; the filter only reads it, and notifyList swaps
     * in a fresh copy instead of mutating it.
     */
    private ArrayList<ContactModel> mContactListTotal = new ArrayList<ContactModel>();
    /**
     * True while a non-empty query's results are shown, so notifyList knows to rerun the query
     * over newly loaded members.
     */
    private boolean isSearching = false;
    private Handler mHandler = new Handler();
    private String mTargetId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Group id for the server lookup; it stays null when the intent carries no extras.
            mTargetId = bundle.getString("_target_id");
        }
    }

    /**
     * Fetches the group's members asynchronously, converts them to contact models on success and
     * hands them to notifyList; errors are only logged and leave the current list unchanged.
     */
    public void getTribeGroup() {
        ImContext.getInstance().getContactsService().getTribeMembersFromServer(mTargetId, new ImCallback<List<ImUser>>() {
            @Override
            public void onSuccess(List<ImUser> imUsers) {
                notifyList(PresenterContactSearchImpl.changeContactModel4ImUser(imUsers));
            }

            @Override
            public void onError(Throwable throwable, String s) {
                LogUtil.e("jdoe", "get tribe error: " + s);
            }
        });
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        //Hermes联系人搜索入口
        mAdapterContactSearch = new AdapterContactSearch(this);
        // Installs SimpleFilter so that filtering runs against this activity's member lists and
        // writes its results back into mContactList.
        mAdapterContactSearch.setFilter(new SimpleFilter());

        mListContactSearch = (ListView) findViewById(R.id.id_list_activity_hermes_contacts_search);
        mListContactSearch.setOnItemClickListener(this);
        mListContactSearch.setAdapter(mAdapterContactSearch);

        mViewSearchNoMatch = (TextView) findViewById(R.id.id_empty_activity_hermes_contacts_search);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_contacts_search;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        // The custom search toolbar is used only when the page is not in material design mode.
        return !isMaterialDesign();
    }

    @Override
    protected int getAppbarLayout() {
        return R.layout.appbar_base;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.toolbar_custom_view_search;
    }

    @Override
    protected boolean isHeaderNeedChanged() {
        return false;
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
        // Each text change sets the clear button's visibility, logs non-empty input and reruns
        // quick search with the current text; an empty box also resets both stored words.
        mFilterTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    mButtonClear.setVisibility(View.VISIBLE);
                    mSuggestionWord = s.toString();
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("Search", "StartSearch", "keyword=" + mSuggestionWord, 0);
                } else {
                    mButtonClear.setVisibility(View.INVISIBLE);
                    mSuggestionWord = "";
                    mSearchKeyword = "";
                }
                mAdapterContactSearch.quickSearch(mSuggestionWord);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        // Must run after the watcher is built, because initCustomTitleControl attaches
        // mFilterTextWatcher to the search box.
        initCustomTitleControl();
    }

    private void initCustomTitleControl() {
        //设置标题栏
        mEditSearchbox = (EditText) findViewById(R.id.toolbar_edit_text);
        mButtonClear = findViewById(R.id.toolbar_view_custom);

        mEditSearchbox.addTextChangedListener(mFilterTextWatcher);
        mEditSearchbox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String input = v.getText().toString().trim();
                // Blank or whitespace-only input is ignored, and the action is consumed either way
                // by returning true.
                if (!StringUtil.isEmptyOrNull(input)) {
                    mSearchKeyword = input;
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("Search", "StartSearch", "keyword=" + mSearchKeyword, 0);
                }
                return true;
            }
        });

        mEditSearchbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        mButtonClear.setOnClickListener(this);
    }

    @Override
    public boolean isNeedWindowActionModeOverlay() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ContactModel contactModel = (ContactModel) parent.getItemAtPosition(position);
        if (contactModel != null) {
            // Members reported as blocked locally still open the profile; only unblocked members
            // record a click event.
            if (ImContext.getInstance().getContactsService().isBlockContactInLocal(contactModel.getId())) {
                jumpToProfilePage(contactModel);
            } else {
                jumpToProfilePage(contactModel);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("Search", "Clickmember", contactModel.getId(), 0);
            }
        }
    }

    protected void jumpToProfilePage(ContactModel contactModel) {
        if (contactModel != null) {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageMemberProfile(this, contactModel.getId());
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending handler messages and detaches this activity as the contact-supplement
        // listener before the base teardown.
        mHandler.removeCallbacksAndMessages(null);
        ImContext.getInstance().getContactsService().removeContactSupplementListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.toolbar_view_custom) {
            // Setting empty text fires the text watcher, which hides this button, resets the
            // stored words and reruns quick search with an empty word.
            mEditSearchbox.setText("");
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Search", "Clear", "", 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the page fetches the members again.
        getTribeGroup();
    }

    /**
     * Empties the shown list; the full list is emptied only when total is true, and every call
     * here passes false.
     */
    private void grpClear(boolean total) {
        mContactList.clear();
        if (total) {
            mContactListTotal.clear();
        }

    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            // Created on the first call and reused after that.
            mPageTrackInfo = new PageTrackInfo("Search", "Z05");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onContactSupplementUpdate() {
        // Supplementary contact details changed, so the rows are redrawn from the current list.
        mAdapterContactSearch.notifyDataSetChanged();
    }


    /**
     * 通讯录数据通知
     *
     * @param contacts
     */
    public void notifyList(List<ContactModel> contacts) {
            //意外情况下返回
        if (isFinishing()) {
            // Results that arrive after the activity has begun finishing are dropped.
            return ;
        }

        grpClear(false);
        // A new list object rather than a refill of the old one, so a filtering pass still
        // iterating the previous full list is not changed under it.
        mContactListTotal = new ArrayList<ContactModel>(contacts);//缓存联系人总表
        mContactList.addAll(contacts);//显示表添加
        //更新显示表
        mAdapterContactSearch.setArrayList(mContactList);
        mAdapterContactSearch.notifyDataSetChanged();

        // 正在根据输入显示表内容
        if (isSearching && mEditSearchbox != null) {
            // Reapplies the query still in the box, so freshly loaded members appear filtered
            // rather than as the full list.
            mAdapterContactSearch.quickSearch(mEditSearchbox.getText().toString());
        }
    }

    /**
     * Filters mContactListTotal by the query and publishes the result into mContactList, toggling
     * isSearching and the no-match view.
     */
    class SimpleFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query yields count -1, which publishResults treats as the signal to
            // restore the full list.
            if (constraint == null || TextUtils.isEmpty(constraint.toString())) {
                results.count = -1;
                return results;
            }
            // Matching is a case-insensitive substring search on the trimmed query; for example
            // "an" matches id "Tan01" and full name "Anna Lee".
            String prefixString = constraint.toString().trim().toLowerCase(Locale.getDefault());
            ArrayList<ContactModel> newValues = new ArrayList<ContactModel>();
            final List<ContactModel> list = mContactListTotal;
            final int count = list.size();
            for (int i = 0; i < count; i++) {
                final ContactModel value = list.get(i);
                String idtext = TextUtils.isEmpty(value.getId()) ? "" : value.getId().toLowerCase(Locale.getDefault());
                // sorttext and fullname both hold the lowercased full name, so a member matches on
                // its id or its full name.
                String sorttext = TextUtils.isEmpty(value.getFullName()) ? "" : value.getFullName().toLowerCase(Locale.getDefault());
                String fullname = TextUtils.isEmpty(value.getFullName()) ? "" : value.getFullName().toLowerCase(Locale.getDefault());
                if (idtext.contains(prefixString) || sorttext.contains(prefixString) || fullname.contains(prefixString)) {
                    newValues.add(value);
                }
            }
            results.values = newValues;
            results.count = newValues.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            int total = results.count;
            List<ContactModel> filteredList = (List<ContactModel>) results.values;
            // Only -1 restores the full list and ends searching; any other negative count leaves
            // everything as it is.
            if (total < 0) {
                if (total == -1) {
                    isSearching = false;
                    grpClear(false);
                    mContactList.addAll(mContactListTotal);
                    mAdapterContactSearch.setArrayList(mContactList);
                    mViewSearchNoMatch.setVisibility(View.GONE);
                }
                return;
            }
            isSearching = true;
            grpClear(false);

            // With no matches the shown list stays empty, and the no-result text appears with an
            // icon 120 times the screen density wide and high, e.g. 360 px at density 3.
            if (total == 0) {
                mViewSearchNoMatch.setText(getString(R.string.messenger_contacts_noresult));
                Drawable draweable = getResources().getDrawable(R.drawable.no_item);
                int size = (int) (ScreenSizeUtil.getDeivceDensity(ActivityGroupMembersSearch.this) * 120);
                draweable.setBounds(0, 0, size, size);
                mViewSearchNoMatch.setCompoundDrawables(null, draweable, null, null);
                mViewSearchNoMatch.setVisibility(View.VISIBLE);
                mAdapterContactSearch.setArrayList(mContactList);
                return;
            }

            mViewSearchNoMatch.setVisibility(View.GONE);
            mContactList.addAll(filteredList);
            // Only filtered results are sorted; the full list is shown in server order.
            sortContactList();
            mAdapterContactSearch.setArrayList(mContactList);
        }

        void sortContactList() {
            // Counts failed sorts: it retries after the first and second failures and stops after
            // the third, so at most three sorts are tried and each exception is printed rather
            // than thrown.
            int loopInUt = 0;
            // up to three sort attempts
            for (; ; ) {
                try {
                    Collections.sort(mContactList, new PinyinComparator());
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    loopInUt++;
                    if (loopInUt > 2) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * 自定义比较器，通过比较每个字母各部分的SASII码来决定排位
     */
    @SuppressLint("DefaultLocale")
    public class PinyinComparator implements Comparator<ContactModel> {

        /**
         * Names are reduced before comparison: an empty name becomes "", and a name whose first
         * trimmed character is not a Latin letter becomes "#", so all such names tie. Lettered
         * names compare case-insensitively in full; "alice" vs "Bob" compares "ALICE" with "BOB"
         * and returns a negative number, and "" vs "Bob" also returns a negative number.
         */
        @Override
        public int compare(ContactModel contactA, ContactModel contactB) {

            String nameA = contactA.getFullName();
            //确保nameA不是空值
            if (TextUtils.isEmpty(nameA)) {
                nameA = "";
            } else {
                if (!nameA.trim().substring(0, 1).toUpperCase().matches("[A-Z]")) {
                    nameA = "#";
                }
            }

            String nameB = contactB.getFullName();
            //确保nameB不是空值
            if (TextUtils.isEmpty(nameB)) {
                nameB = "";
            } else {
                if (!nameB.trim().substring(0, 1).toUpperCase().matches("[A-Z]")) {
                    nameB = "#";
                }
            }

            if (nameA.equals(nameB)) {
                return 0;
            }
            // These checks put every "#" name after all others, empty names included; "9Lives" vs
            // "Bob" becomes "#" vs "Bob" and returns 1, and "" vs "#" returns -1.
            if (nameA.trim().startsWith("@") || nameB.trim().startsWith("#")) {
                return -1;
            } else if (nameA.trim().startsWith("#") || nameB.trim().startsWith("@")) {
                return 1;
            }

            return nameA.trim().toUpperCase().compareTo(nameB.trim().toUpperCase());
        }
    }

}
