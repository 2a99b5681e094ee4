/*
 * Supplies extra profile details (avatar, names, company) for IM users, reading a local cache
 * first and the server in the background. The cache lookup writes cached details into each user's
 * profile and collects the users whose details are missing or stale. Of those, only international
 * accounts are fetched asynchronously. The fetched details are saved to the cache, and then the
 * contacts service is notified. Server requests go out in batches of at most 50 ids, and a failed
 * batch is skipped.
 */
package android.alibaba.businessfriends.presenter;

import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.ContactSupplementInfo;
import android.alibaba.businessfriends.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.openatm.service.ContactSupplementService;
import android.alibaba.openatm.util.ImUtils;
import androidx.annotation.Nullable;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresenterContactSupplementServiceImpl implements ContactSupplementService<ContactSupplementInfoList, ContactSupplementInfo> {

    private static final String TAG = "PresenterContactSupplem";

    @Nullable
    @Override
    public ContactSupplementInfoList getIntlContactInfoFromCache(Map<String, ImUser> imUsers) {
        ArrayList<String> longUserIds = new ArrayList<>();
        ContactSupplementInfoList supplementInfoList;
        // A null or empty map returns an empty list and starts no request.
        if (imUsers == null || imUsers.size() == 0) {

            supplementInfoList = new ContactSupplementInfoList();

        } else {

            //获取所有longUserId
            try {
                // If reading any user throws, collecting stops at that user, and the ids gathered
                // so far are still looked up.
                for (ImUser imUser : imUsers.values()) {
                    longUserIds.add(imUser.getLongUserId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The cache is queried by long user ids, while the merge below matches the results by
            // loginId against the map's keys.
            supplementInfoList = BizBusinessFriends.getInstance().getIntlContactInfoFromCache(longUserIds);

            // On a cache miss the list is empty, so every user counts as lacking details in the
            // merge.
            if (supplementInfoList == null) {
                supplementInfoList = new ContactSupplementInfoList();
            }

            //生成含有国际版属性信息的ImUser组
            Map<String, ImUser> intlImUserMap = mergeInfo2ImUser(imUsers, supplementInfoList);

            //缓存中没有该字段信息的用户，需要从网络请求
            if (intlImUserMap != null && !intlImUserMap.isEmpty()) {

                // intlImUserMap holds only users the cache had no entry or an expired entry for; of those only
                // international accounts are fetched, and the cached list is returned without
                // waiting.
                Map<String, ImUser> requestImUserMap = new HashMap<>();

                //找出符合请求条件的用户
                for (ImUser imUser : intlImUserMap.values()) {
                    if (ImUtils.isEnAliIntAccount(imUser)) {
                        requestImUserMap.put(imUser.getId(), imUser);
                    }
                }

                if (!requestImUserMap.isEmpty()) {
                    //异步执行数据请求
                    getIntlContactInfoFromServerAsync(requestImUserMap);
                }
            }
        }

        return supplementInfoList;
    }

    @Override
    public ContactSupplementInfoList getIntlContactInfoFromServer(Map<String, ImUser> imUsers) {
        // The map's keys are sent as the ids; a null map throws NullPointerException here.
        List<String> longUserIds = new ArrayList<>(imUsers.keySet());

        ContactSupplementInfoList finalResult = null;
        if (finalResult == null) {
            finalResult = new ContactSupplementInfoList();
        }

        ArrayList<ContactSupplementInfo> supplementInfoList = new ArrayList<>();
        ContactSupplementInfoList result;
        int originalSize = 50;

        //分填充请求极限设计如下，该接口每次请求最多50个用户。
        for (int pageFrom = 0; pageFrom < longUserIds.size(); pageFrom = pageFrom + originalSize) {

            int pageTo = pageFrom + originalSize;
            if (pageTo > longUserIds.size()) {
                pageTo = longUserIds.size();
            }
            try {
                // The subList is copied, so each request gets its own list rather than a view of
                // longUserIds.
                List<String> listTmp = new ArrayList<>(longUserIds.subList(pageFrom, pageTo));
                result = BizBusinessFriends.getInstance().getIntlContactInfoFromServer(listTmp);
            } catch (InvokeException e) {
                // Only these two exception types are caught; any other exception ends the whole
                // call.
                e.printStackTrace();
                result = null;
            } catch (ServerStatusException e) {
                e.printStackTrace();
                result = null;
            }

            //某次请求失败时跳过该批次，继续处理其余批次
            if (result != null && result.getLstAccount() != null) {
                supplementInfoList.addAll(result.getLstAccount());
            }
        }

        // The returned list is never null; if every batch failed, it is a fresh list with nothing
        // added.
        finalResult.getLstAccount().addAll(supplementInfoList);
        return finalResult;
    }

    @Override
    public void getIntlContactInfoFromServerAsync(Map<String, ImUser> imUsers) {

        // The task keeps the caller's map itself, so the fetch and the cache save work on the same
        // users.
        GetContactSupplementAsyncTask getContactSupplementAsyncTask = new GetContactSupplementAsyncTask(imUsers);
        getContactSupplementAsyncTask.execute(2);
    }

    @Override
    public void saveIntlContact2Cache(ContactSupplementInfoList networkResponse, Map<String, ImUser> imUsers) {
        // Called from the background task with the combined server result, even when every batch
        // failed.
        BizBusinessFriends.getInstance().saveIntlContactInfo(networkResponse,imUsers);
    }

    public void saveUserInfo2Cache(List<ImUser> imUser) {

    }

    @Override
    public Map<String, ImUser> mergeInfo2ImUser(Map<String, ImUser> userList, ContactSupplementInfoList result) {
        // With no result, the whole input map comes back, so every user is treated as needing a
        // fetch.
        if (result != null) {
            return mergeInfo2ImUser(userList, result.getLstAccount());
        } else {
            return userList;
        }
    }

    @Override
    public Map<String, ImUser> mergeInfo2ImUser(Map<String, ImUser> userList, List<ContactSupplementInfo> results) {

        ArrayList<String> expireAccountList = new ArrayList<>();

        // Starts from a copy of every user; each user matched by a result's loginId is removed, so
        // expired entries put their user back, so the returned map holds users with no or expired
        // supplement info.
        Map<String, ImUser> resultOtherAccountMap = new HashMap<>(userList);

        if (results != null) {
            for (ContactSupplementInfo result : results) {
                // Results whose loginId is not a key of the input map are ignored.
                ImUser imUser = userList.get(result.loginId);

                if (imUser != null) {
                    resultOtherAccountMap.remove(result.loginId);

                    // Profile fields are written only for person-type users, and the cast requires
                    // their profile to be an ImContactProfile.
                    if (ImUser.UserType._TYPE_PERSON.equals(imUser.getType())) {
                        ((ImContactProfile) imUser.getUserProfile()).setAvatar(result.portraitPath)
                                .setCompanyName(result.companyName)
                                .setFullName(result.fullName)
                                .setFirstName(result.firstName)
                                .setLastName(result.lastName);
                    }

                    //超过10小时的信息视为失效
                    if (System.currentTimeMillis() - result.expireTime <= 1000 * 3600 * 10 && ImUtils.isEnAliIntAccount(imUser)) {

                    } else {
                        // 更新失效的国际号码
                        expireAccountList.add(result.accountId);
                        // Example: an expireTime 11 hours old exceeds the 36,000,000 ms window, so
                        // the user goes back into the map; a fresh entry for a non-international
                        // account lands here too.
                        resultOtherAccountMap.put(result.loginId, imUser);
                    }
                }
            }
        }

        // 补齐没有协助信息的,失效的,生成新的集合
        for (String id : resultOtherAccountMap.keySet()) {
            expireAccountList.add(id);
        }

        return resultOtherAccountMap;
    }

    /**
     * 异步获取国际号码更新操作
     */
    public class GetContactSupplementAsyncTask extends AsyncTask<Void, ContactSupplementInfoList, ContactSupplementInfoList> {
        Map<String, ImUser> imUserMap;
        List<String> userIds;

        public GetContactSupplementAsyncTask(Map<String, ImUser> imUsers) {
            this.imUserMap = imUsers;
            userIds = new ArrayList<>(imUsers.keySet());
        }

        @Override
        protected ContactSupplementInfoList doInBackground(Void... params) {
            // Runs the batched fetch and then the cache save on the background side, so
            // onPostExecute follows both.
            final ContactSupplementInfoList result = getIntlContactInfoFromServer(imUserMap);
            saveIntlContact2Cache(result, imUserMap);
            return result;
        }

        @Override
        protected void onPostExecute(ContactSupplementInfoList result) {
            super.onPostExecute(result);
            // Notifies whatever the result holds, including when every batch failed.
            ImContext.getInstance().getContactsService().notifyContactSupplement();
        }
    }

}
