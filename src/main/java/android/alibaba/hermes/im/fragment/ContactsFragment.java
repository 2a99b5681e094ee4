/*
 * Shows the signed-in user's contact list below a header of shortcut rows for search, tags,
 * connections, trade friends and new contacts. The fragment builds its ContactsPresenter and
 * AdapterContactsFastScroll in onCreate, wires them to the list in initBodyControl, and asks the
 * presenter to reload contacts on every resume. The public bindListContacts and
 * displayHeaderNewContactDot methods take a contact list and a flag and update the list, empty
 * view and unread dot. Header and row clicks open other pages through intents or route helpers and
 * record a click event for each.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.adapter.AdapterContactsFastScroll;
import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.hermes.im.presenter.ContactsPresenter;
import android.alibaba.hermes.im.ui.connections.ConnectionsActivity;
import android.alibaba.hermes.im.ui.tags.TagsActivity;
import android.alibaba.hermes.im.util.HermesBizUtil;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

public class ContactsFragment extends MaterialParentBaseFragment  implements View.OnClickListener, OnItemClickListener {

    /**
     * Built in onCreate rather than with the view, so it already exists when initBodyControl
     * attaches it and when onDestroy clears it.
     */
    private AdapterContactsFastScroll mContactsAdapter;

    private View mEmptyView;
    /**
     * displayHeaderNewContactDot uses this view without a null check, so it must be set before
     * anything asks to show or hide the dot.
     */
    private View mHeaderNewContactDot;
    private ContactsPresenter mContactsPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is handed this fragment, the view whose bind and display methods show its
        // results.
        mContactsPresenter = new ContactsPresenter(this);
        mContactsAdapter = new AdapterContactsFastScroll(getActivity());
    }

    @Override
    public void initBodyControl(View bodyView) {
        mEmptyView = bodyView.findViewById(R.id.id_empty_fragment_hermes_contacts);

        RecyclerViewExtended listView = bodyView.findViewById(R.id.id_list_fragment_hermes_contacts);
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        View headView = initContactsHeader();
        // The header is added before the adapter is set, and holds the five shortcut rows that
        // onClick handles.
        listView.addHeaderView(headView);
        mContactsAdapter.setOnItemClickListener(this);
        listView.setAdapter(mContactsAdapter);
    }

    @Override
    public boolean isActivityAvaiable() {
        return super.isActivityAvaiable();
    }

    private View initContactsHeader() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflating with a null parent leaves out the layout parameters that a parent would apply
        // to the root of this layout.
        View headerView = layoutInflater.inflate(R.layout.item_hermes_contacts_header_material, null);
        headerView.findViewById(R.id.id_hermes_contacts_header_search).setOnClickListener(this);
        headerView.findViewById(R.id.id_tag_group_item_hermes_contacts_header).setOnClickListener(this);
        headerView.findViewById(R.id.id_layout_friends_item_hermes_contacts_header).setOnClickListener(this);
        headerView.findViewById(R.id.id_group_group_item_hermes_contacts_header).setOnClickListener(this);
        headerView.findViewById(R.id.id_new_contacts_item_hermes_contacts_header).setOnClickListener(this);
        ((TextView) headerView.findViewById(R.id.id_contacts_item_hermes_contacts_header)).setText(R.string.profile_new_contacts);
        mHeaderNewContactDot = headerView.findViewById(R.id.id_contacts_header_new_contacts_spec_dot);
        // The dot view is looked up on the line before this call, so the presenter can update the
        // dot as soon as the header exists.
        mContactsPresenter.updateNewContactUnreadDot();

        return headerView;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Each header row is matched by its view id, and every matched branch ends by recording a
        // click event under its own name.
        if (viewId == R.id.id_tag_group_item_hermes_contacts_header) {
            Intent intent = new Intent(getContext(), TagsActivity.class);
            startActivity(intent);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Tags");
        } else if (viewId == R.id.id_layout_friends_item_hermes_contacts_header) {
            AliSourcingHermesRouteImpl.jumpToPageContactTagsList(getActivity());
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "TradeManager");
        } else if (viewId == R.id.id_group_group_item_hermes_contacts_header) {
            Intent intent = new Intent(getContext(), ConnectionsActivity.class);
            startActivity(intent);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Connections");
        } else if (viewId == R.id.id_new_contacts_item_hermes_contacts_header) {
            AliSourcingHermesRouteImpl.jumpToPageAddNewContactList(getActivity());
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "NewContacts");
        } else if (viewId == R.id.id_hermes_contacts_header_search) {
            MemberInterface accountService = MemberInterface.getInstance();
            // A user who is not logged in is sent to the login page with the search route, and a
            // logged-in user goes straight to search.
            if (!accountService.hasAccountLogin()) {
                accountService.jumpToPageMemberLogin(getContext(), "enalibaba://imSearch");
            } else {
                Router.getInstance().getRouteApi().jumpPage(getContext(), "enalibaba://imSearch");
            }
            // This event is logged under the literal page name "Contacts" instead of the page info
            // object that the other branches pass.
            BusinessTrackInterface.getInstance().onClickEvent("Contacts", "Search");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Contacts reload on every resume, so changes made on pages opened from here show up when
        // the user comes back.
        if (mContactsPresenter != null) {
            mContactsPresenter.loadContacts();
        }
    }

    @Override
    public void onDestroy() {
        // The adapter's list is cleared first, then the presenter is released, and only then the
        // base class tears down.
        if (mContactsAdapter != null) mContactsAdapter.setArrayList(null);
        if (mContactsPresenter != null) mContactsPresenter.onDestroy();
        super.onDestroy();
    }

    public void bindListContacts(ArrayList<ContactDataH> arrayList) {
        // A null list and an empty list both show the empty view.
        if (arrayList == null || arrayList.isEmpty()) {
            if (mEmptyView != null) mEmptyView.setVisibility(View.VISIBLE);
        } else {
            if (mEmptyView != null) mEmptyView.setVisibility(View.GONE);
        }
        // The list is passed on even when it is null or empty, so rows from an earlier load are
        // replaced.
        if (mContactsAdapter != null) mContactsAdapter.setArrayList(arrayList);
    }

    public void displayHeaderNewContactDot(boolean display) {
        // INVISIBLE keeps the dot's space in the header row, so the row layout does not shift when
        // the dot is hidden.
        mHeaderNewContactDot.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_hermes_contacts_material;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once and cached in the inherited field, with Behavix turned off for this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Contacts", "Z02");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // The only page-enter parameter is the override flag, given as the string "true".
        TrackMap trackMap = new TrackMap("_allow_override_value", "true");
        return trackMap;
    }

    @Override
    public boolean isMarginSidesInPadLand() {
        return true;
    }

    @Override
    public boolean useHidenChangePageTrack() {
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        ContactDataH contactDataH = mContactsAdapter.getItem(position);
        // Rows with no item or no contact data do nothing and are not tracked.
        if (contactDataH != null && contactDataH.getAtmContactData() != null) {
            ContactsInfo contact = contactDataH.getAtmContactData();
            // The chat assistant is detected by login id and opens the chat helper page, while any
            // other contact opens its member profile.
            if (HermesBizUtil.isChatAssistant(contact.getLoginId())) {
                AliSourcingHermesRouteImpl.jumpToPageChatHelper(getActivity(), contact.getAliId());
            } else {
                AliSourcingHermesRouteImpl.jumpToPageMemberProfile(getActivity(), contact.getLongId(), contact.getAliId());
            }
            // The click event carries the contact's long id, whichever page was opened.
            TrackMap trackMap = new TrackMap("contactId", contact.getLongId());
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Member", trackMap);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Long clicks are not consumed.
        return false;
    }

}
