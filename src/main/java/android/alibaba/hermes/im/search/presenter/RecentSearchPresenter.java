/*
 * Keeps up to ten recent search terms, newest first, as one comma-joined string in the app cache
 * preferences and passes them to a Viewer. The constructor registers for changes on the
 * preferences named PREF_NAME, and a change to PREF_KEY there reloads the list. Saves and clears
 * therefore reach the viewer through that callback, not directly. onDestroy must be called to
 * unregister the listener.
 */
package android.alibaba.hermes.im.search.presenter;

import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RecentSearchPresenter implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String PREF_NAME = "im_recent_search";
    public static final String PREF_KEY = "im_recent_search_key";

    private Viewer mViewer;

    public RecentSearchPresenter(Viewer viewer) {
        mViewer = viewer;
        Context context = SourcingBase.getInstance().getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.registerOnSharedPreferenceChangeListener(this);
    }

    public void loadRecentSearch() {
        refreshViewer();
    }

    public void clear() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        AppCacheSharedPreferences.putCacheString(context, PREF_NAME, PREF_KEY, "");
    }

    public void onDestroy() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Trims the term and ignores blank input. A repeated term moves to the front instead of being
     * added twice: stored "a,b,c" plus "b" gives "b,a,c". Because a comma is the separator, a term
     * that contains a comma reads back as several terms.
     */
    public void saveRecentSearchText(String string) {
        final String key = string.trim();
        if (!TextUtils.isEmpty(key)) {
            Application application = SourcingBase.getInstance().getApplicationContext();
            String prefKeyValue = AppCacheSharedPreferences.getCacheString(application, PREF_NAME, PREF_KEY);
            ArrayList<String> list = new ArrayList<>();
            Collections.addAll(list, prefKeyValue.split(","));
            //去重
            list.remove(key);
            //插队
            list.add(0, key);

            // Each save adds at most one entry, so removing the single oldest keeps the list at
            // ten or fewer.
            if (list.size() > 10) {
                list.remove(list.size() - 1);
            }

            // When the stored value is empty, the split yields one empty entry, so saving "x"
            // stores "x,". String.split drops that trailing empty piece when the value is read
            // back.
            prefKeyValue = TextUtils.join(",", list);
            AppCacheSharedPreferences.putCacheString(application, PREF_NAME, PREF_KEY, prefKeyValue);
        }
    }

    private void refreshViewer() {
        if (mViewer != null) {
            Context context = SourcingBase.getInstance().getApplicationContext();
            String string = AppCacheSharedPreferences.getCacheString(context, PREF_NAME, PREF_KEY);
            String[] array = string.split(",");

            //对结果进行过滤，不返回空字符串
            if (array.length == 0 || (array.length == 1 && TextUtils.isEmpty(array[0]))) {
                mViewer.showRecentSearch(Collections.<String>emptyList());
            } else {
                mViewer.showRecentSearch(Arrays.asList(array));
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, PREF_KEY)) {
            loadRecentSearch();
        }
    }

    public interface Viewer {
        void showRecentSearch(List<String> recentSearchList);
    }
}
