/*
 * Drives an RFQ search screen. Once an activity is attached it fills a paged LoadMoreListView with
 * results from BizRfq.searchRfqRequest, which runs on the network queue, and opens a detail page
 * when a row is tapped. When the widget is built with the "from_openmarket" label, it also adds a
 * header of saved custom searches from BizRfq.getRfqKeyword. Each saved search gets a row height
 * from how many of its fields are filled in, and the header list is sized from those heights. The
 * search conditions, page counter and a set of static height and button flags are shared state
 * between the entry points and the async callbacks, so calls must go setCorePageTrack, then
 * attachActivity, then search, and disattachActivity last.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.component.RFQListContent;
import com.alibaba.icbu.app.seller.activity.rfq.component.RFQListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqCategoryItem;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqListItem;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqRequestListResult;
import com.alibaba.icbu.app.seller.listener.ICorePageTrackListener;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.ui.ScreenSizeInfo;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.pnf.dex2jar3;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the list's scroll, item-click, load-more and refresh listeners itself, so initViews
 * registers this one instance for all four events on the main list.
 */
public class RFQSearchWidget implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener,LoadMoreListView.OnRefreshListener {
    /**
     * Log tag used by the sortList comparator when reflection fails.
     */
    private static String TAG = "RFQSearchWidget";
    /**
     * Only the value "from_openmarket" changes behaviour: it turns on the custom-search header in
     * initViews, its reload in onRefresh, and the total-count text in doSearch.
     */
    private String Label = "";
    /**
     * flagLeft and flagRight are static, so every instance shares them; requestTask resets both to
     * zero before scoring each saved search.
     */
    private static int flagLeft = 0;
    private static int flagRight = 0;
    /**
     * flagSum is the total height in dip of all saved-search rows, and flagMidSum is the height of
     * only the rows shown before "view more" is tapped; both are static and reset at the start of
     * each requestTask result.
     */
    private static int flagSum = 0;
    private static int flagMidSum = 0;
    /**
     * Set to 1 while the "view more" button is visible, which adds 32 dip to the header list
     * height (77 instead of 45); it is cleared again at the end of the result callback and by the
     * button's click.
     */
    private static int flagBtn = 0;
    private LoadMoreListView list;
    private Handler handler;
    private Activity attachedActivity;
    private RFQSearchListAdapter listAdapter;
    private ProgressDialog progressDialog;
    /**
     * Next server page to request: reset to 1 on refresh and raised by one in updateSearchResult
     * after each page whose request list is non-null.
     */
    private int pageIndex;
    /**
     * Server-reported total, taken only from page 1; onLoadMore stops asking for pages once the
     * adapter holds at least this many rows.
     */
    private int totalItem;
    /**
     * Guards onLoadMore against firing a second request while one is in flight; finishRefresh
     * clears it on success, error or dialog cancel.
     */
    private boolean isLoadingMore;
    private String mPageName;
    private ICorePageTrackListener mCorePageTrackListener;

    // search condition
    private String keyword;
    /**
     * The conditions below are stored by search() and read later by the async job in doSearch, so
     * load-more pages reuse the last search's conditions.
     */
    private String order;
    private String categoryId;
    private String keywordId;
    /**
     * Dereferenced without a null check in doSearch, so every search() overload must supply an
     * instance.
     */
    private SearchFilterOptions filterOptions;

    /**
     * Receives the category breakdown after each page that has a category list; null means no
     * callback.
     */
    private SearchCallback searchCallback;

    /**
     * Shows the "not match" text when page 1 has no items, and is hidden again by
     * updateSearchResult.
     */
    private TextView rfqTip;
    /**
     * Shows the 24-hour count for non-openmarket screens and is hidden 2 seconds later by
     * hideResTipRunnable.
     */
    private TextView resultTip;
    /**
     * Hidden by the scroll callbacks; may be null, which onScroll checks but hideListTipRunnable
     * does not.
     */
    private TextView listTip;

    /**
     * The views below exist only for the "from_openmarket" label; they stay null otherwise, so
     * only requestTask and its callbacks touch them.
     */
    private RelativeLayout rfqResultTipLayout;
    private ListView rfqCustomListview;
    private TextView rfqMySearch;
    private TextView rfqCustomBtn;
    private View rfqLeftViewLine;
    private View rfqRightViewLine;
    private TextView resultTotalTip;

    /**
     * Scratch field reused for each saved search built in requestTask; after the loop it refers to
     * the last entry built.
     */
    private RFQListContent rfqListContent;

    /**
     * Adapter of the custom-search header list; it shares messageList by reference, so changes to
     * messageList appear after notifyDataSetChanged.
     */
    private RFQSearchAdapter adapter;
    /**
     * messageList holds the header rows currently displayed. The unread and read lists split the
     * saved searches by isNewbie, and messageTotalList keeps all of them in gmtCreate-descending
     * order for "view more".
     */
    private ArrayList<RFQListContent> messageList = new ArrayList<RFQListContent>();
    private ArrayList<RFQListContent> messageNoReadList = new ArrayList<RFQListContent>();
    private ArrayList<RFQListContent> messageReadList = new ArrayList<RFQListContent>();
    private ArrayList<RFQListContent> messageTotalList = new ArrayList<RFQListContent>();

    /**
     * The no-argument constructor leaves Label empty, so the custom-search header is never built.
     */
    RFQSearchWidget(){}
    /**
     * Passing "from_openmarket" enables the custom-search header; any other value behaves like the
     * no-argument constructor.
     */
    RFQSearchWidget(String Label){
        this.Label = Label;
    }
    /**
     * Must be called before attachActivity, because initViews hands mPageName to the list adapter;
     * both values also gate every page-load tracking call.
     */
    public void setCorePageTrack(ICorePageTrackListener corePageTrackListener,String pageName) {
        mCorePageTrackListener = corePageTrackListener;
        mPageName = pageName;
    }

