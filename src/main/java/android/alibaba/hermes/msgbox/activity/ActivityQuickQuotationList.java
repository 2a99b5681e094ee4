/*
 * Lists quick-quotation knocks in a hosted fragment under a title that doubles as an expandable
 * filter selector. The route requires sign-in first. On creation it adds the fragment and loads
 * the filter list in a background task; each filter becomes a title entry showing its label and a
 * count capped at "99+". Picking an entry records its type, which getType exposes, and asks the
 * fragment to refresh.
 */
package android.alibaba.hermes.msgbox.activity;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.fragment.FragmentQuickQuotationList;
import android.alibaba.hermes.msgbox.sdk.biz.BizKnock;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListFilterBean;
import android.alibaba.member.MemberSignInBefore;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActParentExpandableListSelector;
import android.alibaba.support.base.model.ItemExpandList;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@RouteScheme(scheme_host = "quickQuotationList", before = MemberSignInBefore.class)
public class ActivityQuickQuotationList extends ActParentExpandableListSelector {
    public ActivityQuickQuotationList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isNeedFlipAnimation()) {
            this.overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        }

        // The fragment is added under the "quickQuotation" tag so onExpandedSelected can find it
        // again; committing while allowing state loss avoids an exception if state was already
        // saved.
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, FragmentQuickQuotationList.newInstance(), "quickQuotation")
                .commitAllowingStateLoss();
        this.requestGetKnockListFilter();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_message;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("QuickQuotaionList");
        }
        return mPageTrackInfo;
    }

    public void requestGetKnockListFilter() {
        // The flag, set in onPreExecute and cleared when results arrive, stops a second request
        // while one is running.
        if (!mIsLoadingFilter) {
            new GetKnockListFilter().execute(2, new Void[0]);
        }

    }

    public void onRequestGetKnockListFilter(List<KnockListFilterBean> beanList) {
        // A finishing activity ignores the result and leaves the loading flag set.
        if (!this.isFinishing()) {
            mIsLoadingFilter = false;
            // A null list (including a failed request) or an empty one leaves the current title
            // entries unchanged.
            if (beanList != null && beanList.size() != 0) {
                ArrayList<ItemExpandList> expandList = new ArrayList<ItemExpandList>();
                Iterator<KnockListFilterBean> iterator = beanList.iterator();

                while (iterator.hasNext()) {
                    KnockListFilterBean bean = iterator.next();
                    ItemExpandList itemBean = new ItemExpandList();
                    itemBean.isAbleClick = true;
                    String title = "";
                    // Counts above 99 are capped: label "All" with count 150 gives "All(99+)",
                    // with count 7 gives "All(7)".
                    if (bean.getCount() > 99L) {
                        title = "99+";
                    } else {
                        title = String.valueOf(bean.getCount());
                    }

                    itemBean.title = String.format("%s(%s)", new Object[]{bean.getCopy(), title});
                    itemBean.type = bean.getKey();
                    // Reselects the entry matching the current filter so the title shows its fresh
                    // count.
                    if (!TextUtils.isEmpty(mCurType)
                            && mCurType.equals(itemBean.type)) {
                        this.switchSection(itemBean.title);
                    }

                    expandList.add(itemBean);
                }

                // The flag is true only for the first successful load and false for every later
                // one.
                this.setTitleExpandedData(expandList, mIsFirstSetTitle);
                if (mIsFirstSetTitle) {
                    mIsFirstSetTitle = false;
                }

                this.reportFullyDisplayed();
            }

        }
    }

    protected void onExpandedSelected(ItemExpandList bean, boolean isExpanded) {
        super.onExpandedSelected(bean, isExpanded);
        if (bean != null) {
            HashMap<String, String> trackMap = new HashMap<String, String>();
            trackMap.put("type", bean.type);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "filter", trackMap, 0);
            this.switchSection(bean.title);
            // The type is stored before the fragment refreshes, so getType already returns the new
            // filter by then.
            mCurType = bean.type;
            Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("quickQuotation");
            if (fragment != null && fragment instanceof FragmentQuickQuotationList) {
                ((FragmentQuickQuotationList) fragment).switchTitleRefresh();
            }
        }

    }

    /**
     * Null until the user picks a filter.
     */
    public String getType() {
        return mCurType;
    }

    private boolean mIsFirstSetTitle = true;
    private boolean mIsLoadingFilter = false;
    private String mCurType;

    /**
     * Fetches the filter list off the main thread and hands it to onRequestGetKnockListFilter on
     * completion.
     */
    class GetKnockListFilter extends AsyncTask<Void, Void, List<KnockListFilterBean>> {
        private GetKnockListFilter() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            ActivityQuickQuotationList.this.mIsLoadingFilter = true;
        }

        protected List<KnockListFilterBean> doInBackground(Void... params) {
            ArrayList<KnockListFilterBean> list = null;

            // Network and server errors are only printed; the task then returns null, which the
            // handler treats like an empty list.
            try {
                list = BizKnock.getInstance().getKnockListFilters(ActivityQuickQuotationList.this);
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }

            return list;
        }

        protected void onPostExecute(List<KnockListFilterBean> knockListFilterBeen) {
            super.onPostExecute(knockListFilterBeen);
            ActivityQuickQuotationList.this.onRequestGetKnockListFilter(knockListFilterBeen);
        }
    }
}
