/*
 * Shows the contacts that carry one tag. onCreate reads the ContactsTag from the launching intent,
 * adds a ContactListFragment into the container view and asks TagContactListPresenter to load that
 * tag's contacts. The presenter calls back onQueryContactsByTagKey, which hands the list to the
 * fragment. The fragment reports clicks back through OnContactListListener, and contact clicks are
 * only recorded for tracking.
 */
package android.alibaba.hermes.im.ui.tagcontacts;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.hermes.im.ui.contactlist.ContactListFragment;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.R;

import java.util.List;

public class TagContactListActivity extends ParentSecondaryActivity implements
    ContactListFragment.OnContactListListener {

    public static final String INTENT_PARAM_TAG_KEY = "INTENT_PARAM_TAG_KEY";
    public static final String INTENT_PARAM_TAG_NAME = "INTENT_PARAM_TAG_NAME";
    private ContactListFragment mContactListFragment;
    private TagContactListPresenter mPresenter;

    /**
     * 创建启动Activity的Intent
     * @param context
     * @param tag
     * @return android.content.Intent
     */
    public static Intent getStartActivityIntent(final Context context, final ContactsTag tag) {
        Intent intent = new Intent(context, TagContactListActivity.class);
        // The tag goes in as a Serializable extra, which onCreate reads back with
        // getSerializableExtra under the same key. No name extra is put here.
        intent.putExtra(INTENT_PARAM_TAG_KEY, tag);
        return intent;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        ContactsTag tag = (ContactsTag) intent.getSerializableExtra(INTENT_PARAM_TAG_KEY);
        // Without a tag there is nothing to query, so the activity finishes and returns before the
        // presenter or fragment exists. mPresenter therefore stays null, which the null check in
        // onDestroy allows for.
        if (tag == null) {
            finishActivity();
            return;
        }
        String tagName = intent.getStringExtra(INTENT_PARAM_TAG_NAME);
        // This title is replaced at the end of onCreate by the tag's display value.
        setActivityNavTitle(tagName);
        mPresenter = new TagContactListPresenter(this);

        mContactListFragment = ContactListFragment.newInstance(false);
        mContactListFragment.setOnContactListListener(this);
        // The fragment is added before the query starts, so mContactListFragment is already set
        // when onQueryContactsByTagKey delivers the list.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_container_view,
            mContactListFragment).commit();

        mPresenter.queryContactsByTagKey(tag);
        setActivityNavTitle(tag.getDisplayValue());
    }

    public void onQueryContactsByTagKey(List<ContactsInfo> list) {
        mContactListFragment.setUnsortedContactList(list);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onViewerDestroy();
        }
        mPresenter = null;
        super.onDestroy();
    }

    @Override
    public boolean onSearchClick() {
        return false;
    }

    @Override
    public boolean onContactItemClick(ContactsInfo info, int position) {
        // Each contact click is tracked with that contact's long id under "personLongId".
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SelectConnection",
            new TrackMap("personLongId", info.getLongId()));
        return false;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on first use and then cached in the inherited mPageTrackInfo, so every tracking
        // call reuses one instance.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ConnectionsWithSpecificTag");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }
}
