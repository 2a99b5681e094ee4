/*
 * Shows a contact list grouped by first letter, with an optional search header, a pinned letter
 * header at the top and a side letter bar for jumping. Raw contacts go from setUnsortedContactList
 * to the presenter, which calls back onSortContactList and then onPrepareContactList; the second
 * callback fills the adapter and gives the distinct letters to the bubble view. The presenter
 * keeps the letter-to-index map that the bubble callback later reads. Whenever a position moves
 * between the RecyclerView and the adapter, the RecyclerView's header count is added or
 * subtracted. Item and search clicks go first to an optional OnContactListListener.
 */
package android.alibaba.hermes.im.ui.contactlist;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.ui.contactlist.adapter.ContactAdapter;
import com.alibaba.hermes.im.ui.contactlist.view.PinnedRecyclerViewLayout;
import com.alibaba.hermes.im.ui.contactlist.view.ScrollBubbleView;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends ParentBaseFragment implements ContactAdapter.OnContactAdapterListener, PinnedRecyclerViewLayout.OnRecyclerViewPinnedViewListener, ScrollBubbleView.OnScrollBubbleViewListener, View.OnClickListener {

    public static final String ARGUMENT_IS_NEED_SEARCH_VIEW = "ARGUMENT_IS_NEED_SEARCH_VIEW";

    /**
     * Shared zero-capacity list that clearData hands to the adapter to empty it; nothing here ever
     * adds to it.
     */
    private static final ArrayList<ContactsInfo> EMPTY = new ArrayList<>(0);

    private RecyclerViewExtended mContactRv;
    private TextView             mEmptyText;

    private SearchView mSearchView;

    private ScrollBubbleView mBubbleView;
    private PinnedRecyclerViewLayout mPinnedRecyclerViewLayout;

    private ContactAdapter mAdapter;

    private LinearLayoutManager layoutManager;

    /**
     * Measured height of the search header, passed to the pinned layout as its top offset; stays 0
     * when there is no search view.
     */
    private   int               headTop;
    private   ContactListPresenter mPresenter;
    private   OnContactListListener onContactListListener;

    /**
     * Create the fragment through this factory, because initViews reads the flag from
     * getArguments() with no null check.
     */
    public static ContactListFragment newInstance(boolean isNeedSearchView) {
        ContactListFragment fragment = new ContactListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_IS_NEED_SEARCH_VIEW, isNeedSearchView);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists from onCreate, but its callbacks use mEmptyText and mAdapter, so
        // setUnsortedContactList must only be called after onCreateView has run.
        mPresenter = new ContactListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_contact_list, container, false);

        mContactRv = rootView.findViewById(R.id.fragment_contact_list_rv);
        mBubbleView = rootView.findViewById(R.id.fragment_contact_list_sbv);
        mPinnedRecyclerViewLayout = rootView.findViewById(R.id.fragment_contact_list_pinned_view);
        mEmptyText = rootView.findViewById(R.id.fragment_contact_list_nv);
        initViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {
        boolean isNeedSearchView = getArguments().getBoolean(ARGUMENT_IS_NEED_SEARCH_VIEW, false);
        Context mContext = getContext();

        if (isNeedSearchView) {
            mSearchView = new SearchView(getContext());
            mSearchView.setPadding(0, DensityUtil.dip2px(mContext, 12), 0, getResources().getDimensionPixelSize(R.dimen.dimen_standard_s4));
            mContactRv.addHeaderView(mSearchView);
            mSearchView.setOnClickListener(this);
            // The header is not laid out yet, so it is measured with UNSPECIFIED specs to get its
            // natural height for headTop.
            mSearchView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            headTop = mSearchView.getMeasuredHeight();
        }

        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mContactRv.setLayoutManager(layoutManager);

        mAdapter = new ContactAdapter(mContext);
        mAdapter.setOnContactAdapterListener(this);
        mContactRv.setAdapter(mAdapter);
        mPinnedRecyclerViewLayout.setOnRecyclerViewPinnedViewListener(this);
        // Inflated with no parent because the pinned layout hosts it; the white background keeps
        // rows that scroll under it from showing through.
        View pinnedHeader = LayoutInflater.from(getContext()).inflate(R.layout.pinned_alphabet, null);
        pinnedHeader.setBackgroundColor(Color.WHITE);
        mPinnedRecyclerViewLayout.bindRecyclerPinned(mContactRv, layoutManager, pinnedHeader, headTop);

        mBubbleView.setOnScrollBubbleViewListener(this);
    }

    public void setUnsortedContactList(List<ContactsInfo> list) {
        mPresenter.sortContactList(list);
    }

    /**
     * Presenter callback with the sorted list. An empty list only shows the welcome text and
     * leaves the adapter's current rows as they are.
     */
    public void onSortContactList(List<ContactsInfo> contactList) {
        if (contactList.isEmpty()) {
            mEmptyText.setVisibility(View.VISIBLE);
            mEmptyText.setText(getString(R.string.profile_welcome));
        } else {
            if (View.GONE != mEmptyText.getVisibility()) {
                mEmptyText.setVisibility(View.GONE);
            }

            if (mAdapter != null) {
                // Leads back into onPrepareContactList through the presenter.
                mPresenter.prepareContactList(contactList);
            }
        }
    }

    public void onPrepareContactList(List<ContactsInfo> contactList, Character[] distinctChars) {
        // The adapter gets its own ArrayList, so later changes to the caller's list do not change
        // the adapter's rows.
        mAdapter.setArrayList(new ArrayList<>(contactList));
        mBubbleView.setCharacters(distinctChars);
    }

    public void clearData(){
        if(mAdapter != null)
            mAdapter.setArrayList(EMPTY);
    }

    // region ContactAdapter.OnContactAdapterListener
    @Override
    public void onContactItemClick(ContactsInfo contactsInfo, int position) {
        // A listener that returns true consumes the click; otherwise, including when there is no
        // listener, the member profile opens by the contact's long id.
        if (contactsInfo == null) {
            return;
        }

        if(onContactListListener == null || !onContactListListener.onContactItemClick(contactsInfo, position)){
            AliSourcingHermesRouteImpl.jumpToPageMemberProfileByLongId(getContext(), contactsInfo.getLongId());
        }
    }
    // endregion

    // region PinnedRecyclerViewLayout.OnRecyclerViewPinnedViewListener
    @Override
    public void onPinnedViewRender(PinnedRecyclerViewLayout view, View pinnedView, int dataOriginPositionInList) {
        ((TextView) pinnedView.findViewById(R.id.pinned_alphabet_tv)).setText(String.valueOf(mAdapter.getItem(dataOriginPositionInList - mContactRv.getHeaderViewsCount()).getContactsBaseInfo().getFirstCharOfName()));
    }

    @Override
    public boolean needToPinned(RecyclerView.LayoutManager layoutManager) {

        // Returns true only when the first partly visible row and the first fully visible row
        // begin with different letters. For example, "Anna" (A) above "Bob" (B) returns true,
        // while "Anna" above "Alex" returns false.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int headerCount = mContactRv.getHeaderViewsCount();
        ContactsInfo curItemInfo = mAdapter.getItem(linearLayoutManager.findFirstVisibleItemPosition() - headerCount);
        ContactsInfo nextItemInfo = mAdapter.getItem(linearLayoutManager.findFirstCompletelyVisibleItemPosition() - headerCount);
        return (curItemInfo != nextItemInfo && curItemInfo.getContactsBaseInfo().getFirstCharOfName() != nextItemInfo.getContactsBaseInfo().getFirstCharOfName());
    }
    // endregion

    // region Clickable View...
    @Override
    public void onClick(View v) {
        // Only clicks on the search header are forwarded, and the boolean that onSearchClick
        // returns is ignored.
        if (mSearchView == v && onContactListListener != null){
            onContactListListener.onSearchClick();
        }
    }
    // endregion

    // region ScrollBubbleView.OnScrollBubbleViewListener
    @Override
    public void onScrollBubbleCharChanged(Character newChar) {
        // The map holds adapter indexes, and -1 means no contact starts with that letter. With one
        // search header, a letter first found at index 5 scrolls to position 6, and offset 0 puts
        // it at the top.
        int position = mPresenter.computeFirstIndexWithChar(newChar);
        if (-1 != position) {
            layoutManager.scrollToPositionWithOffset(position + mContactRv.getHeaderViewsCount(), 0);
        }
    }
    // endregion

    // region SearchView
    public class SearchView extends FrameLayout {

        public SearchView(Context context) {
            super(context);
            init();
        }

        public SearchView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private View searchMDView;

        /**
         * All three constructors end here: view_search is inflated into this FrameLayout and the
         * md view is made visible.
         */
        private void init() {
            inflate(getContext(), R.layout.view_search, this);
            searchMDView = findViewById(R.id.view_search_md_view);
            refreshMaterialDesign();
        }

        private void refreshMaterialDesign() {
            searchMDView.setVisibility(View.VISIBLE);
        }
    }
    // endregion

    public interface OnContactListListener{
        /**
         * Return true to handle the click yourself and skip the default profile navigation.
         */
        boolean onContactItemClick(ContactsInfo contactsInfo, int position);

        boolean onSearchClick();
    }

    public void setOnContactListListener(OnContactListListener onContactListListener) {
        this.onContactListListener = onContactListListener;
    }
}
