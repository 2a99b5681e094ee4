/*
 * Lists saved contacts on a forward screen and lets the user tick or untick them as forward
 * targets. newImSearchContract wraps the fragment for the host: it creates it, gives its tab
 * title, reloads it and passes checked items to its adapter. Contacts load each time the view is
 * created, and bindListContacts turns them into ForwardCheckedItem rows, skipping chat assistants
 * and entries without base info. The checked list belongs to the host ForwardActivity, and
 * onItemClick adds to it or removes from it by login id, capped at 100 entries.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.im.ForwardActivity;
import android.alibaba.hermes.im.adapter.ForwardContactsAdapter;
import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import android.alibaba.hermes.im.control.forward.ImForwardContract;
import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.hermes.im.presenter.ForwardContactsPresenter;
import android.alibaba.hermes.im.util.HermesBizUtil;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

public class ForwardContactsFragment extends ParentBaseFragment implements OnItemClickListener {

    private ForwardContactsAdapter mAdapter;

    private ForwardContactsPresenter mPresenter;
    private View mEmptyView;

    public static ForwardContactsFragment newInstance() {
        return new ForwardContactsFragment();
    }

    /**
     * The contract keeps the fragment it last created, so refreshData and update reach that
     * instance and not one the host may make later.
     */
    public static ImForwardContract newImSearchContract(final PageTrackInfo trackInfo){
        return new ImForwardContract() {
            private ForwardContactsFragment mFragment;

            @Override
            public Fragment newFragment() {
                mFragment = ForwardContactsFragment.newInstance();
                mFragment.setPageInfo(trackInfo);
                return mFragment;
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.im_forward_tab_saved_contacts);
            }

            @Override
            public void refreshData() {
                // Reloading does nothing until newFragment has been called.
                if (mFragment != null) mFragment.refreshData();
            }

            @Override
            public void update(ArrayList<ForwardCheckedItem> checkedItems) {
                // The shared checked list goes to the adapter through setTotal, after the fragment
                // has been created with newFragment.
                if (mFragment.mAdapter != null) mFragment.mAdapter.setTotal(checkedItems);
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ForwardContactsPresenter(this);
        mAdapter = new ForwardContactsAdapter(getActivity());
        // The click listener is set here, before onCreateView attaches the adapter, so rows are
        // clickable from the first bind.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hermes_forward_layout, container, false);

        mEmptyView = view.findViewById(R.id.id_empty_fragment_hermes_contacts);
        RecyclerViewExtended mContactsList = view.findViewById(R.id.id_hermes_search_contacts);
        mContactsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mContactsList.setAdapter(mAdapter);
        mContactsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滑动时关闭键盘
                super.onScrollStateChanged(recyclerView, newState);
                // The keyboard is hidden only when the user starts dragging, not during fling or
                // settle.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    View currentFocus =  getActivity().getCurrentFocus();
                    HermesUtils.hideSoftInputAlways(currentFocus);
                }
            }
        });

        // Contacts load on every view creation, as well as when the contract calls refreshData.
        if (mPresenter != null) mPresenter.loadContacts();
        return view;
    }

    private void refreshData(){
        if (mPresenter != null) mPresenter.loadContacts();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPresenter!=null) mPresenter.onDestroy();
    }

    public void bindListContacts(ArrayList<ContactDataH> arrayList) {
        // For a null or empty list the empty view shows and the adapter gets a new empty list, and
        // nothing else runs.
        if (arrayList == null || arrayList.isEmpty()) {
            if (mEmptyView != null) mEmptyView.setVisibility(View.VISIBLE);
            // Rows bound earlier are cleared so none stay listed behind the empty view.
            if (mAdapter != null) mAdapter.setArrayList(new ArrayList<ForwardCheckedItem>());
            return;
        }
        if (mEmptyView != null) mEmptyView.setVisibility(View.GONE);

        if (mAdapter == null) return;

        ArrayList<ForwardCheckedItem> selectItems = new ArrayList<>();
        // Stays null unless the host is a ForwardActivity whose isSelfIfmSeller is true, and in
        // that case collects the login id of each kept contact.
        ArrayList<String>getUserInfoList = null;
        ForwardActivity forwardActivity = null;
        if (getActivity() instanceof  ForwardActivity){
            forwardActivity = ((ForwardActivity) getActivity());
            if (forwardActivity.isSelfIfmSeller()){
                getUserInfoList = new ArrayList<>();
            }
        }
        for (ContactDataH data : arrayList) {
            // Entries without contact data or base info are skipped, because the row is built from
            // the base info's avatar and names.
            if (data.atmContactData != null && data.atmContactData.getContactsBaseInfo() != null) {
                ContactsInfo contactData= data.atmContactData;
                // Chat assistants are left out of the forward targets, checked here by long id.
                if(HermesBizUtil.isChatAssistant(contactData.getLongId())){
                    continue;
                }
                ForwardCheckedItem item = new ForwardCheckedItem(contactData.getLoginId(),
                        contactData.getContactsBaseInfo().getAvatarUrl(),
                        contactData.getContactsBaseInfo().getCompactName(),
                        contactData.getContactsBaseInfo().getCompanyName()
                );
                // The row's conversationId takes the contact's long id, and its tag takes the main
                // tag's display value when there is one.
                item.conversationId = contactData.getLongId();
                if (contactData.getMainTag() != null) item.tag = contactData.getMainTag().getDisplayValue();
                selectItems.add(item);
                if (getUserInfoList != null){
                    getUserInfoList.add(item.loginId);
                }
            }
        }
        // One fetch covers all kept login ids, for example two ids for three contacts of which one
        // is an assistant, and it is skipped when none are collected.
        if (getUserInfoList != null && getUserInfoList.size() > 0){
            forwardActivity.fetchTargetUsersInfo(getUserInfoList.toArray(new String[getUserInfoList.size()]));
        }
        // The adapter is given the filtered list only after any user-info fetch has been started.
        mAdapter.setArrayList(selectItems);
    }

    @Override
    public boolean isActivityAvaiable() {
        return super.isActivityAvaiable();
    }

    @Override
    public void onItemClick(View view, int position) {
        ForwardCheckedItem holder = mAdapter.getItem(position);
        if (holder == null) return;

        // The cast needs the host to be a ForwardActivity, which owns the checked list shared by
        // the forward tabs.
        ForwardActivity activity = (ForwardActivity) getActivity();
        ArrayList<ForwardCheckedItem> checkedItems = activity.getCheckedItems();
        ForwardCheckedItem temp = null;
        // Items match by login id, so a row object and the checked entry can be different
        // instances for the same contact.
        for (ForwardCheckedItem item : checkedItems) {
            if (TextUtils.equals(holder.loginId, item.loginId)) {
                temp = item;
                break;
            }
        }
        // A contact already checked is unticked and removed, and this works even when the list
        // already holds 100 entries.
        if (temp != null) {
            temp.check = false;
            checkedItems.remove(temp);
        } else {
            // With 100 entries already checked, a new one is refused, the full dialog shows, and
            // no click event is recorded.
            if (checkedItems.size() >= 100) {
                activity.showFullDialog();
                return;
            }
            holder.check = true;
            checkedItems.add(holder);
        }

        // The host's checked view is refreshed from the updated list after both adding and
        // removing.
        activity.getCheckedView().updateChecked(checkedItems);

        // "ContactUnclk" marks a removal and "ContactClk" an addition.
        String trackName = temp != null ? "ContactUnclk" : "ContactClk";
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), trackName, null);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // When no page info exists yet, one named "SelectContact" is built on first use, with
        // Behavix turned off.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SelectContact");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }


    @Override
    public boolean useHidenChangePageTrack() {
        return false;
    }

}
