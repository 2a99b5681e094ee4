/*
 * Backs a contact-search screen by looking up, filtering, deleting and converting contacts and
 * passing results back to the held ActivityContactSearch. Cache lookups and deletes run as
 * background tasks. Free-text filtering runs synchronously over a list the caller already has. Raw
 * SQL queries run on the database queue and go through a cursor parser. After onDestroy clears
 * mViewer, both background task callbacks check for null and stop calling the view.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.hermes.im.ActivityContactSearch;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PresenterContactSearchImpl extends RxBasePresenter{

    private static final String TAG = "PresenterContactSearchI";
    /**
     * Receives every result callback; it is set in the constructor and cleared to null by
     * onDestroy.
     */
    ActivityContactSearch mViewer;

    public PresenterContactSearchImpl(ActivityContactSearch mViewer) {
        this.mViewer = mViewer;
    }

    /**
     * Runs the cache query off the main thread; the matches arrive later through
     * refreshLocalContactsInfo, not as a return value.
     */
    public void getLocalContactInfo(String searchKey){
        new GetContactInfoFromCacheDB(searchKey).execute(1);
    }

    /**
     * Success shows up only as deleteLocalContactInfoSuccess; a failed delete gives the view no
     * callback.
     */
    public void deleteLocalContactInfo(String id){
        new DeleteContactInfoFromCacheDB(id).execute(1);
    }

    /**
     * A null or empty source list returns without calling the view at all. An empty keyword sends
     * an empty result, not the whole list. The result list is presized to the source size because
     * it can never hold more than that.
     */
    public void queryFromMemory(ArrayList<ContactModel> originalList, String keyword) {
        if (originalList == null || originalList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            mViewer.onQueryFromMemory(Collections.<ContactModel>emptyList(), keyword);
        } else {
            ArrayList<ContactModel> searchResult = new ArrayList<>(originalList.size());
            for (ContactModel vm : originalList) {
                if (check(vm, keyword)) {
                    searchResult.add(vm);
                }
            }
            mViewer.onQueryFromMemory(searchResult, keyword);
        }
    }

    /**
     * Splits the condition on single spaces and compares in upper case, so matching ignores case.
     * A contact passes if any one word is contained in any one of six fields, checked in order:
     * getFullName, fullName, first, last, company and long user id. For example, "jo  acme" yields
     * "jo", "" and "acme"; the empty word from the double space is skipped, and a contact named
     * "John" matches on "JO" before "ACME" is ever tried.
     */
    private boolean check(ContactModel contactVM, String condition) {
        boolean result = false;
        if (contactVM == null) {
            result = false;
        } else if (TextUtils.isEmpty(condition)) {
            result = true;
        } else {
            String[] keywords = condition.split(" ");
            if (keywords == null) {
                return false;
            }

            for (String k : keywords) {
                if (TextUtils.isEmpty(k)) {
                    continue;
                }
                String keyword = k.toUpperCase();

                if (!TextUtils.isEmpty(contactVM.getFullName()) && contactVM.getFullName().toUpperCase().contains(keyword)) {
                    result = true;
                    break;
                } else if (!TextUtils.isEmpty(contactVM.fullName()) && contactVM.fullName().toUpperCase().contains(keyword)){
                    result = true;
                    break;
                } else if (!TextUtils.isEmpty(contactVM.getFirstName()) && contactVM.getFirstName().toUpperCase().contains(keyword)){
                    result = true;
                    break;
                } else if (!TextUtils.isEmpty(contactVM.getLastName()) && contactVM.getLastName().toUpperCase().contains(keyword)){
                    result = true;
                    break;
                } else if (!TextUtils.isEmpty(contactVM.getCompanyName()) && contactVM.getCompanyName().toUpperCase().contains(keyword)){
                    result = true;
                    break;
                }  else if (!TextUtils.isEmpty(contactVM.getLongUserId()) && contactVM.getLongUserId().toUpperCase().contains(keyword)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The query runs in doInBackground and the list is handed to the view in onPostExecute, which
     * runs on the main thread.
     */
    class GetContactInfoFromCacheDB extends AsyncTask<Void, List<ContactModel>,List<ContactModel>> {
        private String searchKey;
        public GetContactInfoFromCacheDB(String searchKey) {
            this.searchKey = searchKey;
        }
        @Override
        protected List doInBackground(Void... params) {
            return BizBusinessFriends.getInstance().queryContactList(searchKey);
        }

        @Override
        protected void onPostExecute(List<ContactModel> contactModels) {
            super.onPostExecute(contactModels);

            // The view may already be destroyed by the time the query finishes, so it is skipped
            // when null.
            if (mViewer != null) {
                mViewer.refreshLocalContactsInfo(contactModels);
            }
        }
    }

    /**
     * Only a non-null true result from the cache delete notifies the view; false or null is
     * silent.
     */
    class DeleteContactInfoFromCacheDB extends AsyncTask<Void,Void,Boolean> {

        private String id;

        public DeleteContactInfoFromCacheDB(String id) {
            this.id = id;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return BizBusinessFriends.getInstance().deleteContactInfoFromCache(id);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean !=null && aBoolean) {
                if (mViewer != null) {
                    mViewer.deleteLocalContactInfoSuccess();
                }
            }
        }
    }

    /**
     * Null or empty input gives a new empty list. A null element becomes a null entry, because the
     * single-item overload returns null for it.
     */
    public static List<ContactModel> changeContactModel4ImUser(List<ImUser> source){
        List<ContactModel> contactModelList = new ArrayList<>();
        if (source == null || source.isEmpty()){
            return contactModelList;
        }
        for (ImUser item : source){
            contactModelList.add(changeContactModel4ImUser(item));
        }
        return contactModelList;
    }

    /**
     * Id and app key are always copied. Name, remark and avatar are copied only when a profile
     * exists. The person-type branch casts the profile to ImContactProfile to read first and last
     * name, company, mobile and email.
     */
    public static ContactModel changeContactModel4ImUser(ImUser item){
        ContactModel c = null;
        if (item != null){
            c = new ContactModel();
            c.setId(item.getId());
            c.setAppKey(item.getAppKey());

            if (item.getUserProfile() != null) {
                c.setFullName(item.getUserProfile().getFullName());
                c.setRemark(item.getUserProfile().getRemark());
                c.setAvatar(item.getUserProfile().getAvatar());

                if (ImUser.UserType._TYPE_PERSON.equals(item.getType())) {
                    ImContactProfile imContactProfile = (ImContactProfile)item.getUserProfile();
                    c.setFirstName(imContactProfile.getFirstName());
                    c.setLastName(imContactProfile.getLastName());
                    c.setCompanyName(imContactProfile.getCompanyName());
                    c.setMobile(imContactProfile.getMobile());
                    c.setEmail(imContactProfile.getEmail());
                }
            }
        }

        return c;
    }

    public void queryConnectionsBySQL(final String sql, final String[] selectionArgs) {
        // The loading dialog is shown before the job is queued; both the error and success
        // callbacks dismiss it.
        mViewer.showDialogLoading();

        // Work is bound to the activity and fired on the database queue. A missing open manager
        // returns null, and that null still reaches the success callback.
        Async.on(this.mViewer, new Job<ArrayList<ContactModel>>() {

            public ArrayList<ContactModel> doJob() throws Exception {
                SQLiteOpenManagerPersonal openManager = SQLiteOpenManagerPersonal.getInstance();
                if (openManager == null) {
                    return null;
                }

                // The cursor is handed to the parser, which takes charge of closing it.
                Cursor cursor = openManager.doQueryDataAction(sql, selectionArgs);
                return parseContactModelVMsFromCursor(cursor);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {

            @Override
            public void error(Exception e) {
                mViewer.dismissDialogLoading();
            }
        }).success(new Success<ArrayList<ContactModel>>() {

            @Override
            public void result(ArrayList<ContactModel> connectionVMs) {
                mViewer.dismissDialogLoading();
                mViewer.onQueryContactModels(connectionVMs);
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * A null cursor gives an empty list. Any Throwable while reading rows is logged, and the rows
     * parsed before it are still returned. The finally block closes the cursor whether parsing
     * succeeded or not.
     */
    private ArrayList<ContactModel> parseContactModelVMsFromCursor(Cursor cursor) {
        ArrayList<ContactModel> connectionVMs = new ArrayList<ContactModel>();

        if (cursor == null) {
            return connectionVMs;
        }

        try {
            while (cursor.moveToNext()) {
                ContactModel vm = BizBusinessFriends.getInstance().parseContactModelCompletedFromCursor(cursor);

                connectionVMs.add(vm);
            }
        } catch (Throwable t) {
            Log.e(TAG, "", t);
        } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return connectionVMs;
    }

    /**
     * Runs the base teardown first, then drops the activity reference so the null checks in the
     * task callbacks take effect.
     */
    public void onDestroy(){
        super.onViewerDestroy();
        this.mViewer = null;
        }
    }
