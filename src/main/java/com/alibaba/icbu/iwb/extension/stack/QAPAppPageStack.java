/*
 * Keeps an ordered list of page records for one fragment container and turns edits to it into a
 * single fragment transaction. Callers add records with push or take them off with pop, popTo,
 * popToAndReset or close. Each record taken off also goes to a pending list until commit reads it.
 * commit removes the fragments of pending records, adds a fragment for each record that lacks one,
 * shows the last record's fragment and hides the rest, then hands remembered results to the new
 * top and empties the pending list. A page's token is both its identity in the list and its
 * fragment tag, so edits only reach the fragments once commit runs.
 */
package com.alibaba.icbu.iwb.extension.stack;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * The pages of one container activity, bottom to top. Changes are collected with push and the pop
 * variants and applied to the activity's fragments by {@link #commit}: each page is a fragment
 * tagged with its token, only the top one is shown. A result a page set is handed to the page below
 * it when it goes away.
 */
public class QAPAppPageStack {

    /**
     * Log tag used when a page fragment cannot be created.
     */
    private static final String sTAG = "QAPAppPageStack";

    /**
     * Told after each commit how many pages the stack holds.
     */
    public interface FragmentStackCallback {
        void onStackChanged(int backStackCount);
    }

    /**
     * A result code and a JSON payload kept per page token until that page is committed as
     * removed; data may be null.
     */
    private static final class PageResult {
        final int resultCode;
        final JSONObject data;

