/*
 * Keeps a sliding window of list pages for an adapter. Callers ask for the next, previous, origin
 * or newest page, and Coordinator runs an ItemDownloader for the request. The downloader sends its
 * result as a PAGE_FINSH message that handleMessage handles on the main looper. Each load takes a
 * fresh token, and results carrying an older token are dropped, so clear or a newer request voids
 * earlier loads. The handlers splice each page into pageDataList and into the flat dataList the
 * adapter reads, evicting the far-end page once pageCapacity pages are held. They also update the
 * begin and end flags.
 */
package android.taobao.datalogic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiResult;
import android.taobao.cache.Cache;
import android.taobao.common.dataobject.ItemDataObject;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.imagebinder.ImageBinder;
import android.taobao.util.CalledFromWrongThreadException;
import android.taobao.util.Parameter;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import com.taobao.android.task.Coordinator;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;

public class ListDataLogic implements Handler.Callback {

    /**
     * Direction codes, carried in a message's arg2; any code other than NEXT or PRE fetches with
     * the origin parameter, and handleMessage routes any code other than PRE, NEXT and GET_NEWPRE
     * to the origin handler.
     */
    public static final int PAGE_NEXT = 0, PAGE_PRE = 1, PAGE_GET_NEWPRE = 4;
    public static final int PAGE_ORIGIN = 3;

    /**
     * True while no load is outstanding: each request sets it false, and each handled result sets
     * it back to true; nextPage and prePage start only when it is true.
     */
    private boolean pageFinsh = true;
    private boolean rechEnd = false;
    /**
     * Starts true, so prePage does nothing until a handler learns from the builder that earlier
     * pages exist.
     */
    private boolean rechBegin = true;
    /**
     * Message "what" for a finished download; any other "what" is left to the handler's default
     * handling.
     */
    private final int PAGE_FINSH = 1;
    /**
     * Bound to the main looper, so handleMessage and every list change it makes run on the main
     * thread.
     */
    private SafeHandler mainThreadHandler;

    private ArrayList<PageDataObject> pageDataList; // 列表中的所有页
    private ArrayList<ItemDataObject> dataList; // 列表中的数据
    protected DataSource source;
    private ListBaseAdapter adapter;
    private ParameterBuilder paramBuilder; // 参数生成器
    private ImageBinder imageBinder; // 图片的下载加载
    private StateListener listener;
    /**
     * Most pages held at once; a load arriving when this many are held evicts the page at the
     * opposite end.
     */
    private int pageCapacity = 50;
    /**
     * Suffix of the persisted first-page key, "ListDataLogic" + cacheKey.
     */
    private String cacheKey = " ";
    private ApiResult mResult;
    /**
     * Count of items evicted from the front by forward paging; prev-page loads subtract what they
     * restore and clamp at 0.
     */
    private int preCachedNum ;

    static {
        ReportUtil.by(-766898278);
        ReportUtil.by(-1043440182);
    }

    public ListDataLogic(ListBaseAdapter adapter, DataSource source,
                         ParameterBuilder paramBuilder, ImageBinder imageBinder) {
        this.paramBuilder = paramBuilder;

        this.adapter = adapter;
        this.source = source;
        this.imageBinder = imageBinder;
        // The adapter gets this very list, so every change below shows up after
        // notifyDataSetChanged.
        dataList = new ArrayList<ItemDataObject>();
        mainThreadHandler = new SafeHandler(Looper.getMainLooper(), this);
        pageDataList = new ArrayList<PageDataObject>();

        if (adapter != null) {
            adapter.setDataList(dataList);
            adapter.setImgBinder(imageBinder);
        }
        preCachedNum = 0;
    }

    public ListDataLogic(ListBaseAdapter adapter, DataSource source,
                         int paramBuilderType, ImageBinder imageBinder) {
        this(adapter, source, null, imageBinder);
        // 2 picks PageParamBuilder, 1 IndexParamBuilder, 3 IdPageParamBuilder; any other value
        // leaves the builder null as passed above.
        if (2 == paramBuilderType) {
            paramBuilder = new PageParamBuilder();
        } else if (1 == paramBuilderType) {
            paramBuilder = new IndexParamBuilder();
        } else if (3 == paramBuilderType) {
            paramBuilder = new IdPageParamBuilder();
        }
    }

