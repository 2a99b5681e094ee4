/*
 * Shows contact search results as a checkable list and toggles picks in the host ForwardActivity's
 * checked-item list. The host pushes results through showSearchResult, which turns each
 * ContactsInfo into a ForwardCheckedItem, pre-checks those whose loginId is already selected, and
 * switches the header and the empty text. Selection changes made elsewhere arrive through update.
 * Clicks add or remove items, capped at 100, and send a tracking event.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.im.ForwardActivity;
import android.alibaba.hermes.im.adapter.ForwardSearchAdapter;
import android.alibaba.hermes.im.control.forward.ForwardCheckedItem;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ForwardSearchFragment extends ParentBaseFragment implements OnItemClickListener {
    private ForwardSearchAdapter mAdapter;
    private TextView mEmptyText;
    /**
     * Inflated in onCreateView; showSearchResult hides it whenever no rows are shown.
     */
    private View mHeaderView;

    public static ForwardSearchFragment newInstance() {
        ForwardSearchFragment fragment = new ForwardSearchFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new ForwardSearchAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_hermes_forward_search, container, false);
        mEmptyText = contentView.findViewById(R.id.id_hermes_forward_search_empty);
        RecyclerViewExtended recyclerView = contentView.findViewById(R.id.id_hermes_search_contacts);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The header is added before the adapter is set and scrolls with the results.
        recyclerView.addHeaderView(mHeaderView = initHeader());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HermesUtils.hideSoftInputAlways(getActivity().getCurrentFocus());
                }
            }
        });
        return contentView;
    }

    private View initHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_hermes_search_gap, null);
        TextView text = view.findViewById(R.id.id_item_hermes_search_text);
        text.setText(getString(R.string.im_forward_tab_saved_contacts));
        return view;
    }

    /**
     * Depends on onCreateView having run, since mHeaderView and mEmptyText are assigned there;
     * returns early when the fragment has no activity.
     */
    public void showSearchResult(List<ContactsInfo> list, String searchKey) {
        if (getActivity() == null) {
            return;
        }

        // The key is stored even when the result is empty.
        mAdapter.setSearchKey(searchKey);

        // A null or empty result clears the rows, hides the header and shows the empty text.
        if (list == null || list.isEmpty()) {
            mHeaderView.setVisibility(View.GONE);
            mEmptyText.setVisibility(View.VISIBLE);
            mAdapter.setArrayList(new ArrayList<>());
            return;
        }

        mEmptyText.setVisibility(View.GONE);
        ArrayList<ForwardCheckedItem> checkedItems = ((ForwardActivity)getActivity()).getCheckedItems();
        ArrayList<ForwardCheckedItem> items = new ArrayList<>();
        for (ContactsInfo contactsInfo : list) {
            // Entries with no base info are dropped without a row.
            if (contactsInfo == null || contactsInfo.getContactsBaseInfo() == null) {
                continue;
            }
            ForwardCheckedItem item = new ForwardCheckedItem(
                    contactsInfo.getLoginId(),
                    contactsInfo.getContactsBaseInfo().getAvatarUrl(),
                    contactsInfo.getContactsBaseInfo().getCompactName(),
                    contactsInfo.getContactsBaseInfo().getCompanyName());
            if (contactsInfo.getMainTag() != null) {
                item.tag = contactsInfo.getMainTag().getDisplayValue();
            }

            // There is no break, so every selected entry is compared; any match on loginId marks
            // the row as checked.
            for (ForwardCheckedItem checkedItem : checkedItems) {
                if(item.loginId.equals(checkedItem.loginId))
                item.check = true;
            }

            items.add(item);
        }
        // Example: three results that all lack base info leave no rows, so the header is hidden,
        // while the empty text, already hidden above, stays hidden.
        if (items.size() > 0) {
            mHeaderView.setVisibility(View.VISIBLE);
        } else {
            mHeaderView.setVisibility(View.GONE);
        }
        mAdapter.setArrayList(items);
    }

    public void update(ArrayList<ForwardCheckedItem> checkedItems) {
        mAdapter.setTotal(checkedItems);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        ForwardCheckedItem data = mAdapter.getItem(position);
        if (data == null) {
            return;
        }

        ForwardActivity activity = (ForwardActivity) getActivity();
        ArrayList<ForwardCheckedItem> items = activity.getCheckedItems();
        // The entry found in the shared list is the one unchecked and removed, not the adapter's
        // row object.
        ForwardCheckedItem clicked = null;
        for (ForwardCheckedItem item : items) {
            if (TextUtils.equals(data.loginId, item.loginId)) {
                clicked = item;
                break;
            }
        }
        boolean checkClick = clicked != null;
        if (checkClick) {
            clicked.check = false;
            items.remove(clicked);
        } else {
            // Adding is refused once 100 items are checked; showFullDialog runs and no event is
            // tracked.
            if (items.size() >= 100) {
                activity.showFullDialog();
                return;
            }

            data.check = true;
            items.add(data);
        }
        activity.getCheckedView().updateChecked(items);

        // The event name depends on whether the click removed or added a contact.
        String trackClickType = clicked != null ? "ContactUnclk" : "ContactClk";
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), trackClickType);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once on first use and reused afterwards.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SelectContactSearch");
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean useHidenChangePageTrack() {
        return false;
    }
}
