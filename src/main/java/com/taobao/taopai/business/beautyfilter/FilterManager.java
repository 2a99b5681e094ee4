/*
 * Keeps the list of beauty filters shown to the user, with a built-in "no filter" entry at index 0
 * followed by items fetched from a paged material request. For each fetched item it requests the
 * material content to learn its zip URL, downloads that archive through the content cache, parses
 * a filter document from it, and writes the name, directory and status back into the matching list
 * entry. A registered MaterialCallback is told when the list is refreshed and when a download has
 * been parsed. Selected filters are stored in a private shared-preferences file under keys chosen
 * by the caller.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterType;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.tixel.api.content.FilterDocument2;
import com.taobao.tixel.api.content.StickerDocuments;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class FilterManager {
   public static final String FILTER_EDIT_SELECT_KEY = "editselectedfilter";
    public static final String FILTER_PREVIEW_SELECT_KEY = "preselectedfilter";
    private static final String TAG = "FilterManager";
   //获取滤镜列表
    private DataService dataService;
    public static final String FILTER = "tpfilter";
    public static final String FILTER_PRE = "tp_";
    /**
     * Null until initBeautyFilterRes or getResArrayList sets it. The update loops skip index 0, so
     * that slot is expected to hold filterNone.
     */
    private ArrayList<FilterRes1> resArrayList;
    private MaterialCallback materialCallback;
    private final Context context;
    private final int mCurrentChannelCode;
    /**
     * Only the filter-list request is added here; the content and archive subscriptions are not
     * held.
     */
    private CompositeDisposable subscription = new CompositeDisposable();
    private final DownloadableContentCache cache;
    /**
     * Built by the constructor and inserted as the first entry when the list starts out null or
     * empty.
     */
    public FilterRes1 filterNone;

    public interface MaterialCallback {
        /**
         * 素材更新回调
         *
         * @param filters
         */
        void onFilterUpdate(ArrayList<FilterRes1> filters);

        /**
         * 道具更新回调
         */
        void onFaceUpdate();

        /**
         * 点击素材回调
         *
         * @param filterBean
         * @param position
         */
        void onItemOnClick(FilterRes1 filterBean, int position);

        /**
         * 资源下载回调
         *
         * @param tid 业务id
         */
        void updateFilterItemStatus(String tid);
    }

    public FilterManager(Context context, DataService dataService, DownloadableContentCache cache, int currentChannelCode) {
        this.context = context;
        this.cache = cache;
        this.dataService = dataService;
        this.mCurrentChannelCode = currentChannelCode;
        // Runs before any list setup so that filterNone is non-null by the time
        // initBeautyFilterRes adds it.
        initNoneFilter();
    }

    public static boolean getFilterFromSp(Context context, String key) {
        String res = context.getSharedPreferences(FILTER, Context.MODE_PRIVATE)
                .getString(key, "");
        // Returns true only for a non-empty stored value; a missing key reads as "" and gives
        // false.
        if (!res.isEmpty() && !res.equals("")) {
            return true;
        }
        return false;
    }

    public static String getSelectFilterFromSp(Context context, String key) {
        String res = context.getSharedPreferences(FILTER, Context.MODE_PRIVATE)
                .getString(key, "");
        return res;
    }

    private void parseFilterData(File file, String url) {
        try {
            // If parsing throws, the trace is printed and neither the list nor the callback is
            // touched.
            FilterDocument2 document2 = StickerDocuments.parseFilter(file);
            updateFilterRes(document2, url, file);
            if (materialCallback != null) {
                materialCallback.updateFilterItemStatus(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveFilter2Sp(Context context, String key, String value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(FILTER, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public int getIndexByName(String value) {
        if (value == null) {
            return -1;
        }
        // Requires resArrayList to be set and returns the first entry whose name matches. For
        // example, "无滤镜" gives 0 once the none entry is in place.
        for (int i = 0; i < resArrayList.size(); i++) {
            String name = resArrayList.get(i).name;
            if (value.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<FilterRes1> getResArrayList() {
        if (resArrayList == null) {
            resArrayList = new ArrayList<>();
        }
        return resArrayList;
    }

    public ArrayList<FilterRes1> initBeautyFilterRes(ArrayList<FilterRes1> filters) {
        this.resArrayList = filters;
        // A non-empty list is stored and returned as given, with no request. A null or empty one
        // becomes [filterNone], and the remote list is then fetched.
        if (filters == null || filters.isEmpty()) {
            if (filters == null) {
                filters = new ArrayList<>();
                this.resArrayList = filters;
            }
            // The none entry goes in before the request, so fetched items land from index 1
            // onward, which matches the loops below.
            filters.add(filterNone);
            requestMaterial(mCurrentChannelCode);
        }
        return filters;
    }

    public void initNoneFilter() {
        filterNone = new FilterRes1();
        filterNone.id = 0;
        filterNone.status = 1;
        filterNone.name = "无滤镜";
        filterNone.choosed = true;
        filterNone.drawableId = R.drawable.taopai_filter_none_131;
        filterNone.tid = "";
    }

    public void requestArContent(final String tid) {
        dataService.getVideoMaterialContentParsed(tid)
                .subscribe((materialContent, throwable) -> {
                    // On failure the error is tracked, and updateFilterResUrl still runs with a
                    // null content, which its null check turns into a no-op.
                    if (throwable != null) {
                        MediaModuleTracker.TRACKER.onContentDownloadFailure(14, tid, null, throwable);
                    }
                    updateFilterResUrl(tid, materialContent);
                });
    }

    public void requestArTempDetailData(String tid, String url, int position) {
        // Both values are needed for the cache call, so a missing one is only reported.
        if (url == null || tid == null) {
            Trackers.sendMessage("DLC_NOT_READY", null, "tid=%s url=%s", tid, url);
            return;
        }
        cache.addArchiveToCache(14, tid, url)
                .subscribe((file, err) -> {
                    // If the cache yields no file, the failure is tracked with the error and the
                    // entry keeps its state.
                    if (file != null) {
                        parseFilterData(file, url);
                    } else {
                        MediaModuleTracker.TRACKER.onContentDownloadFailure(14, tid, url, err);
                    }
                });
    }

    public void requestMaterial(int businesscode) {
        PasterType pasterType = new PasterType();
        // Fetches only page 1 with up to 80 items, so any further items are not loaded.
        int pageSize = 80;
        subscription.add(dataService.getFilterList(businesscode, 1, pageSize, pasterType)
                .doOnDispose(() -> {
                })
                .subscribe(this::initBeautyFilterRes, throwable -> {
                    if (materialCallback != null) {
                        materialCallback.onFilterUpdate(resArrayList);
                    }
                }));
    }

    public void updateDownStatus(String businessId, FilterRes1 filterRes, int position) {
        // A download counts as saved when the key "tp_" plus the tid holds a non-empty value. In
        // that case the entry is marked ready and, if it has no directory yet, its archive is
        // fetched.
        boolean exist = getFilterFromSp(context, FILTER_PRE + filterRes.tid);
        if (exist) {
            filterRes.status = 1;
            if (filterRes.dir == null) {
                requestArTempDetailData(businessId, filterRes.zipUrl, position);
            }
        }
    }

    public void updateFilterRes(FilterDocument2 document2, String url, File file) {
        if (resArrayList != null && resArrayList.size() > 0 && document2 != null) {
            // Starts at 1 to skip the none entry. Every entry whose zipUrl equals the url is
            // updated, not just the first one.
            for (int i = 1; i < resArrayList.size(); i++) {
                FilterRes1 filterRes = resArrayList.get(i);
                if (Objects.equals(filterRes.zipUrl, url)) {
                    filterRes.status = 1;
                    filterRes.name = StickerDocuments.getName(document2);
                    filterRes.dir = file;
                    if (file != null) {
                        filterRes.dirPath = file.getAbsolutePath();
                    }
                }
            }
        }
    }

    public void updateFilterResUrl(String tid, MaterialContent materialContent) {
        if (resArrayList != null && resArrayList.size() > 0 && materialContent != null) {
            for (int i = 1; i < resArrayList.size(); i++) {
                // Entries from index 1 need a non-null tid, since equals is called on it.
                if (resArrayList.get(i).tid.equals(tid)) {
                    resArrayList.get(i).zipUrl = materialContent.downloadUrl;
                    updateDownStatus(tid, resArrayList.get(i), i);
                    // Set to 1 whether or not updateDownStatus found a saved key. filterIndex
                    // records the list position, e.g. 2 for the second fetched item.
                    resArrayList.get(i).status = 1;
                    resArrayList.get(i).filterIndex = i;
                    requestArTempDetailData(tid, materialContent.downloadUrl, i);
                }
            }
        }
    }


    /**
     * Each item becomes an entry with id i + 1, so ids continue from the none entry's 0, and each
     * one starts a content request for its zip URL. The callback fires even when there are no
     * items.
     */
    private ArrayList<FilterRes1> initBeautyFilterRes(PasterData filterData) {
        if (filterData != null && filterData.items != null && filterData.items.size() > 0) {
            for (int i = 0; i < filterData.items.size(); i++) {
                FilterRes1 filter = new FilterRes1();
                filter.logo = filterData.items.get(i).coverUrl;
                filter.id = i + 1;
                filter.tid = filterData.items.get(i).tid;
                filter.name = filterData.items.get(i).name;
                // Appends to the list set up by the public initializer, which must already be
                // non-null.
                resArrayList.add(filter);
                requestArContent(filterData.items.get(i).tid);
            }
        }
        if (materialCallback != null) {
            materialCallback.onFilterUpdate(resArrayList);
        }
        return resArrayList;
    }

    public void onItemOnClick(FilterRes1 filterBean, int position) {
        // Only forwards the click; nothing in this class changes selection.
        if (materialCallback != null) {
            materialCallback.onItemOnClick(filterBean, position);
        }
    }

    public void setMaterialCallback(MaterialCallback materialCallback) {
        this.materialCallback = materialCallback;
    }
}