    public void setCacheKey(String key) {
        cacheKey = key;
    }

    public ParameterBuilder getParameterBuilder() {
        return paramBuilder;
    }

    public ArrayList<PageDataObject> getPageDataList() {
        return pageDataList;
    }

    public int getMemItemCount() {
        return dataList.size();
    }

    public ImageBinder getImageBinder() {
        return imageBinder;
    }

    public StateListener getStateListener() {
        return listener;
    }

    public void setStateListener(StateListener l) {
        listener = l;
    }

    public void setAdapter(ListBaseAdapter adapter) {
        // Images bound for the old adapter are recycled before the new one takes the list.
        if (imageBinder != null) {
            imageBinder.recycle();
        }

        this.adapter = adapter;
        if (adapter != null) {
            adapter.setDataList(dataList);
            adapter.setImgBinder(imageBinder);
        }else{
            TaoLog.Logw("ListDataLogic", "set a null adapter？");
        }
    }

    public ListBaseAdapter getAdapter() {
        return adapter;
    }

    public int getPreCacheItemNum(){
        return preCachedNum;
    }

    /**
     * Generation of the newest load; downloaders compare against it under the instance lock and
     * handleMessage against msg.arg1.
     */
    private int token = 0;

    /**
     * Synchronized on the instance, the same lock _dealPageData holds for its token check.
     */
    private synchronized int nextToken() {
        return ++token;
    }

    public void setPageCapacity(int c) {
        pageCapacity = c;
    }

    public int getTotalNum() {
        return paramBuilder.getTotalNum();
    }

    public void clear() {

        // Throws unless on the main thread, because the adapter's list is changed below.
        if (Thread.currentThread().getId() != Looper.getMainLooper()
                .getThread().getId()) {
            throw new CalledFromWrongThreadException();
        }

        preCachedNum = 0;
        rechEnd = false;
        pageFinsh = true;
        // Bumping the token voids any load in flight: its _dealPageData skips processing and
        // handleMessage drops its message.
        nextToken();

        dataList.clear();
        pageDataList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (imageBinder != null) {
            imageBinder.recycle();
        }
        // Builder state and source cache are reset so the next load starts from the origin
        // parameter.
        paramBuilder.clearState();
        source.clearCache();
    }

    public void refresh() {
        // Unlike nextPage, this does not wait for a load in flight; the new downloader takes a
        // newer token, so the older load's result is dropped.
        pageFinsh = false;
        
        Coordinator.a(new Coordinator.TaggedRunnable("ItemDownloader" + token) {
            public void run() {
                // The token is taken when the task runs, so the tag built above names the previous
                // token.
                ItemDownloader id = new ItemDownloader(nextToken(),
                        PAGE_ORIGIN, source.getCacheType());
                id.run();
            }
        });
        if (listener != null) {
            listener.startReceive();
        }
    }

    /**
     * Fetches with the origin parameter but is handled by _handlePageRefreshNew, which prepends
     * the page instead of replacing the window.
     */
    public void getNewPrePage() {
        pageFinsh = false;

        Coordinator.a(new Coordinator.TaggedRunnable("ItemDownloader" + token) {
            public void run() {
                ItemDownloader id = new ItemDownloader(nextToken(),
                        PAGE_GET_NEWPRE, source.getCacheType());
                id.run();
            }
        });
        if (listener != null) {
            listener.startReceive();
        }
    }

    public void flushImg2Cache() {
        if (imageBinder != null) {
            imageBinder.flushImg2Cache();
        }
    }

    public void nextPage() {
        // Starts only when the end is not reached and no load is running; at the end it just
        // repeats loadFinish, and while loading it does nothing.
        if (!rechEnd && pageFinsh) {
            TaoLog.Logd("ListDataLogic", "nextPage start");
            pageFinsh = false;

            Coordinator.a(new Coordinator.TaggedRunnable("ItemDownloader" + token) {
                public void run() {
                    ItemDownloader id = new ItemDownloader(nextToken(), PAGE_NEXT,
                            source.getCacheType(), pageDataList.size() == 0);
                    id.run();
                }
            });
            if (listener != null) {
                listener.startReceive();
            }
        } else if (rechEnd) {
            if (listener != null) {
                listener.loadFinish();
            }
        }

    }