    /**
     * 按列表元素中某个字段进行排序（通过反射直接读取字段）
     *@param list
     *@param sort 字段名
     *@param dest ascending "ASC" and descending "DESC"
     */
    public static <T> void sortList(List<T> list, final String sort, final String dest) {
        // Sorts in place with a reflective comparator: it reads the named field declared directly
        // on the element's class, picks a comparison by the field type's lowercased name, and
        // flips the sign when dest is not "ASC". A null dest counts as ascending, so
        // sortList(items, "gmtCreate", "DESC") puts the newest first.
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // Stays 0 when any step throws (missing field, null value, unparsable text), so
                // such pairs compare equal; Collections.sort is stable and keeps their current
                // relative order.
                int v = 0;
                try {
                    //通过属性得到Field
                    Field field1 = o1.getClass().getDeclaredField(sort);
                    //设置可访问
                    field1.setAccessible(true);
                    //得到属性的类型
                    String type = field1.getType().getName().toLowerCase();

                    // getDeclaredField sees only fields declared on o1's own class, not inherited
                    // ones, and o2 is read through the same Field, so both elements must be of
                    // that class.
                    Object aValue = field1.get(o1);
                    Object bValue = field1.get(o2);
                    // Any value other than a case-insensitive "ASC", except null, gives descending
                    // order.
                    boolean isAscending = dest == null || "ASC".equalsIgnoreCase(dest);

                    // Matched by suffix of the lowercased type name, so "java.lang.string" and the
                    // primitive and boxed names such as "long" and "java.lang.long" land in the
                    // same branch.
                    if (type.endsWith("string")) {
                        String av = aValue.toString();
                        String bv = bValue.toString();

                        v = isAscending ? av.compareTo(bv) : bv.compareTo(av);
                    } else if (type.endsWith("short")) {
                        Short av = Short.parseShort(aValue.toString());
                        Short bv = Short.parseShort(bValue.toString());
                        v = isAscending ? av.compareTo(bv) : bv.compareTo(av);
                    } else if (type.endsWith("byte")) {
                        Byte av = Byte.parseByte(aValue.toString());
                        Byte bv = Byte.parseByte(bValue.toString());
                        v = isAscending ? av.compareTo(bv) : bv.compareTo(av);
                    } else if (type.endsWith("char")) {
                        // Only primitive char reaches this branch, because "java.lang.character"
                        // does not end with "char"; boxed Character falls to the compareTo branch
                        // below.
                        Integer av = (int) aValue.toString().charAt(0);
                        Integer bv = (int) bValue.toString().charAt(0);
                        v = isAscending ? av.compareTo(bv) : bv.compareTo(av);
                    } else if (type.endsWith("int") || type.endsWith("integer")) {
                        Integer av = Integer.parseInt(aValue.toString());
                        Integer bv = Integer.parseInt(bValue.toString());
                        v = isAscending ? av.compareTo(bv) : bv.compareTo(av);
                    } else if (type.endsWith("long")) {
                        Long av = Long.parseLong(aValue.toString());
                        Long bv = Long.parseLong(bValue.toString());
                        v = isAscending ? av.compareTo(bv) : bv.compareTo(av);
                    } else if (type.endsWith("float")) {
                        Float av = Float.parseFloat(aValue.toString());
                        Float bv = Float.parseFloat(bValue.toString());
                        v = isAscending ? av.compareTo(bv) : bv.compareTo(av);
                    } else if (type.endsWith("double")) {
                        Double av = Double.parseDouble(aValue.toString());
                        Double bv = Double.parseDouble(bValue.toString());
                        v = isAscending ? av.compareTo(bv) : bv.compareTo(av);
                    } else if (type.endsWith("boolean")) {
                        Boolean av = Boolean.parseBoolean(aValue.toString());
                        Boolean bv = Boolean.parseBoolean(bValue.toString());
                        v = isAscending ? av.compareTo(bv) : bv.compareTo(av);
                    } else {
                        //调用对象的compareTo()方法比较属性
                        Method method = field1.getType().getDeclaredMethod("compareTo", new Class[]{field1.getType()});
                        //设置可访问
                        method.setAccessible(true);
                        //调用object的compareTo()方法比较属性
                        v = (Integer) method.invoke(aValue, new Object[]{bValue});
                        //是否是逆序
                        v = isAscending ? v : v * -1;
                    }
                } catch (Exception e) {
                    // The failure is logged and v stays 0, so the pair is treated as equal instead
                    // of aborting the sort.
                    String message = e.getLocalizedMessage();
                    Logger.e(TAG,message);
                    e.printStackTrace();
                }
                // Negative, zero or positive as Comparator requires; for descending order the
                // operands were swapped, or the compareTo result was multiplied by -1.
                return v;
            }
        });
    }


    /**
     * Called on the main thread after each page whose category list is present, with the total
     * from page 1 and the converted categories.
     */
    public interface SearchCallback {
        void onSearchResult(int totalItems, List<CategoryItem> categoryItems);
    }

    /**
     * Holds the widget through a WeakReference so that queued messages do not keep it alive;
     * attachActivity creates it and uses it to post the tip-hiding runnables.
     */
    static class ResultHandler extends Handler {
        private final WeakReference<RFQSearchWidget> widgetRef;

        ResultHandler(RFQSearchWidget widget) {
            widgetRef = new WeakReference<RFQSearchWidget>(widget);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the widget has been collected; no message is handled either way.
            RFQSearchWidget widget = widgetRef.get();
            if (widget != null) {

            }
        }
    }

    /**
     * Plain result object passed to SearchCallback, with count copied from the server's cnt field.
     */
    public static class CategoryItem {
        public String id;
        public String name;
        public int count;
    }

    /**
     * Filter conditions passed to the search and sent between activities as an Intent extra; every
     * string defaults to "" and every flag to false, which is the state clear() restores.
     */
    public static class SearchFilterOptions implements Parcelable {
        public String region = "";
        public String country = "";
        public boolean hasAttachment = false;
        public boolean hasPhoto = false;
        public boolean hasAvailability = false;
        public boolean isVip = false;
        public String openTime = "";
        public String closeTime = "";
        public String quantityMin = "";
        public String quantityMax = "";

        SearchFilterOptions() {
        }

        /**
         * Resets every field to its declared default so one instance can be reused for a fresh
         * search.
         */
        public void clear() {
            this.region = "";
            this.country = "";
            this.hasAttachment = false;
            this.hasPhoto = false;
            this.hasAvailability = false;
            this.isVip = false;
            this.openTime = "";
            this.closeTime = "";
            this.quantityMin = "";
            this.quantityMax = "";
        }

        /**
         * Must read fields in exactly the order writeToParcel writes them; booleans arrive as
         * ints, where 1 means true and anything else false.
         */
        private SearchFilterOptions(Parcel in) {
            region = in.readString();
            country = in.readString();
            hasAttachment = in.readInt() == 1;
            hasPhoto = in.readInt() == 1;
            hasAvailability = in.readInt() == 1;
            isVip = in.readInt() == 1;
            openTime = in.readString();
            closeTime = in.readString();
            quantityMin = in.readString();
            quantityMax = in.readString();
        }

        /**
         * No file descriptors are written, so 0 is returned.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the six strings and four booleans in a fixed order, with each boolean as 1 or 0,
         * which the Parcel constructor reads back in the same order.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(region);
            out.writeString(country);
            out.writeInt(hasAttachment ? 1 : 0);
            out.writeInt(hasPhoto ? 1 : 0);
            out.writeInt(hasAvailability ? 1 : 0);
            out.writeInt(isVip ? 1 : 0);
            out.writeString(openTime);
            out.writeString(closeTime);
            out.writeString(quantityMin);
            out.writeString(quantityMax);
        }

        /**
         * Lets Android rebuild the options from an Intent extra, such as the "from_custom_search"
         * extra put in requestTask.
         */
        public static final Creator<SearchFilterOptions> CREATOR = new Creator<SearchFilterOptions>() {
            @Override
            public SearchFilterOptions createFromParcel(Parcel in) {
                return new SearchFilterOptions(in);
            }

            @Override
            public SearchFilterOptions[] newArray(int size) {
                return new SearchFilterOptions[size];
            }
        };
    }

    /**
     * Must run before any search or scroll event: it creates the handler that
     * onScrollStateChanged, doSearch and disattachActivity use, and initViews finds views in this
     * activity.
     */
    public void attachActivity(Activity activity) {
        this.handler = new ResultHandler(this);
        this.attachedActivity = activity;
        initViews();
    }

    /**
     * Finds the list and tip views in the activity, builds the optional custom-search header, then
     * installs the result adapter and this widget's listeners.
     */
    private void initViews() {
        list = (LoadMoreListView) attachedActivity.findViewById(R.id.list);

        rfqTip = (TextView) attachedActivity.findViewById(R.id.rfq_tip);
        resultTip = (TextView) attachedActivity.findViewById(R.id.result_tip);
        listTip = (TextView) attachedActivity.findViewById(R.id.list_tip);
        // The header is built only for the openmarket label; otherwise the rfqCustom* fields and
        // resultTotalTip remain null.
        if("from_openmarket".equals(Label)){
            LinearLayout rfqCustomSearchLayout = (LinearLayout)LayoutInflater.from(attachedActivity).inflate(R.layout.rfq_custom_search,null);

            rfqCustomListview = (ListView) rfqCustomSearchLayout.findViewById(R.id.rfq_custom_listview);
            rfqMySearch = (TextView) rfqCustomSearchLayout.findViewById(R.id.rfq_my_search);

            LinearLayout rfqCustomSearchButtonLayout = (LinearLayout)LayoutInflater.from(attachedActivity).inflate(R.layout.rfq_custom_search_btn,null);

            rfqCustomBtn =  (TextView) rfqCustomSearchButtonLayout.findViewById(R.id.rfq_custom_btn);
            rfqResultTipLayout =  (RelativeLayout)rfqCustomSearchButtonLayout.findViewById(R.id.rfq_result_tip_layout);
            resultTotalTip =  (TextView) rfqCustomSearchButtonLayout.findViewById(R.id.result_tip);

            rfqLeftViewLine  = rfqCustomSearchButtonLayout.findViewById(R.id.rfq_left_view_line);
            rfqRightViewLine = rfqCustomSearchButtonLayout.findViewById(R.id.rfq_right_view_line);

            // Each divider line gets half of what is left after 180 dip; on a 1080-pixel-wide
            // screen where dip2px(180) returns 540, each line is (1080 - 540) / 2 = 270 pixels
            // wide.
            RelativeLayout.LayoutParams mLineLayoutParams = (RelativeLayout.LayoutParams) rfqLeftViewLine.getLayoutParams();
            mLineLayoutParams.width = (ScreenSizeInfo.getInstance().getWidthPixels() - ScreenSizeInfo.getInstance().dip2px(180))/2;
            rfqLeftViewLine.setLayoutParams(mLineLayoutParams);

            RelativeLayout.LayoutParams mLineLayoutParamsRight = (RelativeLayout.LayoutParams) rfqRightViewLine.getLayoutParams();
            mLineLayoutParamsRight.width = (ScreenSizeInfo.getInstance().getWidthPixels() - ScreenSizeInfo.getInstance().dip2px(180))/2;
            rfqRightViewLine.setLayoutParams(mLineLayoutParamsRight);

            // The request is only queued here and its result arrives later on the main thread,
            // after the footer and adapter below are set up; its callback still checks adapter for
            // null.
            requestTask();
            // The "view more" button layout is added as a footer of the header list, so tapping it
            // can also reach the header's item-click listener at position messageList.size().
            rfqCustomListview.addFooterView(rfqCustomSearchButtonLayout);
            adapter = new RFQSearchAdapter(attachedActivity, this.messageList);
            rfqCustomListview.setAdapter(adapter);

            // The header is added before setAdapter is called on the main list.
            list.addHeaderView(rfqCustomSearchLayout);
        }

        // 初始化adapter
        listAdapter = new RFQSearchListAdapter(attachedActivity,mPageName);
        // The adapter starts empty and is filled by doSearch; search() must be called to load the
        // first page.
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);
        list.setOnLoadMoreListener(this);
        list.setOnRefreshListener(this);
        list.setOnScrollListener(this);

        // Pull-down triggers onRefresh and reaching the end triggers onLoadMore.
        list.setPullLoadEnable(true);
        list.setPullRefreshEnable(true);


    }

    private void requestTask() {
        // Loads the saved custom searches off the main thread, then on success rebuilds the header
        // lists, row heights, button state and list height; on error, or on a non-null result with
        // no entries, the header views are hidden.
        Async.on(new Job<RFQListEntity>() {
            @Override
            public RFQListEntity doJob() throws Exception {
                // 获取自定义搜索条件
                return BizRfq.getInstance().getRfqKeyword();
            }
        }).success(new Success<RFQListEntity>() {
            @Override
            public void result(RFQListEntity result) {
                // A null result leaves the header exactly as it was.
                if(result!=null){

                    // All four lists and both height sums are rebuilt from scratch, so repeated
                    // calls from onRefresh do not add duplicate rows.
                    messageList.clear();
                    messageNoReadList.clear();
                    messageReadList.clear();
                    messageTotalList.clear();
                    flagSum = 0;
                    flagMidSum = 0;

                    List<RFQListContent> rfqdata =  result.getListContent();
                    // An empty or null content list hides the whole header in the else branch
                    // below.
                    if(rfqdata!=null&&rfqdata.size()>0){
                        rfqCustomListview.setVisibility(View.VISIBLE);
                        for(RFQListContent item:rfqdata) {

                            // The scores are reset for each entry: the left score counts category
                            // and keyword, the right score counts region, country, approval date
                            // and quantity.
                            flagLeft = 0;
                            flagRight = 0;

                            // Copies the fields needed for display and for the search intent into
                            // a new object instead of keeping the server item.
                            rfqListContent = new RFQListContent();
                            rfqListContent.setCategory(item.getCategory());
                            rfqListContent.setRegion(item.getRegion());
                            rfqListContent.setCategoryId(item.getCategoryId());
                            rfqListContent.setCountry(item.getCountry());
                            rfqListContent.setGmtCreate(item.getGmtCreate());
                            rfqListContent.setKeyword(item.getKeyword());
                            rfqListContent.setQuantityMin(item.getQuantityMin());
                            rfqListContent.setQuantityMax(item.getQuantityMax());
                            rfqListContent.setDateApproved(item.getDateApproved());
                            rfqListContent.setOpenTime(item.getOpenTime());
                            rfqListContent.setCloseTime(item.getCloseTime());
                            rfqListContent.setNewbie(item.isNewbie());
                            rfqListContent.setId(item.getId());

                            // A category adds 1 to the left score.
                            if(StringUtil.isNotBlank(item.getCategory())){
                                flagLeft++;
                            }
                            // A keyword shorter than 15 characters adds 1 and a longer one adds 2,
                            // which leaves room for a wrapped second line; e.g. a 20-character
                            // keyword plus a category gives flagLeft 3.
                            if(StringUtil.isNotBlank(item.getKeyword())) {
                                if(item.getKeyword().length() < 15){
                                    flagLeft++;
                                }else{
                                    flagLeft = flagLeft+2;
                                }

                            }
                            // Each filled region, country and approval date adds 1 to the right
                            // score.
                            if(StringUtil.isNotBlank(item.getRegion())){
                                flagRight++;
                            }
                            if(StringUtil.isNotBlank(item.getCountry())){
                                flagRight++;
                            }
                            if(StringUtil.isNotBlank(item.getDateApproved())){
                                flagRight++;
                            }
                            // A quantity range counts as set when either bound is non-zero.
                            if(item.getQuantityMin() != 0 || item.getQuantityMax() != 0){
                                flagRight++;
                            }
                            // The larger score picks the row height, and ties go to the left
                            // score; scores of 2, 3 and 4 map to 180, 240 and 300 units, and
                            // anything else maps to 120, each scaled by screen height / 1920.
                            if(flagLeft < flagRight){
                                if(flagRight == 2 ){
                                    // Height is stored in pixels, while the sums are kept in dip
                                    // through px2dip; on a 1920-pixel-tall screen a score of 2
                                    // stores 180 px here.
                                    rfqListContent.setFlagHeight(180* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    flagSum += ScreenSizeInfo.getInstance().px2dip(180* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    if(rfqListContent.isNewbie()){
                                        flagMidSum += ScreenSizeInfo.getInstance().px2dip(180* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    }
                                }else if(flagRight == 3 ){
                                    rfqListContent.setFlagHeight(240* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    flagSum += ScreenSizeInfo.getInstance().px2dip(240* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    if(rfqListContent.isNewbie()){
                                        flagMidSum += ScreenSizeInfo.getInstance().px2dip(240* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    }
                                }else if(flagRight == 4 ){
                                    rfqListContent.setFlagHeight(300* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    flagSum += ScreenSizeInfo.getInstance().px2dip(300* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    if(rfqListContent.isNewbie()){
                                        flagMidSum += ScreenSizeInfo.getInstance().px2dip(300* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    }
                                }else{
                                    rfqListContent.setFlagHeight(120* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    flagSum += ScreenSizeInfo.getInstance().px2dip(120* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    if(rfqListContent.isNewbie()){
                                        flagMidSum += ScreenSizeInfo.getInstance().px2dip(120* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    }
                                }
                            }else{
                                // Example: category plus a 20-character keyword gives flagLeft 3,
                                // and region plus country gives flagRight 2; since 3 is not less
                                // than 2 this branch runs and stores 240 px on a 1920-pixel-tall
                                // screen.
                                if(flagLeft == 2 ){
                                    rfqListContent.setFlagHeight(180* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    flagSum += ScreenSizeInfo.getInstance().px2dip(180* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    if(rfqListContent.isNewbie()){
                                        flagMidSum += ScreenSizeInfo.getInstance().px2dip(180* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    }
                                }else if(flagLeft == 3 ){
                                    rfqListContent.setFlagHeight(240* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    flagSum += ScreenSizeInfo.getInstance().px2dip(240* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    if(rfqListContent.isNewbie()){
                                        flagMidSum += ScreenSizeInfo.getInstance().px2dip(240* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    }
                                }else if(flagLeft == 4 ){
                                    rfqListContent.setFlagHeight(300* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    flagSum += ScreenSizeInfo.getInstance().px2dip(300* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    if(rfqListContent.isNewbie()){
                                        flagMidSum += ScreenSizeInfo.getInstance().px2dip(300* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    }
                                }else{
                                    // Scores of 0, 1 or above 4 all fall through to the smallest
                                    // 120-unit height.
                                    rfqListContent.setFlagHeight(120* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    flagSum += ScreenSizeInfo.getInstance().px2dip(120* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    if(rfqListContent.isNewbie()){
                                        flagMidSum += ScreenSizeInfo.getInstance().px2dip(120* ScreenSizeInfo.getInstance().getHeightPixels()/1920);
                                    }
                                }
                            }

                            // Only newbie entries count toward flagMidSum at first, because only
                            // they are shown unconditionally.
                            if(rfqListContent.isNewbie()){
                                messageNoReadList.add(rfqListContent);
                            }else{
                                messageReadList.add(rfqListContent);
                            }
                            messageTotalList.add(rfqListContent);
                        }

                        // All three lists are ordered newest first by gmtCreate, so the read items
                        // appended below are the most recent ones.
                        sortList(messageReadList,"gmtCreate", "DESC");
                        sortList(messageNoReadList,"gmtCreate","DESC");
                        sortList(messageTotalList,"gmtCreate","DESC");
                        // With no read entries every unread entry is shown and no button appears.
                        if(messageReadList.size() > 0){
                            // At least 3 unread entries: only those are shown, however many there
                            // are, and "view more" reveals the read ones.
                            if(messageNoReadList.size() >= 3){
                                flagBtn = 1;
                                rfqCustomBtn.setVisibility(View.VISIBLE);
                            }else{
                                // Fewer than 3 unread entries: read entries are appended to the
                                // unread list so that up to 3 rows show, and their heights are
                                // added to flagMidSum.
                                int nSize = messageNoReadList.size();
                                // When the total fits in 3 rows every read entry is appended and
                                // there is nothing more to reveal, so the button is hidden.
                                if(messageNoReadList.size() + messageReadList.size() <= 3){
                                    flagBtn = 0;
                                    rfqCustomBtn.setVisibility(View.GONE);
                                    for(int j = 0;j<messageReadList.size();j++){
                                        messageNoReadList.add(messageReadList.get(j));
                                        flagMidSum = flagMidSum + ScreenSizeInfo.getInstance().px2dip(messageReadList.get(j).getFlagHeight());
                                    }
                                }else{
                                    // Example: 1 unread and 5 read entries gives nSize 1, so 3 - 1
                                    // = 2 read entries are appended, 3 rows show, and the button
                                    // reveals the rest.
                                    flagBtn = 1;
                                    rfqCustomBtn.setVisibility(View.VISIBLE);
                                    for(int j = 0;j<3-nSize;j++){
                                        messageNoReadList.add(messageReadList.get(j));
                                        flagMidSum = flagMidSum + ScreenSizeInfo.getInstance().px2dip(messageReadList.get(j).getFlagHeight());
                                    }
                                }
                            }
                        }else{
                            // No read entries: every row is already shown, so the button is
                            // hidden.
                            flagBtn = 0;
                            rfqCustomBtn.setVisibility(View.GONE);
                        }

                        // messageList is the adapter's backing list, so it is filled from the
                        // combined unread-first list.
                        for(int i = 0;i<messageNoReadList.size();i++){
                            messageList.add(messageNoReadList.get(i));
                        }

                        // "View more" swaps the header to every saved search in
                        // gmtCreate-descending order, removes the button's 32 extra dip, and
                        // resizes the list from flagSum.
                        rfqCustomBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BusinessTrackInterface.getInstance().onClickEvent(mPageName, "btnviewmore", null);
                                rfqCustomBtn.setVisibility(View.GONE);
                                flagBtn = 0;
                                messageList.clear();
                                // After expansion every row is visible, so the visible height
                                // becomes the full height sum.
                                flagMidSum = flagSum;
                                for(int i = 0;i<messageTotalList.size();i++){
                                    messageList.add(messageTotalList.get(i));
                                }
                                LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) rfqCustomListview.getLayoutParams();
                                // The 45 dip base is used because the button is now gone; each row
                                // also adds 10 dip.
                                listParams.height = ScreenSizeInfo.getInstance().dip2px(flagMidSum + messageList.size() * 10 + 45);
                                rfqCustomListview.setLayoutParams(listParams);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        // The ListView height is set explicitly from the dip sums; e.g. three rows
                        // totalling 180 dip without the button gives dip2px(180 + 3 * 10 + 45) =
                        // dip2px(255).
                        if(flagBtn == 0){
                            LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) rfqCustomListview.getLayoutParams();
                            listParams.height = ScreenSizeInfo.getInstance().dip2px(flagMidSum + messageList.size() * 10 + 45);
                            rfqCustomListview.setLayoutParams(listParams);
                        }else{
                            LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) rfqCustomListview.getLayoutParams();
                            // The extra 32 dip over the 45 base leaves room for the visible "view
                            // more" footer.
                            listParams.height = ScreenSizeInfo.getInstance().dip2px(flagMidSum + messageList.size() * 10 + 77);
                            rfqCustomListview.setLayoutParams(listParams);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        // Tapping a saved search opens RFQSearchResultActivity with its keyword,
                        // category id, id and a SearchFilterOptions built from its fields.
                        rfqCustomListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                BusinessTrackInterface.getInstance().onClickEvent(mPageName, "btnsearch", null);
                                // Starts from defaults, so a field that is blank stays "" in the
                                // options sent to the result screen.
                                SearchFilterOptions mscreeningFactor = new SearchFilterOptions();
                                // Reports the next page to the page tracker, if one is set, before
                                // the activity starts.
                                onNextPage("rfq_search_result");
                                // The widget may already be detached when the tap arrives, in
                                // which case nothing is started.
                                if (attachedActivity != null) {
                                    Intent i = new Intent(attachedActivity, RFQSearchResultActivity.class);
                                    // CLEAR_TOP reuses an existing result activity in the task
                                    // instead of stacking a new one.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("from_custom_search_label", "from_custom_search_label");
                                    if(messageList!=null){
                                        // A position equal to the list size is the footer row, so
                                        // the last visible entry's data is sent.
                                        if(messageList.size() == position){
                                            if(StringUtil.isNotBlank(messageList.get(messageList.size()-1).getKeyword())){
                                                i.putExtra("key",messageList.get(messageList.size()-1).getKeyword());
                                            }else{
                                                i.putExtra("key","");
                                            }
                                            // The id is converted to a string, which is never
                                            // blank, so only a categoryId of 0 is sent as "".
                                            if(StringUtil.isNotBlank("" + messageList.get(messageList.size()-1).getCategoryId()) && messageList.get(messageList.size()-1).getCategoryId() != 0){
                                                i.putExtra("categoryId","" + messageList.get(messageList.size()-1).getCategoryId());
                                            }else{
                                                i.putExtra("categoryId","");
                                            }
                                            // The id is also converted to a string, so this check
                                            // always passes and the id is always sent.
                                            if(StringUtil.isNotBlank("" + messageList.get(messageList.size()-1).getId())){
                                                i.putExtra("keywordId","" + messageList.get(messageList.size()-1).getId());
                                            }else{
                                                i.putExtra("keywordId","");
                                            }

                                            if(StringUtil.isNotBlank(messageList.get(messageList.size()-1).getRegion())){
                                                mscreeningFactor.region = messageList.get(messageList.size()-1).getRegion();
                                            }
                                            if(StringUtil.isNotBlank(messageList.get(messageList.size()-1).getCountry() )){
                                                mscreeningFactor.country =  messageList.get(messageList.size()-1).getCountry();
                                            }
                                            // Quantities and times are concatenated to strings and
                                            // so are never blank; a 0 quantity is sent as "0".
                                            if(StringUtil.isNotBlank("" + messageList.get(messageList.size()-1).getQuantityMin())){
                                                mscreeningFactor.quantityMin = ""+messageList.get(messageList.size()-1).getQuantityMin();
                                            }
                                            if(StringUtil.isNotBlank("" + messageList.get(messageList.size()-1).getQuantityMax())){
                                                mscreeningFactor.quantityMax = ""+messageList.get(messageList.size()-1).getQuantityMax();
                                            }

                                            if(StringUtil.isNotBlank("" + messageList.get(messageList.size()-1).getOpenTime())){
                                                mscreeningFactor.openTime = ""+messageList.get(messageList.size()-1).getOpenTime();
                                            }
                                            if(StringUtil.isNotBlank("" + messageList.get(messageList.size()-1).getCloseTime())){
                                                mscreeningFactor.closeTime = ""+messageList.get(messageList.size()-1).getCloseTime();
                                            }
                                        }else{
                                            // A normal row sends the data of the entry at the
                                            // tapped position.
                                            if(StringUtil.isNotBlank(messageList.get(position).getKeyword())){
                                                i.putExtra("key",messageList.get(position).getKeyword());
                                            }else{
                                                i.putExtra("key","");
                                            }
                                            // As for the footer row, a categoryId of 0 is sent as
                                            // "" and any other id as its decimal text.
                                            if(StringUtil.isNotBlank("" + messageList.get(position).getCategoryId()) && messageList.get(position).getCategoryId() != 0){
                                                i.putExtra("categoryId","" + messageList.get(position).getCategoryId());
                                            }else{
                                                i.putExtra("categoryId","");
                                            }
                                            if(StringUtil.isNotBlank("" + messageList.get(position).getId())){
                                                i.putExtra("keywordId","" + messageList.get(position).getId());
                                            }else{
                                                i.putExtra("keywordId","");
                                            }
                                            if(StringUtil.isNotBlank(messageList.get(position).getRegion())){
                                                mscreeningFactor.region = messageList.get(position).getRegion();
                                            }
                                            if(StringUtil.isNotBlank(messageList.get(position).getCountry() )){
                                                mscreeningFactor.country =  messageList.get(position).getCountry();
                                            }
                                            if(StringUtil.isNotBlank("" + messageList.get(position).getQuantityMin())){
                                                mscreeningFactor.quantityMin = ""+messageList.get(position).getQuantityMin();
                                            }
                                            if(StringUtil.isNotBlank("" + messageList.get(position).getQuantityMax())){
                                                mscreeningFactor.quantityMax = ""+messageList.get(position).getQuantityMax();
                                            }
                                            if(StringUtil.isNotBlank("" + messageList.get(position).getOpenTime())){
                                                mscreeningFactor.openTime = ""+messageList.get(position).getOpenTime();
                                            }
                                            if(StringUtil.isNotBlank("" + messageList.get(position).getCloseTime())){
                                                mscreeningFactor.closeTime = ""+messageList.get(position).getCloseTime();
                                            }

                                        }

                                        // The options travel as a Parcelable, using
                                        // SearchFilterOptions.CREATOR to rebuild them.
                                        i.putExtra("from_custom_search", mscreeningFactor);
                                        attachedActivity.startActivity(i);
                                    }
                                }
                            }
                        });
                        // Reset after sizing, so flagBtn no longer reflects the button's
                        // visibility until the next result.
                        flagBtn = 0;
                        rfqMySearch.setVisibility(View.VISIBLE);
                        rfqResultTipLayout.setVisibility(View.VISIBLE);
                    }else{
                        // With no saved searches the header list, its title, the button and the
                        // result-total row are all hidden.
                        rfqCustomListview.setVisibility(View.GONE);
                        rfqMySearch.setVisibility(View.GONE);
                        rfqCustomBtn.setVisibility(View.GONE);
                        rfqResultTipLayout.setVisibility(View.GONE);
                    }
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                // A failed load hides the same header views as an empty result.
                rfqCustomListview.setVisibility(View.GONE);
                rfqMySearch.setVisibility(View.GONE);
                rfqCustomBtn.setVisibility(View.GONE);
                rfqResultTipLayout.setVisibility(View.GONE);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Call before the activity is destroyed; it needs the handler made in attachActivity.
     */
    public void disattachActivity() {
        // Removes pending tip-hiding runnables so they do not touch views of a departing activity.
        handler.removeCallbacks(hideResTipRunnable);
        handler.removeCallbacks(hideListTipRunnable);

        // Network callbacks in doSearch check this field and do nothing once it is null.
        this.attachedActivity = null;
    }

    /**
     * The no-argument search also starts page-load tracking when a tracker and page name are set,
     * then searches with no conditions.
     */
    public void search() {
        if(mCorePageTrackListener!=null && !TextUtils.isEmpty(mPageName))
        mCorePageTrackListener.onRequestNetStartCall();
        // Every overload passes a non-null SearchFilterOptions where it supplies one, and an empty
        // keywordId and no callback.
        search("", "", "", new SearchFilterOptions(), "", null);
    }

    /**
     * Searches by keyword and order, with no category and default filters.
     */
    public void search(String keyword, String order) {
        search(keyword, order, "", new SearchFilterOptions(), "", null);
    }

    /**
     * Searches by category and filters only, with an empty keyword and order.
     */
    public void search(String categoryId, SearchFilterOptions filterOptions) {
        search("", "", categoryId, filterOptions, "", null);
    }

    /**
     * Full search without keywordId or callback; a null filterOptions here is later dereferenced
     * in doSearch.
     */
    public void search(String keyword, String order, String categoryId, SearchFilterOptions filterOptions) {
        search(keyword, order, categoryId, filterOptions, "", null);
    }

    /**
     * 开始搜索
     *
     * @param keyword       关键词
     * @param order         排序
     * @param categoryId    种类
     * @param filterOptions 过滤条件
     */
    public void search(String keyword, String order, String categoryId, SearchFilterOptions filterOptions, String keywordId, SearchCallback searchCallback) {

        // The conditions are stored first because the async job reads these fields when it runs,
        // and load-more pages reuse them.
        this.keyword = keyword;
        this.order = order;
        this.categoryId = categoryId;
        this.filterOptions = filterOptions;
        this.keywordId = keywordId;
        this.searchCallback = searchCallback;


        // Always starts again from page 1.
        doSearch(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Guards against negative positions and empty or missing adapters before reading the item.
        if (position >= 0 && adapterView != null && adapterView.getAdapter() != null
                && !adapterView.getAdapter().isEmpty()) {

            Object itemObj = adapterView.getAdapter().getItem(position);
            if (itemObj != null) {
                // The main list's adapter returns RFQSearchListitem rows; the cast fails if any
                // other object is returned.
                RFQSearchListitem rfqItem = (RFQSearchListitem) itemObj;
                if (rfqItem != null) {
                    long rfqId = rfqItem.getId();

                    TrackMap trackMap = new TrackMap();
                    trackMap.put("rfqId", String.valueOf(rfqId));
                    BusinessTrackInterface.getInstance().onClickEvent(mPageName,
                            "rfq_go_detail", trackMap);
                    // Tracks the click with the rfqId and reports the detail page as the next
                    // page.
                    onNextPage("Page_rfq_detail");

                    // 点击list item 跳转
                    if (attachedActivity != null && !attachedActivity.isFinishing()) {

                        // The intent is built from the application context but started from the
                        // activity, so it stays in this task.
                        Intent intent = new Intent(attachedActivity.getApplicationContext(), RFQDetailActivity.class);
                        intent.putExtra("rfqId", rfqId);
                        intent.putExtra("rfqEncryId", rfqItem.getRfqEncryId());
                        attachedActivity.startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Ignored while a load is in flight or when no activity is attached.
        if (!isLoadingMore && attachedActivity != null) {
            // When every row reported by the server is present, the user is told loading is
            // finished and the footer is hidden; e.g. 40 rows with totalItem 40 stops here.
            if (listAdapter.getCount() >= totalItem) {
                UIHelper.showToastAsCenter(attachedActivity, R.string.loading_finish);
                list.stopLoadMore();
                list.hideMore();
                isLoadingMore = false;
            } else {
                // Set before the request so further scroll events do not queue duplicate pages;
                // finishRefresh clears it.
                isLoadingMore = true;
                BusinessTrackInterface.getInstance().onClickEvent(mPageName, "list_loadmore", null);
                doSearch(false);
            }
        }
    }

    @Override
    public void onRefresh() {

        // For openmarket the saved searches are reloaded as well, then the results restart from
        // page 1.
        BusinessTrackInterface.getInstance().onClickEvent(mPageName, "list_refresh", null);
        if("from_openmarket".equals(Label)){
            requestTask();
        }
        doSearch(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, listTip is hidden 1.5 seconds later.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            handler.postDelayed(hideListTipRunnable, 1500);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only lists with at least 32 items take part; e.g. 40 items with rows 10 to 17 visible
        // gives 17 <= 38, so the tip is hidden.
        if (listTip != null && totalItemCount - 2 >= 30) {
            // Hides the tip while the last visible row is at or before index totalItemCount - 2.
            if (firstVisibleItem + visibleItemCount - 1 <= (totalItemCount - 2)) {
                listTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refresh restarts at page 1 behind a wait dialog; otherwise it asks for pageIndex and
     * appends. Results are handled on the main thread only while an activity is attached.
     */
    private void doSearch(final boolean refresh) {
        if (attachedActivity != null && !attachedActivity.isFinishing()) {
            // Nothing runs if the activity is gone or finishing, and isLoadingMore stays as set by
            // the caller.
            if (refresh) {
                pageIndex = 1;
                list.onRefreshComplete();
                // Cancelling the dialog runs finishRefresh, which clears the loading state; the
                // request is not stopped and its result is still applied.
                progressDialog = UIHelper.showProDialog(attachedActivity, "", attachedActivity.getString(R.string.dlg_msg_wait), new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishRefresh();
                    }
                });
            }
            // The job runs on the network queue and reads the condition fields and pageIndex when
            // it executes, not when it was queued.
            Async.on(new Job<OceanServerResponse<RfqRequestListResult>>() {

                @Override
                public OceanServerResponse<RfqRequestListResult> doJob() throws Exception {
                    // "requestList" and the refresh flag are passed through with the stored
                    // conditions.
                    return BizRfq.getInstance().searchRfqRequest(pageIndex, "requestList", filterOptions.region, keyword, categoryId, filterOptions.country,
                            order, filterOptions.openTime, filterOptions.closeTime, filterOptions.quantityMin, filterOptions.quantityMax,
                            filterOptions.hasAttachment, filterOptions.hasPhoto, filterOptions.hasAvailability, filterOptions.isVip, refresh, keywordId);
                }
            }).success(new Success<OceanServerResponse<RfqRequestListResult>>() {

                @Override
                public void result(OceanServerResponse<RfqRequestListResult> result) {
                    // Results arriving after disattachActivity are dropped.
                    if (attachedActivity != null) {
                        if(mCorePageTrackListener!=null && !TextUtils.isEmpty(mPageName)){
                            mCorePageTrackListener.onRequestNetFinishedCall();
                            mCorePageTrackListener.onRenderStartCall();
                        }

                        // Loading indicators are cleared before the response is checked, so they
                        // stop for errors too.
                        finishRefresh();
                        if (result != null) {
                            // Any code other than 200 shows the server's error message and leaves
                            // the list unchanged.
                            if (result.responseCode != 200) {
                                UIHelper.showToastAsCenter(attachedActivity, result.error_message);
                            } else {
                                RfqRequestListResult searchResult = null;
                                // A body that fails to parse leaves searchResult null: page 1 then
                                // shows "not match", and later pages add nothing.
                                try {
                                    searchResult = result.getBody(RfqRequestListResult.class);
                                } catch (Exception e) {

                                }
                                // Only page 1 replaces the list, records the total and shows the
                                // count tips.
                                if (pageIndex == 1) {
                                    // An empty first page shows the "not match" tip and returns
                                    // early, so it finishes tracking here instead of below.
                                    if (searchResult == null || searchResult.requestList == null || searchResult.requestList.size() <= 0) {
                                        rfqTip.setText(R.string.rfq_not_match);
                                        rfqTip.setVisibility(View.VISIBLE);
                                        if(mCorePageTrackListener!=null && !TextUtils.isEmpty(mPageName)){
                                            mCorePageTrackListener.onRenderFinishedCall();
                                            mCorePageTrackListener.onPageLoadFinishedCall();
                                        }
                                        return;
                                    }
                                    // Old rows are cleared only after a non-empty first page
                                    // arrives, so they stay visible while the refresh loads.
                                    listAdapter.clearItems();
                                    int last24Item = searchResult.last24Item;
                                    // The total is only updated on page 1, so later pages compare
                                    // against it in onLoadMore.
                                    totalItem = searchResult.totalItem;

                                    // Openmarket shows the total in the header footer; other
                                    // screens show both counts in resultTip.
                                    if("from_openmarket".equals(Label)){
                                        resultTip.setVisibility(View.GONE);
                                        resultTotalTip.setText(attachedActivity.getString(R.string.rfq_total_rfq_left_num) + totalItem+ attachedActivity.getString(R.string.rfq_total_rfq_num));
                                    }else{
                                        resultTip.setVisibility(View.VISIBLE);
                                        resultTip.setText(attachedActivity.getString(R.string.rfq_last24_count, String.valueOf(totalItem), String.valueOf(last24Item)));
                                    }

                                    // Any earlier hide is cancelled so the new tip stays for the
                                    // full 2 seconds.
                                    handler.removeCallbacks(hideResTipRunnable);
                                    handler.postDelayed(hideResTipRunnable, 2000);
                                }
                                // Appends the rows and advances pageIndex; on page 1 a null result
                                // has already returned above.
                                if (searchResult != null) {
                                    updateSearchResult(searchResult);
                                }
                                listAdapter.notifyDataSetChanged();
                            }
                        }

                        // Also reached after a non-200 response or a null result, so tracking
                        // always completes.
                        if(mCorePageTrackListener!=null && !TextUtils.isEmpty(mPageName)){
                            mCorePageTrackListener.onRenderFinishedCall();
                            mCorePageTrackListener.onPageLoadFinishedCall();
                        }
                    }
                }
            }).error(new Error() {

                @Override
                public void error(Exception e) {
                    // On failure the loading state is cleared and the exception message is shown
                    // as a toast.
                    if (attachedActivity != null) {
                        finishRefresh();
                        UIHelper.showToastAsCenter(attachedActivity, e.getMessage());
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Reports navigation to the tracker only when both a tracker and a page name are set.
     */
    private void onNextPage(String pageName){
        if(mCorePageTrackListener!=null && !TextUtils.isEmpty(mPageName)){
            mCorePageTrackListener.onNextPageStartCall(pageName);
        }
    }

    /**
     * Appends one converted row per server item, advances pageIndex, and sends the categories to
     * the callback.
     */
    private void updateSearchResult(RfqRequestListResult searchResult) {
        String iconUrlHead = searchResult.imageUrlPrefix;
        ArrayList<RfqListItem> rfqItems = searchResult.requestList;
        // A null list leaves pageIndex unchanged and shows "no result" if the adapter is empty, or
        // "loading finished" otherwise.
        if (rfqItems == null) {
            if (listAdapter.getCount() == 0) {
                UIHelper.showToastAsCenter(attachedActivity, R.string.server_no_result);
            } else {
                UIHelper.showToastAsCenter(attachedActivity, R.string.loading_finish);
            }
        } else {
            // Every item shares the result's image URL prefix.
            for (RfqListItem rfqItem : rfqItems) {
                listAdapter.addItem(praseSearchItem(iconUrlHead, rfqItem));
            }
            // Raised once per received page, so the next load-more asks for the following page.
            ++pageIndex;
            callbackResultCategory(searchResult);
        }
        rfqTip.setVisibility(View.GONE);
    }

    /**
     * Sends categories only when a callback is set and the server returned a category list.
     */
    private void callbackResultCategory(RfqRequestListResult searchResult) {
        if (searchCallback != null) {
            ArrayList<RfqCategoryItem> rfqCategoryItems = searchResult.categoryList;
            // An absent category list sends no callback at all, rather than an empty list.
            if (rfqCategoryItems != null) {
                List<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
                for (RfqCategoryItem rfqCategoryItem : rfqCategoryItems) {
                    categoryItems.add(praseCategoryItem(rfqCategoryItem));
                }
                // totalItem comes from page 1, so later pages report the same total.
                searchCallback.onSearchResult(totalItem, categoryItems);
            }
        }
    }

    /**
     * Copies id and name as they are and maps cnt to count.
     */
    private CategoryItem praseCategoryItem(RfqCategoryItem rfqCategoryItem) {
        CategoryItem categoryItem = new CategoryItem();
        categoryItem.id = rfqCategoryItem.id;
        categoryItem.name = rfqCategoryItem.name;
        categoryItem.count = rfqCategoryItem.cnt;
        return categoryItem;
    }

    /**
     * Builds a display row from a server item; a null item gives an empty row.
     */
    private RFQSearchListitem praseSearchItem(String iconUrlHead, RfqListItem rfqItem) {

        RFQSearchListitem item = new RFQSearchListitem();
        // Every setter below is skipped for a null item.
        if (rfqItem != null) {
            item.setId(rfqItem.id);
            // Attachment files replace the row's list only when the server sends them.
            if (rfqItem.annexFiles != null) {
                item.getAnnexFiles().clear();
                item.setAnnexFiles(rfqItem.annexFiles);
            }
            // The flag is looked up by the lowercased country code, and is skipped when the code
            // is empty.
            if (!TextUtils.isEmpty(rfqItem.countrySimple)) {
                item.setCountryIconUrl(CountryUtils.getCountryFlag(rfqItem.countrySimple.toLowerCase()));
            }
            item.setTitle(rfqItem.subject);
            item.setInfo(rfqItem.quantity + " " + rfqItem.quantityUnit);
            // 28800000L: 八小时的毫秒数
            item.seTimeLeft(BaseHelper.parseTimeLeft(TimeUtil.timeStampCompatible(rfqItem.dateExpirate) - (Calendar.getInstance().getTimeInMillis() - 28800000L)));

            long datePost = rfqItem.datePost;
            // Positive post dates are normalised and moved back eight hours; 0 or negative values
            // are passed through unchanged.
            item.setDate(com.alibaba.icbu.app.seller.util.TimeUtil.parseTimeNoHour(datePost > 0 ? TimeUtil.timeStampCompatible(datePost) - 28800000L : datePost));
            item.setAvailability(String.valueOf(rfqItem.leftCount));
            item.setVipBuyer("Y".equalsIgnoreCase(rfqItem.vipType));

            // The image URL is the prefix joined to the relative path, or "" when no image is
            // given.
            item.setShortcutIconUrl(!TextUtils.isEmpty(rfqItem.imageUrl) ? iconUrlHead + rfqItem.imageUrl : "");

            String langSrc = rfqItem.langSrc;
            // A non-empty langSrc other than en, zh or zt marks the row as auto-translated; an
            // empty one does not.
            if (!TextUtils.isEmpty(langSrc) && !(langSrc.equalsIgnoreCase("en") || langSrc.equalsIgnoreCase("zh") || langSrc.equalsIgnoreCase("zt"))) {
                item.setAutoTranslate(true);
            } else {
                item.setAutoTranslate(false);
            }

            // The encrypted id is passed to RFQDetailActivity with the numeric id on tap.
            item.setRfqEncryId(rfqItem.rfqEncryId);
        }
        return item;
    }

    /**
     * Posted 2 seconds after a first page arrives to hide the count tip.
     */
    private Runnable hideResTipRunnable = new Runnable() {

        @Override
        public void run() {
            resultTip.setVisibility(View.GONE);
        }
    };

    /**
     * Posted 1.5 seconds after scrolling stops to hide listTip.
     */
    private Runnable hideListTipRunnable = new Runnable() {

        @Override
        public void run() {
            listTip.setVisibility(View.GONE);
        }
    };

    /**
     * Shared end of every load: closes the dialog, stops both list indicators and clears
     * isLoadingMore so that onLoadMore can fire again.
     */
    private void finishRefresh() {
        UIHelper.closeProgress(progressDialog);
        list.onRefreshComplete();
        list.stopLoadMore();
        list.hideMore();
        isLoadingMore = false;
    }
}