        PageResult(int resultCode, JSONObject data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private final FragmentActivity mActivity;
    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private final FragmentStackCallback mCallback;
    /**
     * Pages bottom to top; the last element is the page that commit shows.
     */
    private final LinkedList<QAPAppPageRecord> mRecords = new LinkedList<>();
    /**
     * Filled by rememberPageResult and emptied entry by entry in deliverResults; an entry for a
     * page that is never removed stays here.
     */
    private final Map<String, PageResult> mResults = new HashMap<>();
    /**
     * Records taken off since the last commit; commit uses their tokens to drop fragments and
     * deliver results, then empties it, also when it returns early.
     */
    private final List<QAPAppPageRecord> mRemoved = new ArrayList<>();

    private QAPAppPageStack(FragmentActivity activity, FragmentManager fragmentManager, int containerId,
                            FragmentStackCallback callback) {
        mActivity = activity;
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        mCallback = callback;
    }

    public static QAPAppPageStack forContainer(FragmentActivity activity, FragmentManager fragmentManager,
                                               int containerId, FragmentStackCallback callback) {
        return new QAPAppPageStack(activity, fragmentManager, containerId, callback);
    }

    public int size() {
        return mRecords.size();
    }

    /**
     * Null is ignored; this method does not check whether the token is already on the stack.
     */
    public void push(QAPAppPageRecord record) {
        if (record != null) {
            mRecords.add(record);
        }
    }

    /**
     * Removes the page.
     */
    public void pop(QAPAppPageRecord record) {
        // find matches by identity or by equal token, so a different record object with the same
        // token removes the stored one.
        QAPAppPageRecord found = find(record);
        if (found != null) {
            mRecords.remove(found);
            mRemoved.add(found);
        }
    }

    /**
     * Removes that many pages from the top.
     */
    public void pop(int count) {
        // Stops when the stack runs empty, e.g. count 3 with 2 pages removes both; zero or a
        // negative count removes nothing.
        for (int i = 0; i < count && !mRecords.isEmpty(); i++) {
            mRemoved.add(mRecords.removeLast());
        }
    }

    /**
     * Removes every page above the given one.
     */
    public void popTo(QAPAppPageRecord record) {
        QAPAppPageRecord found = find(record);
        if (found == null) {
            return;
        }
        // Compares by identity with the stored record that find returned; that record itself stays
        // on top.
        while (!mRecords.isEmpty() && mRecords.getLast() != found) {
            mRemoved.add(mRecords.removeLast());
        }
    }

    /**
     * Removes every page above the one with the record's token and puts the record in its place,
     * so that page shows again with the new intent.
     */
    public void popToAndReset(QAPAppPageRecord record) {
        // With no page of that token, the record is simply pushed.
        QAPAppPageRecord found = find(record);
        if (found == null) {
            push(record);
            return;
        }
        popTo(found);
        // popTo left found on top; it is taken off and queued so the new record with the same
        // token takes its slot. In commit the token is still present but find returns the new
        // record, so the old fragment is removed and a fresh one is added under the same tag.
        mRecords.removeLast();
        mRemoved.add(found);
        mRecords.add(record);
    }

    /**
     * Removes every page of the record's plugin.
     */
    public void close(QAPAppPageRecord record) {
        // With a null record or page, appId is null and TextUtils.equals(null, null) is true, so
        // every page whose app id is null is removed as well.
        String appId = record != null && record.getQAPAppPage() != null ? record.getQAPAppPage().getAppId() : null;
        Iterator<QAPAppPageRecord> it = mRecords.iterator();
        while (it.hasNext()) {
            QAPAppPageRecord current = it.next();
            boolean samePlugin = current.getQAPAppPage() != null
                && TextUtils.equals(current.getQAPAppPage().getAppId(), appId);
            if (samePlugin || current == record) {
                // Removing through the iterator keeps the loop valid while the list changes.
                it.remove();
                mRemoved.add(current);
            }
        }
    }

    public List<QAPAppPageRecord> findPageRecordsByPageName(String name) {
        List<QAPAppPageRecord> result = new ArrayList<>();
        for (QAPAppPageRecord record : mRecords) {
            if (TextUtils.equals(record.getName(), name)) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * The pages whose value, without query, is the url's, bottom first.
     */
    public Stack<QAPAppPageRecord> findPageRecordByUrl(String url) {
        Stack<QAPAppPageRecord> result = new Stack<>();
        // Only the text before the first '?' is compared, e.g. "a/b.js?x=1" matches a page whose
        // naked value is "a/b.js"; a null url matches pages whose naked value is null.
        String naked = url;
        if (naked != null && naked.indexOf('?') >= 0) {
            naked = naked.substring(0, naked.indexOf('?'));
        }
        for (QAPAppPageRecord record : mRecords) {
            if (record.getQAPAppPage() != null && TextUtils.equals(record.getQAPAppPage().getNakedValue(), naked)) {
                // Pushing in stack order leaves the topmost match on top of the returned Stack.
                result.push(record);
            }
        }
        return result;
    }

    /**
     * Keeps the result a page set, for the page below it.
     */
    public void rememberPageResult(QAPAppPageRecord record, int resultCode, JSONObject data) {
        if (record != null && record.getToken() != null) {
            // A later call for the same token replaces the earlier result; records without a token
            // are ignored.
            mResults.put(record.getToken(), new PageResult(resultCode, data));
        }
    }

    /**
     * Rebuilds the pages from the fragments the activity restored, in their order.
     */
    public void restoreState(Bundle savedInstanceState) {
        // Records come from the "qapAppPageRecord" parcelable argument of each fragment, in the
        // fragment manager's order. Fragments without it are skipped, a second one with an already
        // seen token is dropped, and pending removals are left as they are.
        mRecords.clear();
        if (mFragmentManager == null) {
            return;
        }
        for (Fragment fragment : mFragmentManager.getFragments()) {
            Bundle arguments = fragment != null ? fragment.getArguments() : null;
            QAPAppPageRecord record = arguments != null ? arguments.<QAPAppPageRecord>getParcelable("qapAppPageRecord") : null;
            if (record != null && find(record) == null) {
                mRecords.add(record);
            }
        }
    }

    /**
     * Lets the pages that are not shown release what they can.
     */
    public void trimMemory() {
        // The top page is visible and is skipped; the others get TRIM_MEMORY_RUNNING_LOW only if
        // their fragment implements ComponentCallbacks2.
        QAPAppPageRecord top = mRecords.peekLast();
        for (QAPAppPageRecord record : mRecords) {
            if (record == top) {
                continue;
            }
            Fragment fragment = mFragmentManager != null ? mFragmentManager.findFragmentByTag(record.getToken()) : null;
            if (fragment instanceof ComponentCallbacks2) {
                ((ComponentCallbacks2) fragment).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
            }
        }
    }

    /**
     * Applies the changes: fragments of removed pages go, new pages get a fragment, and only the
     * top page is shown. Results of removed pages are handed to the page that is now on top.
     */
    public void commit() {
        // With no manager or a finishing activity nothing is applied and pending removals are
        // discarded, so their results stay undelivered in mResults.
        if (mFragmentManager == null || mActivity == null || mActivity.isFinishing()) {
            mRemoved.clear();
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Tokens of the pages that stay, used to tell a page that really went away from one that
        // popToAndReset replaced under the same token.
        Set<String> tokens = new HashSet<>();
        for (QAPAppPageRecord record : mRecords) {
            tokens.add(record.getToken());
        }
        Set<String> replaced = new HashSet<>();
        for (QAPAppPageRecord removed : mRemoved) {
            if (tokens.contains(removed.getToken())) {
                // If the removed object itself is still on the stack (e.g. popped, then pushed
                // again), its fragment is kept. A different record holding the token means a
                // reset, so the old fragment goes and a new one is built below.
                if (find(removed) == removed) {
                    continue;
                }
                replaced.add(removed.getToken());
            }
            Fragment fragment = mFragmentManager.findFragmentByTag(removed.getToken());
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        QAPAppPageRecord top = mRecords.peekLast();
        for (QAPAppPageRecord record : mRecords) {
            Fragment fragment = mFragmentManager.findFragmentByTag(record.getToken());
            // New and reset pages get a fragment built from their record and tagged with their
            // token; if creation fails the page is skipped and has no fragment.
            if (fragment == null || replaced.contains(record.getToken())) {
                fragment = newFragment(record);
                if (fragment == null) {
                    continue;
                }
                transaction.add(mContainerId, fragment, record.getToken());
            }
            if (record == top) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets this run after the activity saved its state, at the cost of
        // the change being lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
        // deliverResults walks mRemoved, so it must run before the list is cleared.
        deliverResults(top);
        mRemoved.clear();
        if (mCallback != null) {
            mCallback.onStackChanged(mRecords.size());
        }
    }

    /**
     * Each pending removal takes its result out of mResults whether or not it is delivered. It
     * reaches the top page's fragment only when that fragment is found and the caller request id
     * is zero or more, e.g. id 5 and code -1 give onActivityResult(5, -1, data) with the JSON text
     * under "RESPONSE".
     */
    private void deliverResults(QAPAppPageRecord top) {
        Fragment target = top != null ? mFragmentManager.findFragmentByTag(top.getToken()) : null;
        for (QAPAppPageRecord removed : mRemoved) {
            PageResult result = mResults.remove(removed.getToken());
            int requestCode = removed.getCallerRequestId();
            if (result == null || target == null || requestCode < 0) {
                continue;
            }
            Intent data = new Intent();
            if (result.data != null) {
                data.putExtra("RESPONSE", result.data.toJSONString());
            }
            target.onActivityResult(requestCode, result.resultCode, data);
        }
    }

    /**
     * Uses the record's page class name when set, else the class QAPStackInstance picks. An
     * unknown class, one that is not a Fragment, or a failed instantiation is logged and gives
     * null, which commit skips.
     */
    private Fragment newFragment(QAPAppPageRecord record) {
        String className = record.getPageClassName();
        Class<? extends Fragment> cls = QAPStackInstance.getFragmentClass(record);
        try {
            if (!TextUtils.isEmpty(className)) {
                cls = Class.forName(className).asSubclass(Fragment.class);
            }
            Fragment fragment = cls.newInstance();
            fragment.setArguments(QAPStackInstance.newStartPageArguments(record));
            return fragment;
        } catch (ReflectiveOperationException | ClassCastException e) {
            IWBLogUtils.e(sTAG, "cannot create the page fragment " + className, e);
            return null;
        }
    }

    /**
     * Returns the stored record, not the argument: same object or equal token, whichever appears
     * first from the bottom.
     */
    private QAPAppPageRecord find(QAPAppPageRecord record) {
        if (record == null) {
            return null;
        }
        for (QAPAppPageRecord current : mRecords) {
            if (current == record || TextUtils.equals(current.getToken(), record.getToken())) {
                return current;
            }
        }
        return null;
    }
}