    public void prePage() {
        // Mirrors nextPage, but gives no notice when the beginning is already reached.
        if (!rechBegin && pageFinsh) {
            TaoLog.Logd("ListDataLogic", "prePage start");
            pageFinsh = false;
            
            Coordinator.a(new Coordinator.TaggedRunnable("ItemDownloader" + token) {
                public void run() {
                    ItemDownloader id = new ItemDownloader(nextToken(), PAGE_PRE,
                            source.getCacheType());
                    id.run();
                }
            });
            if (listener != null) {
                listener.startReceive();
            }
        }
    }

    public void setParam(Parameter param) {
        paramBuilder.setParam(param);
        // clear runs after the new parameter is set; it needs the main thread and discards all
        // loaded pages.
        clear();
    }

    public void setPageSize(int size) {
        paramBuilder.setPageSize(size);
    }

    public int getPageSize() {

        return paramBuilder.getPageSize();

    }

    /**
     * 暂停下载
     */
    public void pauseImgDl() {

        if (imageBinder != null) {
            imageBinder.pauseDownload();
        }
    }

    /**
     * 恢复下载
     */
    public void resumeImgDl() {

        if (imageBinder != null) {
            imageBinder.resumeDownload();
        }
    }

    public void destroy() {
        clear();

        if (adapter != null) {
            adapter.destroy();
        }
        if (imageBinder != null) {
            imageBinder.recycle();
            imageBinder.destroy();
            imageBinder = null;
        }

    }

