/*
 * Screen that lists banner campaigns page by page and opens a campaign's detail web page when its
 * image is tapped. onCreate clears the shared EventModel list and asks EventProxy for page 0. When
 * the proxy callback reports 0, the adapter gets the model's accumulated list. Whatever the
 * result, the refresh and load-more indicators are then stopped. A pull gesture requests the next
 * page, while onRefresh starts again from page 0. WebPageLauncher opens detail pages and shows or
 * hides a cancellable progress dialog through the view callbacks set in initPresenter.
 */
package com.alibaba.icbu.app.seller.activity.event;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.plugin.WebPageLauncher;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.plugin.EventProxy;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EventMainActivity extends BaseActivity {

    /**
     * Number of items requested per page in every getBannerActivityList call.
     */
    private static final int PAGESIZE = 10;

    private LoadMoreListView listView;

    private EventAdapter adapter;

    private ProgressDialog progress;

    /**
     * Static, so all instances of this screen share one loader. Only the first adapter creates it.
     */
    private static AsyncBitmap imageLoader = null;

    private EventProxy proxy;

    private EventModel model;

    private WebPageLauncher pageLauncher;

    /**
     * Zero-based page index sent to the proxy. Page 0 is used for the first load and after
     * onRefresh.
     */
    private int currentPage = 0;

    private View noContentTip;


    @Override
    protected int getLayoutContent() {
        return R.layout.event;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createPage("activity_list");
        this.model = EventModel.getInstance();
        noContentTip = findViewById(R.id.no_content_tip);
        initPresenter();


        listView = (LoadMoreListView) findViewById(R.id.event_listview);
        // The adapter constructor touches noContentTip and listView, so both must be assigned
        // before it runs, as they are just above.
        adapter = new EventAdapter(null);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // The listener uses proxy, which is assigned only further down. Each pull pre-increments
        // currentPage, so the first pull after loading page 0 asks for page 1.
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                proxy.getBannerActivityList(PAGESIZE, (++currentPage));
            }
        });

        proxy = new EventProxy(this, new RequestProxy.RequestCallback() {
            @Override
            public void onRequestOver(final int result) {
                // Only a result of 0 updates the adapter. On any other result the rows already
                // shown stay.
                if (result == 0) {
                    // This is the model's whole accumulated list, not just the latest page, and
                    // the adapter keeps this same list reference.
                    final ArrayList<BannerActivity> list = model.getBannerActivityList();
                    adapter.updateEvents(list);
                }

                // Both indicators are stopped whatever the result, so a failed request does not
                // leave a spinner running.
                listView.onRefreshComplete();
                listView.stopLoadMore();
            }
        });

        // The model is a singleton that outlives this screen, so it is cleared first to drop rows
        // from an earlier visit before page 0 loads.
        currentPage = 0;
        model.clearBannerActivityList();
        proxy.getBannerActivityList(PAGESIZE, currentPage);
    }

    private void initPresenter(){
        this.pageLauncher = new WebPageLauncher(this);

        // Cancelling the progress dialog also cancels the launcher's pending task, not just the
        // dialog.
        final DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pageLauncher.cancelTask();
                dialog.dismiss();
            }
        };
        pageLauncher.setView(new WebPageLauncher.View() {
            @Override
            public void showProgress() {
                progress = UIHelper.showProDialog(EventMainActivity.this, "",
                        getString(R.string.dlg_msg_wait), listener);
            }

            @Override
            public void hideProgress() {
                // Does nothing when there is no dialog or the activity is finishing. progress is
                // set to null only after a showing dialog has been dismissed.
                if (null == progress || isFinishing()) {
                    return;
                }
                if (progress.isShowing()) {
                    progress.dismiss();
                    progress = null;
                }
            }

        });
        pageLauncher.setup();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    class EventAdapter extends BaseAdapter {

        private List<BannerActivity> activities;

        public EventAdapter(List<BannerActivity> list) {
            // A null list becomes an empty one, so getCount never sees null. An empty list shows
            // the no-content tip and hides the list view.
            activities = (list == null ? new ArrayList<BannerActivity>() : list);

            if (activities.size() == 0) {
                noContentTip.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else {
                noContentTip.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            // Created lazily by the first adapter, using the decoded banner_error drawable. Later
            // adapters reuse the same static loader.
            if (imageLoader == null) {
                imageLoader = new AsyncBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.banner_error));
            }
        }

        public void updateEvents(List<BannerActivity> list) {
            activities = (list == null ? new ArrayList<BannerActivity>() : list);
            // The data change is announced before the visibility switch. An empty list shows the
            // tip and hides the list view, and any other list does the reverse.
            notifyDataSetChanged();

            if (activities.size() == 0) {
                noContentTip.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else {
                noContentTip.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public Object getItem(int position) {
            return activities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EventHolder holder;
            View view = convertView;
            // Rows are recycled. A row is inflated and tagged with a new holder only when
            // convertView is null; otherwise the holder is read back from the tag.
            if (view == null) {
                view = LayoutInflater.from(EventMainActivity.this).inflate(R.layout.event_item, null);
                holder = new EventHolder(view);
                view.setTag(holder);
            } else {
                holder = (EventHolder) view.getTag();
            }
            final BannerActivity banner = activities.get(position);
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The title view is hidden whenever StringUtil.isNotBlank rejects the title. getTitle
            // already turns null into empty text.
            String title = banner.getTitle();
            if (StringUtil.isNotBlank(title)) {
                holder.eventTitle.setText(title);
                holder.eventTitle.setVisibility(View.VISIBLE);
            } else {
                holder.eventTitle.setVisibility(View.GONE);
            }

            // The start time appears twice: as BaseHelper.parseTime text here, hidden when that
            // check fails, and again as the first date of the range below.
            String time = BaseHelper.parseTime(banner.getStartTime());
            if (StringUtil.isNotBlank(time)) {
                holder.eventTime.setText(time);
                holder.eventTime.setVisibility(View.VISIBLE);
            } else {
                holder.eventTime.setVisibility(View.GONE);
            }
            // Both ends are formatted in the device's default time zone and joined by " - ",
            // giving two yyyy/MM/dd dates.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            holder.eventDate.setText(format.format(banner.getStartTime()) + " - " + format.format(banner.getEndTime()));


            // getCoverPic returns empty text for null, so the loader is never handed a null
            // address.
            imageLoader.loadBitmap(banner.getCoverPic(), holder.eventImage);
            holder.eventImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An ended campaign only gets a toast, and the detail page is still launched
                    // after it. Using <= matches BannerActivity.isExpired.
                    if (banner.getEndTime() <= System.currentTimeMillis()) {
                        UIHelper.showToastAsCenter(EventMainActivity.this, R.string.banner_activity_timeout);
                    }
                    pageLauncher.launchWebPage(banner.getDetailUrl(), "", "activity_detail");

                }
            });
            return view;
        }


    }

    static class EventHolder {
        View content;
        TextView eventTitle;
        TextView eventTime;
        TextView eventDate;
        ImageView eventImage;

        EventHolder(View v) {
            content = v;
            eventTime = (TextView) v.findViewById(R.id.event_time);
            eventTitle = (TextView) v.findViewById(R.id.event_title);
            eventDate = (TextView) v.findViewById(R.id.event_date);
            eventImage = (ImageView) v.findViewById(R.id.event_image);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset mean the launcher is destroyed once, even if onDestroy runs
        // again.
        if (this.pageLauncher != null) {
            this.pageLauncher.destroy();
            this.pageLauncher = null;
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 0 and clears the model before reloading, unlike the pull listener, which
        // moves on to the next page.
        currentPage = 0;
        model.clearBannerActivityList();
        proxy.getBannerActivityList(PAGESIZE, currentPage);
    }
}
