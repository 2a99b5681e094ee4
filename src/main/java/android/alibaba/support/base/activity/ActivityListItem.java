/*
 * Opens a page that stacks one titled list view per list of name/value items under the
 * secondary-page toolbar. The static start method flattens the nested lists into separate intent
 * extras plus a count. initBodyControl reads them back with the same keys in the same order, so
 * the writer and the reader must keep the key scheme in step. The nav title and the page name used
 * for tracking also travel as extras and are read when first needed.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.model.ListItemDesc;
import android.alibaba.support.base.view.TitleItemDescListView;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A page of name/value lists, each under its own title (the title of list i is titles[i]).
 */
public class ActivityListItem extends ActivityParentSecondary {

    /**
     * The count tells the reader how many prefixed extras to look for, because list i is stored
     * under the prefix followed by i.
     */
    private static final String EXTRA_LIST_COUNT = "_name_list_count";
    private static final String EXTRA_LIST_PREFIX = "_name_list_";
    private static final String EXTRA_TITLES = "_name_titles";
    private static final String EXTRA_NAV_TITLE = "_name_nav_title";
    private static final String EXTRA_PAGE_NAME = "_name_page_name";

    private PageTrackInfo mPageTrackInfo;

    public static void start(Context context, ArrayList<ArrayList<ListItemDesc>> lists, ArrayList<String> titles,
                             String navTitle, String pageName) {
        Intent intent = new Intent(context, ActivityListItem.class);
        // A null outer list sends a count of 0, so the page opens empty. For example, two lists
        // are sent under "_name_list_0" and "_name_list_1" with a count of 2.
        int count = lists == null ? 0 : lists.size();
        intent.putExtra(EXTRA_LIST_COUNT, count);
        for (int i = 0; i < count; i++) {
            intent.putParcelableArrayListExtra(EXTRA_LIST_PREFIX + i, lists.get(i));
        }
        intent.putStringArrayListExtra(EXTRA_TITLES, titles);
        intent.putExtra(EXTRA_NAV_TITLE, navTitle);
        intent.putExtra(EXTRA_PAGE_NAME, pageName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_list_item_desc;
    }

    @Override
    public String getActivityNavTitle() {
        String title = getIntent().getStringExtra(EXTRA_NAV_TITLE);
        return title == null ? "" : title;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once from the extra and cached, so later calls reuse the same object. An absent or
        // empty page name falls back to "ListItem".
        if (mPageTrackInfo == null) {
            String pageName = getIntent().getStringExtra(EXTRA_PAGE_NAME);
            mPageTrackInfo = new PageTrackInfo(TextUtils.isEmpty(pageName) ? "ListItem" : pageName);
        }
        return mPageTrackInfo;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        LinearLayout container = (LinearLayout) findViewById(R.id.list_item_desc_container);
        ArrayList<String> titles = getIntent().getStringArrayListExtra(EXTRA_TITLES);
        int count = getIntent().getIntExtra(EXTRA_LIST_COUNT, 0);
        for (int i = 0; i < count; i++) {
            ArrayList<ListItemDesc> items = getIntent().getParcelableArrayListExtra(EXTRA_LIST_PREFIX + i);
            // A missing extra skips only that index, and titles stay matched by index, so list 2
            // still gets titles[2].
            if (items == null) {
                continue;
            }
            TitleItemDescListView listView = new TitleItemDescListView(this);
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // A null or too-short titles list gives an empty title instead of throwing. For
            // example, three lists with two titles leave the third untitled.
            String title = titles != null && i < titles.size() ? titles.get(i) : "";
            listView.renderItems(title, items);
            container.addView(listView);
        }
    }
}