    /**
     * Returns null rather than throwing for an index outside the list.
     */
    public ItemDataObject getItem(int index) {
        try {
            return dataList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int indexOf(Object o) {
        try {
            return dataList.indexOf(o);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Changes only the flat item list, not the page objects; a bad index is printed and ignored.
     */
    public void removeMemItem(int index) {
        try {
            dataList.remove(index);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeMemItem(ItemDataObject item) {
        dataList.remove(item);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * As with removal, only the flat list changes, and an invalid index is printed and ignored.
     */
    public void addMemItem(int index, ItemDataObject item) {
        try {
            dataList.add(index, item);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole window with this page once the builder accepts it as its last page; a
     * refused page is reported through the page's own error fields.
     */
    private boolean _handlePageOrigin(PageDataObject pdo, Message msg) {

        preCachedNum = 0;
        rechEnd = false;

        dataList.clear();
        pageDataList.clear();
        if (imageBinder != null) {
            imageBinder.recycle();
        }

        paramBuilder.clearState();
        source.clearCache();
        if (paramBuilder.putLstPage(pdo)) {

            if (pdo != null && pdo.data != null) {
                pageDataList.add(pdo);
                for (int i = 0; i < pdo.data.length; i++) {
                    dataList.add(pdo.data[i]);
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pageFinsh = true;
            if (listener != null) {
                listener.dataReceived();
            }
            // Only clears rechBegin when the builder says earlier pages exist; it is never set
            // true here.
            if (!paramBuilder.isRechBegin()) {
                TaoLog.Logd("ListDataLogic", "reach beginning");
                rechBegin = false;
            }
            if (paramBuilder.isFinish()) {
                TaoLog.Logd("ListDataLogic", "reach end");
                rechEnd = true;
                if (listener != null) {
                    listener.loadFinish();
                }
            } else {
                rechEnd = false;
            }
        } else {
            pageFinsh = true;
            if (listener != null) {
                listener.error(pdo.errorCode, pdo.errStr);
            }

        }
        return true;
    }

    /**
     * Appends a page at the end; when the window is full it first evicts the first page and
     * re-posts the same result to append on the next pass.
     */
    private boolean _handlePageNext(PageDataObject pdo, Message msg) {

        // A nonzero dealedTime marks the re-posted message: the builder already accepted the page,
        // so putLstPage is not called twice.
        if (pdo.data != null && (pdo.dealedTime != 0 || paramBuilder.putLstPage(pdo))) {
            // Example: with capacity 50 and 50 pages of 20 items, the first page's 20 items go,
            // preCachedNum grows by 20, and the listener is told to shift selection by -20.
            if (pageDataList.size() >= pageCapacity) {
                TaoLog.Logd("ListDataLogic", "remove pre page");
                PageDataObject fstPdo = pageDataList.get(0);
                paramBuilder.removeFstPage(fstPdo);
                pageDataList.remove(0);
                for (int i = 0; i < fstPdo.data.length; i++) {
                    dataList.remove(0);
                }
                if (listener != null) {
                    listener.needUpdateSelection(-fstPdo.data.length, 0,
                            dataList.size() - 1);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // preCachedNum is clamped before adding, so the count stays non-negative.
                if(preCachedNum<0){
                    preCachedNum=0;
                }
                preCachedNum += fstPdo.data.length;

                pdo.dealedTime++;

                // re-post the page so it is appended after the oldest page was dropped
                msg = Message.obtain(msg);
                // The copy keeps the old token, so a clear or new request before it is handled
                // makes handleMessage drop it.
                mainThreadHandler.sendMessage(msg);
                return true;
            }
            pageDataList.add(pdo);
            if (pdo != null && pdo.data != null) {
                for (int i = 0; i < pdo.data.length; i++) {
                    dataList.add(pdo.data[i]);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pageFinsh = true;
            if (listener != null) {
                listener.dataReceived();
            }
            if (!paramBuilder.isRechBegin()) {
                TaoLog.Logd("ListDataLogic", "reach beginning");
                rechBegin = false;
            }
            if (paramBuilder.isFinish()) {
                TaoLog.Logd("ListDataLogic", "reach end");
                rechEnd = true;
                if (listener != null) {
                    listener.loadFinish();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                rechEnd = false;
            }
        } else {
            pageFinsh = true;
            if (listener != null) {
                listener.error(pdo.errorCode, pdo.errStr);
            }
        }
        return true;
    }

    /**
     * Prepends a page the builder accepts as its first; when full, the last page is dropped from
     * the tail right away, with no re-post.
     */
    private boolean _handlePagePrev(PageDataObject pdo, Message msg) {

        if (pdo.data != null && paramBuilder.putFstPage(pdo)) {
            if (pageDataList.size() >= pageCapacity) {
                PageDataObject lstPdo = pageDataList
                        .get(pageDataList.size() - 1);

                paramBuilder.removeLstPage(lstPdo);
                pageDataList.remove(pageDataList.size() - 1);
                for (int i = 0; i < lstPdo.data.length; i++) {
                    dataList.remove(dataList.size() - 1);
                }
            }
            pageDataList.add(0, pdo);
            // Inserting at index 0 from the last item back keeps order: for items a, b, c it
            // inserts c, then b, then a, giving a, b, c at the front.
            for (int i = 0; i < pdo.data.length; i++) {
                dataList.add(0, pdo.data[pdo.data.length - i - 1]);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Restored items no longer count as evicted; the clamp covers pages that were never
            // counted.
            preCachedNum -= pdo.data.length;
            if(preCachedNum<0){
                preCachedNum=0;
            }
            if (listener != null) {
                // Selection moves forward by the number of prepended items.
                listener.needUpdateSelection(pdo.data.length, 1, pdo.data.length);
            }
            pageFinsh = true;
            if (listener != null) {
                listener.dataReceived();
            }
            if (paramBuilder.isRechBegin()) {
                TaoLog.Logd("ListDataLogic", "reach beginning");
                rechBegin = true;
            } else {
                rechBegin = false;
            }

            // Only clears rechEnd; the end flag is not set from a previous-page load.
            if (!paramBuilder.isFinish()) {
                rechEnd = false;
            }
        } else {
            pageFinsh = true;
            if (listener != null) {
                listener.error(pdo.errorCode, pdo.errStr);
            }
        }
        return true;
    }

    /**
     * Prepends the newest page; a page of at least pageSize items first resets the window and
     * builder state, while a shorter page is prepended to what is held.
     */
    private boolean _handlePageRefreshNew(PageDataObject pdo, Message msg) {
        rechEnd = false;
        if (pdo != null && pdo.data != null) {
            if (pdo.data.length >= paramBuilder.pageSize) {
                preCachedNum = 0;
                rechEnd = false;
                pageDataList.clear();
                dataList.clear();

                if (imageBinder != null) {
                    imageBinder.recycle();
                }
                paramBuilder.clearState();

            }
            pageDataList.add(0, pdo);
        }
        // Eviction happens after the page is stored in pageDataList, so the new page is counted
        // toward capacity.
        if (pageDataList.size() >= pageCapacity) {
            PageDataObject lstPdo = pageDataList
                    .get(pageDataList.size() - 1);

            paramBuilder.removeLstPage(lstPdo);
            pageDataList.remove(pageDataList.size() - 1);
            for (int i = 0; i < lstPdo.data.length; i++) {
                dataList.remove(dataList.size() - 1);
            }
        }
        if (pdo != null && pdo.data != null && pdo.data.length > 0) {
            // Walking the items from the last to the first while inserting at 0 keeps them in
            // their original order.
            for (int i = pdo.data.length - 1; i >= 0; i--) {
                dataList.add(0, pdo.data[i]);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        pageFinsh = true;
        if (listener != null) {
            listener.dataReceived();
        }
        if (!paramBuilder.isRechBegin()) {
            TaoLog.Logd("ListDataLogic", "reach beginning");
            rechBegin = false;
        }

        if (paramBuilder.isFinish()) {
            TaoLog.Logd("ListDataLogic", "reach end");
            rechEnd = true;
            if (listener != null) {
                listener.loadFinish();
            }

        } else {
            rechEnd = false;
        }
        return true;
    }

    public boolean handleMessage(Message msg) {
        if (msg.what == PAGE_FINSH) {
            // A token other than the current one means a cleared or superseded load; the message
            // is consumed without effect.
            if (msg.arg1 != token) {

                TaoLog.Logd("ListDataLogic", "valid token");
                return true;
            }
            PageDataObject pdo = (PageDataObject) msg.obj;
            pageFinsh = true;
            // A null page from the downloader is reported as error code -2, "timeout".
            if (pdo == null) {
                if (listener != null) {
                    listener.error(String.valueOf(-2),
                            "timeout");
                }
                return true;
            }
            if (!pdo.isSuccess()) {
                if (listener != null) {
                    listener.error(pdo.errorCode, pdo.errStr);
                }
                return true;
            }
            // Null data on a NEXT or PRE load means no more pages: NEXT marks the end, and PRE
            // only notifies. ORIGIN and GET_NEWPRE pass on to handlers that cope with null data.
            if (pdo.data == null && msg.arg2 != PAGE_GET_NEWPRE
                    && msg.arg2 != PAGE_ORIGIN) {
                if (msg.arg2 == PAGE_NEXT) {
                    rechEnd = true;
                }
                if (listener != null) {
                    listener.dataReceived();
                    listener.loadFinish();
                }
                return true;
            }

            if (msg.arg2 == PAGE_PRE) {
                _handlePagePrev(pdo, msg);
            } else if (msg.arg2 == PAGE_NEXT) {
                _handlePageNext(pdo, msg);
            } else if (msg.arg2 == PAGE_GET_NEWPRE) {
                _handlePageRefreshNew(pdo, msg);
            } else {
                _handlePageOrigin(pdo, msg);
            }

        }

        return false;
    }

    /**
     * Fetches one page for a direction and posts it to the main-thread handler tagged with its
     * token.
     */
    class ItemDownloader implements Runnable {
        private int taskToken;
        /**
         * Holds the direction code (PAGE_NEXT, PAGE_PRE, PAGE_ORIGIN or PAGE_GET_NEWPRE) despite
         * its name.
         */
        private int loadNextPage;
        private boolean firstData = false;

        /**
         * cacheType is accepted but not stored.
         */
        public ItemDownloader(int token, int nextPage, int cacheType
                ,boolean firstData) {
            taskToken = token;
            loadNextPage = nextPage;
            this.firstData = firstData;
        }
        public ItemDownloader(int token, int nextPage, int cacheType) {
            this(token,nextPage,cacheType,false);
        }

        private void _dealPageData(PageDataObject pdo, Parameter param) {
            PageDataObject abandon = null;
            Parameter abandonParam = null;
            // Token check and page choice share the lock with nextToken, so a concurrent clear
            // either precedes or follows the whole check.
            synchronized (ListDataLogic.this) {
                if (taskToken == token && pdo != null && pdo.data != null) {
                    TaoLog.Logd("ListDataLogic", "ItemDownloader getData success");

                    // Null items are removed so the handlers' per-item loops and item counts see
                    // only real items.
                    ArrayList<ItemDataObject> temp_pdo = new ArrayList<ItemDataObject>(pdo.data.length);
                    for ( ItemDataObject item : pdo.data) {
                        if(item!=null){
                            temp_pdo.add(item);
                        }
                    }
                    pdo.data = temp_pdo.toArray(new ItemDataObject[temp_pdo.size()]);
                    // Resets the re-post marker used by _handlePageNext.
                    pdo.dealedTime = 0;
                    // Picks the page the handler will evict, the first for NEXT and the last
                    // otherwise, and its parameter, so it can be written to the source cache.
                    if (pageDataList.size() >= pageCapacity) {
                        TaoLog.Logd("ListDataLogic", "ItemDownloader need to cache");
                        if (loadNextPage == PAGE_NEXT) {
                            abandon = pageDataList.get(0);
                            abandonParam = paramBuilder.getFstPageParam();
                        } else {
                            abandon = pageDataList.get(pageDataList.size() - 1);
                            abandonParam = paramBuilder.getLstPageParam();
                        }
                    }
                }
            }
            // Sent even for a stale token or null page; handleMessage drops the stale one and
            // reports the null one as a timeout.
            Message msg = Message.obtain();
            msg.what = PAGE_FINSH;
            msg.obj = pdo;
            msg.arg1 = taskToken;
            msg.arg2 = loadNextPage;
            mainThreadHandler.sendMessage(msg);
            if (abandon != null && abandonParam != null) {
                // isCached makes sure an evicted page is written to the source cache only once.
                if (!abandon.isCached) {
                    abandon.isCached = true;
                    source.putCacheData(abandonParam, abandon);
                }

            }
        }

        public void run() {
            Parameter param = null;
            if (loadNextPage == PAGE_NEXT) {
                param = paramBuilder.getNxtPageParam();
            } else if (loadNextPage == PAGE_PRE) {
                param = paramBuilder.getPrePageParam();
            } else {

                param = paramBuilder.getOriginPageParam();
            }

            if(source == null){
                return;
            }

            // The persisted first page is used only when policy bit 0x40 is set and no page was
            // held when the load started.
            boolean needPersitDBCache = (source.getCachePolicyFlag() & 0x40) != 0
                                        && firstData;
            PageDataObject pdo = null;
            if (needPersitDBCache) {
                try {
                    pdo = (PageDataObject) Cache.getPersistedCache("ListDataLogic"
                            + cacheKey);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (pdo != null) {
                    // The persisted copy is delivered before the network fetch and carries the
                    // same token.
                    _dealPageData(pdo,param);
                }
            }
            pdo = (PageDataObject) source.getData(param);
            if(pdo!=null){
                mResult = pdo.result;
            }
            _dealPageData(pdo,param);

            // Only a page whose errorCode equals "SUCCESS", ignoring case, is persisted for later
            // first loads.
            if(needPersitDBCache && pdo!=null && "SUCCESS".
                    equalsIgnoreCase(pdo.errorCode)){
                pdo.isCached = true;
                Cache.putPersistedCache("ListDataLogic"
                        + cacheKey,pdo);
            }
        }
    }

    /**
     * Both flags report true only when no load is in flight.
     */
    public boolean isReachBegin() {
        return rechBegin && pageFinsh;
    }

    public boolean isReachEnd() {
        return rechEnd && pageFinsh;
    }

    public DataSource getSource() {
        return source;
    }

    public void setSource(DataSource source) {
        // A null source is ignored, so the current one stays.
        if (source == null) {
            return;
        }

        this.source = source;

    }
    public ApiResult getApiResult(){
        return mResult;
    }
}
