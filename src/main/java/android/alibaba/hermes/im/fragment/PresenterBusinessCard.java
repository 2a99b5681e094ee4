/*
 * Presenter for FragmentBusinessCard that runs its work in Async jobs bound to the viewer and
 * returns results through the viewer's callbacks. Tag lookup reads the local personal database on
 * the database queue. Merge and delete call the business-friends API on the network queue and, on
 * success, update the contact's local business-contact flag before notifying the viewer. The block
 * check fetches account availability on the network queue. Every success and error callback
 * dereferences mViewer, which onViewerDestroy sets to null.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.sdk.api.ApiBusinessFriends;
import android.alibaba.businessfriends.sdk.api.ApiBusinessFriends_ApiWorker;
import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.businessfriends.sdk.pojo.Tag;
import android.alibaba.hermes.im.sdk.biz.BizBusinessCard;
import android.alibaba.hermes.msgbox.sdk.pojo.AvailableAccount;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RandomUtil;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.List;

public class PresenterBusinessCard extends RxBasePresenter {

    /**
     * Receives all results; set in the constructor and cleared in onViewerDestroy.
     */
    private FragmentBusinessCard mViewer;
    private ApiBusinessFriends mApiBusinessFriends;

    public PresenterBusinessCard(FragmentBusinessCard viewer) {
        this.mViewer = viewer;
        mApiBusinessFriends = new ApiBusinessFriends_ApiWorker();
        BizBusinessFriends.getInstance();
    }

    public void queryTagsByLongId(final String longId) {
        // Reads a contact's tags from the local database on the database queue. The query joins
        // the contact-tag relationship table to the tag table for one login id, in tag order. If
        // the database manager is null, an empty list is delivered. No error handler is attached,
        // so a failed query does not reach the viewer.
        Async.on(mViewer, new Job<List<Tag>>() {
            @Override
            public List<Tag> doJob() throws Exception {
                List<Tag> tagList = new ArrayList<Tag>();
                Cursor cursor = null;

                SQLiteOpenManagerPersonal sqLiteOpenManager = SQLiteOpenManagerPersonal.getInstance();
                if (sqLiteOpenManager != null) {
                    // With a LEFT JOIN, a relationship whose tag key has no tag row yields a row
                    // of nulls; parseTagsFromCursor skips it because its _tag_key is null.
                    String sql = "SELECT tt.*\n" +
                            "FROM _tb_contact_tag_relationship AS ctr\n" +
                            "\n" +
                            "LEFT JOIN _tb_tag AS tt\n" +
                            "ON tt._tag_key = ctr._tag_key\n" +
                            "\n" +
                            "WHERE ctr._login_id = ?\n" +
                            "ORDER BY tt._order";
                    cursor = sqLiteOpenManager.doQueryDataAction(sql, new String[]{longId});
                    parseTagsFromCursor(cursor, tagList);
                }
                // Keeps only non-null tags whose getTagName is non-empty, in query order.
                List<Tag> resultList = new ArrayList<Tag>(tagList.size());
                for (Tag tag : tagList) {
                    if (tag != null && !TextUtils.isEmpty(tag.getTagName())) {
                        resultList.add(tag);
                    }
                }
                return resultList;
            }
        }).success(new Success<List<Tag>>() {
            @Override
            public void result(List<Tag> tagList) {
                mViewer.onQueryTags(tagList);
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Appends the parsed tags to the caller's list and closes the cursor in finally, even if
     * parsing throws; a null cursor leaves the list unchanged. Only _tag_key is checked for a
     * missing column; _tag_value and _type are read directly.
     */
    private void parseTagsFromCursor(Cursor cursor, @NonNull List<Tag> tagList) {
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex("_tag_key");
                    if (columnIndex >= 0) {
                        String tagKey = cursor.getString(columnIndex);
                        if (tagKey != null) {
                            Tag tag = new Tag();
                            tag.setTagKey(tagKey);
                            tag.setTagValue(cursor.getString(cursor.getColumnIndex("_tag_value")));
                            tag.setTagType(cursor.getString(cursor.getColumnIndex("_type")));
                            tagList.add(tag);
                        }
                    }
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Runs on the calling thread, since it does not go through Async like the other queries here.
     */
    public ContactModel queryContactModelByLongId(String longId) {
        BizBusinessFriends businessFriends = BizBusinessFriends.getInstance();
        return businessFriends.queryContactModelByLongIdNew(longId);
    }

    public void requestMergeToContact(final String longId, final String mergeFromId, final String businessFriendIds) {
        // With no signed-in account, the method returns before the loading indicator is shown, and
        // no viewer callback follows.
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return;
        }
        String accessToken = accountInfo == null ? "" : accountInfo.accessToken;

        // Both the error and the success callback dismiss this indicator.
        mViewer.showLoadingControl();

        // The nonce is built from the account's aliId and the current time and sent with the
        // request.
        final String aop_nonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());
        final String token = accessToken;
        Async.on(mViewer, new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                // mergeFromId goes only to the server, and longId is used only to pick the local
                // row to update.
                OceanServerResponse response = mApiBusinessFriends.mergeToContact(token, mergeFromId, businessFriendIds, aop_nonce);
                Boolean bool = false;
                // A null response or a code other than 200 returns false without throwing, so the
                // success callback only hides the loading indicator. A 200 whose success field is
                // not true throws, so the error callback shows the message as a toast. A true
                // success marks the row with _login_id equal to longId as a business contact and
                // returns true.
                if (response != null && response.responseCode == 200) {
                    bool = (Boolean) response.getBody(Boolean.class, "success");
                    if (bool == null || !bool) {
                        throw new ServerStatusException(response.responseCode, response.errorMsg);
                    } else {
                        SQLiteOpenManagerPersonal sqLiteOpenManager = SQLiteOpenManagerPersonal.getInstance();
                        if (sqLiteOpenManager != null) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_is_biz_contacts", true);
                            sqLiteOpenManager.doSaveDataAction("_tb_contact_info", contentValues, "_login_id = ?", new String[]{longId});
                        }
                        bool = true;
                    }
                }

                return bool;
            }
        })
                .error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception throwable) {
                        mViewer.dismisLoadingControl();
                        mViewer.showToast(throwable.getMessage());
                    }
                })
                .success(new Success<Boolean>() {
                    @Override
                    public void result(Boolean aBoolean) {
                        mViewer.dismisLoadingControl();
                        // Only a true result audits business friends for the viewer's activity and
                        // then tells the viewer the merge succeeded.
                        if (aBoolean != null && aBoolean) {
                            BizBusinessFriends.getInstance().auditBusinessFriends(mViewer.getActivity());
                            mViewer.onRequestMergeToContact();
                        }
                    }
                })
                .fire(Queues.obtainNetworkQueue());
    }

    /**
     * Works like requestMergeToContact, but sends no merge source and clears the local
     * business-contact flag when the server reports success.
     */
    public void requestDeleteFromContact(final String longId, final String businessFriendIds) {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return;
        }
        String accessToken = accountInfo == null ? "" : accountInfo.accessToken;

        mViewer.showLoadingControl();

        final String aop_nonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());
        final String token = accessToken;
        Async.on(mViewer, new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                OceanServerResponse response = mApiBusinessFriends.deleteFromContact(token, businessFriendIds, aop_nonce);
                Boolean bool = false;
                if (response != null && response.responseCode == 200) {
                    bool = (Boolean) response.getBody(Boolean.class, "success");
                    if (bool == null || !bool) {
                        throw new ServerStatusException(response.responseCode, response.errorMsg);
                    } else {
                        SQLiteOpenManagerPersonal sqLiteOpenManager = SQLiteOpenManagerPersonal.getInstance();
                        if (sqLiteOpenManager != null) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_is_biz_contacts", false);
                            sqLiteOpenManager.doSaveDataAction("_tb_contact_info", contentValues, "_login_id = ?", new String[]{longId});
                        }
                        bool = true;
                    }
                }

                return bool;
            }
        })
                .error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception throwable) {
                        mViewer.dismisLoadingControl();
                        mViewer.showToast(throwable.getMessage());
                    }
                })
                .success(new Success<Boolean>() {
                    @Override
                    public void result(Boolean aBoolean) {
                        mViewer.dismisLoadingControl();
                        // As with merge, the audit and the viewer notification happen only when
                        // the job returned true.
                        if (aBoolean != null && aBoolean) {
                            BizBusinessFriends.getInstance().auditBusinessFriends(mViewer.getActivity());
                            mViewer.onRequestDeleteFromContact();
                        }
                    }
                })
                .fire(Queues.obtainNetworkQueue());
    }


    public void checkAccountIsBlocked(final String accountId) {
        // Fetches the account's availability at priority 5 on the network queue and passes the
        // result straight to showBlockDialog. No error handler is attached, so a failed fetch does
        // not reach the viewer.
        Async.on(mViewer, new Job<AvailableAccount>() {
            @Override
            public AvailableAccount doJob() throws Exception {
                return BizBusinessCard.getInstance().checkAccountAvailable(accountId);
            }
        }).success(new Success<AvailableAccount>() {
            @Override
            public void result(AvailableAccount availableAccount) {
                mViewer.showBlockDialog(availableAccount);
            }
        }).setPriority(5).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public void onViewerDestroy() {
        // The base cleanup runs first; the viewer reference is then dropped.
        super.onViewerDestroy();
        mViewer = null;
    }
}
