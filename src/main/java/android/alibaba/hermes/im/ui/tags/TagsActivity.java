/*
 * Lists every contact tag in an expandable list grouped by tag kind, and opens the contact list
 * for a tapped tag. onCreate creates TagsPresenter, wires the list to a TagsAdapter and starts the
 * query. The presenter returns the groups to onRequestTags, which fills the adapter and expands
 * each group. A child click starts TagContactListActivity for that tag and records a tracking
 * event.
 */
package android.alibaba.hermes.im.ui.tags;

import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.businessfriends.model.TagGroup;
import android.alibaba.hermes.im.ui.tagcontacts.TagContactListActivity;
import android.alibaba.hermes.im.ui.tags.adapter.TagsAdapter;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

public class TagsActivity extends ParentSecondaryActivity implements ExpandableListView.OnChildClickListener {
    private ExpandableListView mTagLv;
    private TagsAdapter mAdapter;
    private TagsPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new TagsPresenter(this);

        setActivityNavTitle(getString(R.string.profile_notes_information_tags));
        mTagLv = (ExpandableListView) findViewById(R.id.activity_tags_lv);
        mAdapter = new TagsAdapter(this);
        mTagLv.setAdapter(mAdapter);
        mTagLv.setOnChildClickListener(this);
        // Clears the default expand arrow and the dividers, so the group header rows draw only
        // their own text.
        mTagLv.setGroupIndicator(null);
        mTagLv.setDivider(null);
        mTagLv.setDividerHeight(0);
        mPresenter.queryTags();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_tags;
    }

    public void onRequestTags(ArrayList<TagGroup> list) {
        // A null list is ignored by setList, so the adapter keeps what it had and no group is
        // expanded below.
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
        if (list != null) {
            // Expanding every group shows all tags at once, so the group rows act as plain section
            // headers.
            for (int i = 0, length = list.size(); i < length; i++) {
                mTagLv.expandGroup(i);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        ContactsTag tag = mAdapter.getChild(groupPosition, childPosition);
        if (tag == null) {
            return false;
        }
        // Only the tag object is passed to the next screen, and it derives its title from the tag.
        startActivity(TagContactListActivity.getStartActivityIntent(this, tag));
        // The click is tracked with the tag's key and its contact count as a string, for example
        // "tagKey" and "count" = "3".
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "tapItem",
            new TrackMap("tagKey", tag.getTagMcmsKey())
                .addMap("count", Integer.toString(tag.getCount()))
        );

        // Returning false reports the click as not consumed to ExpandableListView.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onViewerDestroy();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Tags");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }
}
