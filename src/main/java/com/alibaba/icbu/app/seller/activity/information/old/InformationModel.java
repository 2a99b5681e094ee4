/*
 * Keeps one shared list of public information accounts and, for each account id, that account's
 * message groups in memory. The account list and its refresh time are saved to a file in app
 * storage. The single lazily built instance loads that file on creation. Refreshing the account
 * list or setting subscriptions in bulk rewrites the file and sends a local broadcast so screens
 * can reload. Message groups are never written to disk, stay sorted by ascending time, and are
 * dropped when an account is subscribed or unsubscribed. The last information update time and the
 * new-update flag are kept through LocalAccessor instead.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.util.AliIoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationModel {

    public static final String EVENT_ACCOUNT_UPDATED = "_information_account_updated";
    public static final String EVENT_SUBSCRIBED_ACCOUNT_UPDATED = "_information_subscribed_updated";

    /**
     * One day in milliseconds (24 * 60 * 60 * 1000 = 86,400,000); needToUpdateAccountList adds it
     * to accountsUpdateTime.
     */
    public static final long ACCOUNT_UPDATE_INTERVAL = 24 * 60 * 60 * 1000;

    private static final String INFORMATION_FILE = "information.pref";
    private static final String KEY_INFOR_HAVE_NEW_UPDATE = "information_have_new_update";
    private static final String KEY_INFOR_LAST_UPDATE_TIME = "information_last_update_time";
    private static InformationModel instance;
    /**
     * Replaced as a whole by loadAllAccount and refilled in place by parseAccountList;
     * getPublicAccounts returns this same Vector, so its callers see later refreshes.
     */
    private Vector<InformationAccount> accounts;
    /**
     * Held only in memory; each list is kept in ascending group time by addMessageGroups.
     */
    private HashMap<String, ArrayList<MessageGroup>> messages = new HashMap<String, ArrayList<MessageGroup>>();

    private long accountsUpdateTime = 0;
    private String accountLastContentTime = String.valueOf(0);

    /**
     * The file is read here, so the first getInstance call does disk I/O.
     */
    private InformationModel(){
        loadAllAccount();
    }

    public static InformationModel getInstance(){
        if(instance == null){
            instance = new InformationModel();
        }
        return instance;
    }

    /**
     * Builds a new list on each call and skips null entries, so changing the result does not touch
     * the stored accounts.
     */
    public List<InformationAccount> getSubscribedPublicAccount(){
        List<InformationAccount> list = new ArrayList<InformationAccount>();
        for(InformationAccount data : accounts){
            if(data != null && data.isSubscribed()){
                list.add(data);
            }
        }
        return list;
    }

    public List<InformationAccount> getPublicAccounts(){
        return accounts;
    }

    public InformationAccount getPublicAccount(String id){

        if(!StringUtil.isBlank(id)){
            for(InformationAccount data : accounts){
                if(data != null && id.equals(data.getId())){
                    return data;
                }
            }
        }

        return null;
    }

    /**
     * Every account's flag is reset from membership in accountIds, so ids left out become
     * unsubscribed and an empty list unsubscribes all. A null list changes nothing and sends no
     * broadcast.
     */
    public void setSubscribedAccount(List<String> accountIds){

        if(accountIds != null){
            for(InformationAccount account : accounts){
                account.setSubscribed(accountIds.contains(account.getId()));
            }

            storeAllAccount();
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(new Intent(EVENT_SUBSCRIBED_ACCOUNT_UPDATED));
        }
    }

    /**
     * Records lastContentTime as the read time and saves, then drops cached groups so the next
     * load starts empty; an unknown id does nothing.
     */
    public void subscribeAccountSuccess(String accountId, String lastContentTime){
        InformationAccount account = findPublicAccount(accountId);

        if(account != null){
            account.setSubscribed(true);
            account.setLastReadTime(lastContentTime);
            storeAllAccount();

            clearMessages(accountId);
        }
    }

    /**
     * Cached groups are dropped before the flag is cleared and saved; an unknown id does nothing.
     */
    public void unsubscribeAccountSuccess(String accountId){

        InformationAccount account = findPublicAccount(accountId);
        if(account != null){

            clearMessages(accountId);

            account.setSubscribed(false);
            storeAllAccount();
        }
    }

    /**
     * Each call decodes the placeholder again and returns a new AsyncBitmap, so loaders are not
     * shared between callers.
     */
    public AsyncBitmap getAccountAvatarLoader(Resources resources){
        return new AsyncBitmap(BitmapFactory.decodeResource(resources, R.drawable.information_account_default));
    }

    public AsyncBitmap getContentImageLoader(Resources resources){
        return new AsyncBitmap(BitmapFactory.decodeResource(resources, R.drawable.image_load_error_small));
    }

    public AsyncBitmap getThumbImageLoader(Resources resources){
        return new AsyncBitmap(BitmapFactory.decodeResource(resources, R.drawable.image_load_error_small));
    }

    /**
     * Returns null for a blank id or when no account has that id.
     */
    public InformationAccount findPublicAccount(String accountId){
        if(!StringUtil.isBlank(accountId)){
            for(InformationAccount data : accounts){
                if(accountId.equals(data.getId())){
                    return data;
                }
            }
        }
        return null;
    }

    public void clearMessages(String accountId){
        if(StringUtil.isNotBlank(accountId)){
            messages.remove(accountId);
        }
    }

    /**
     * Creates and registers an empty list on first access, so callers get the live list that later
     * appends insert into.
     */
    public ArrayList<MessageGroup> getMessages(String accountId){
        ArrayList<MessageGroup> list = messages.get(accountId);
        if(list == null){
            list = new ArrayList<MessageGroup>();
            messages.put(accountId, list);
        }

        return list;
    }

    /**
     * Needs both a non-blank pacId and a messageList array. Entries are read from last to first
     * and each goes through the ordered insert, so the final order comes from group times, not
     * array order.
     */
    public void appendMessageGroups(JSONObject data){

        if(data != null){
            String accountId = data.optString("pacId", "");

            JSONArray array = data.optJSONArray("messageList");
            if(array != null && !StringUtil.isBlank(accountId)){
                ArrayList<MessageGroup> messages = getMessages(accountId);
                for(int index = array.length() - 1; index >= 0; index--){
                    MessageGroup msgGroup = MessageGroup.fromJson(array.optJSONObject(index));

                    // The receive time shown by the digest list is set to the group's own time.
                    msgGroup.setReceiveTime(msgGroup.getTime());
                    addMessageGroups(messages, msgGroup);
                }
            }
        }
    }

    public void appendWelcomeMessage(String accountId, String welcomeInfo){
        if(!StringUtil.isBlank(welcomeInfo) && !StringUtil.isBlank(accountId)){
            addMessageGroups(getMessages(accountId), MessageGroup.createWelcomeMessage(welcomeInfo));
        }
    }

    // Inserts the group in time order; a group whose id is already present is skipped.
    private void addMessageGroups(ArrayList<MessageGroup> messages, MessageGroup msgGroup){
        // Groups with a blank id are dropped.
        if(msgGroup != null && messages != null && !StringUtil.isBlank(msgGroup.getId())){
            // Scans backward from the end. A matching id sets index to -1 so nothing is added.
            // Otherwise the scan stops at the first group whose time is <= the new time and
            // inserts after it. Example: times [10, 20, 30] and a new time of 25 stops at 20 with
            // index 2, giving [10, 20, 25, 30]. A new time of 5 runs index down to 0 and goes to
            // the front. The id check covers only the groups scanned before the stop.
            int index = messages.size();
            while(index > 0){
                MessageGroup data = messages.get(index - 1);
                if(msgGroup.getId().equals(data.getId())){
                    index = -1;
                    break;
                } else if(msgGroup.getTime() >= data.getTime()){
                    break;
                }

                index--;
            }

            if(index >= 0){
                messages.add(index, msgGroup);
            }
        }
    }

    /**
     * Writes the keys "account" and "updateTime", which loadAllAccount reads back.
     */
    public void storeAllAccount(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("account", accounts);
        map.put("updateTime", accountsUpdateTime);
        AliIoUtil.object2File(new File(AppContext.getInstance().getContext().getFilesDir(), INFORMATION_FILE), map);
    }

    @SuppressWarnings("unchecked")
    public void loadAllAccount(){

        Object obj = AliIoUtil.file2Object(new File(AppContext.getInstance().getContext().getFilesDir(), INFORMATION_FILE));
        // A missing file or any non-HashMap content starts empty with update time 0, so
        // needToUpdateAccountList then returns true.
        if(obj instanceof HashMap){
            HashMap<String, Object> map = (HashMap<String, Object>) obj;
            accounts = (Vector<InformationAccount>) map.get("account");
            accountsUpdateTime = (Long) map.get("updateTime");
        } else {
            accounts = new Vector<InformationAccount>();
            accountsUpdateTime = 0;
        }
    }

    /**
     * Only the file is deleted; the accounts in memory stay until the next load.
     */
    public void clearAllAccount(){
        new File(AppContext.getInstance().getContext().getFilesDir(), INFORMATION_FILE).delete();
    }

    /**
     * A null or empty data array leaves accounts, the time and the file unchanged and sends no
     * broadcast.
     */
    public void parseAccountList(JSONObject data){
        if(data != null){
            JSONArray array = data.optJSONArray("data");

            if(array != null && array.length() != 0){
                List<InformationAccount> list = new ArrayList<InformationAccount>();

                for(int index = 0; index < array.length(); index++){
                    InformationAccount obj = InformationAccount.createInstance(array.optJSONObject(index));

                    if(obj != null){
                        list.add(obj);
                        // This lookup must run before accounts.clear below, because it copies each
                        // id's subscription flag from the old list. Accounts not in the new
                        // response are dropped.
                        InformationAccount exist = findPublicAccount(obj.getId());
                        if(exist != null){
                            obj.setSubscribed(exist.isSubscribed());
                        }
                    }
                }

                // Refilled in place rather than replaced, so references already handed out by
                // getPublicAccounts see the new entries.
                accounts.clear();
                accounts.addAll(list);
                accountsUpdateTime = System.currentTimeMillis();

                storeAllAccount();

                LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(new Intent(EVENT_ACCOUNT_UPDATED));
            }
        }
    }

    public String getInforLastUpdateTime(){

        String time = LocalAccessor.getInstance().getSavedString(KEY_INFOR_LAST_UPDATE_TIME);
        // A blank or missing saved value reads as "0".
        if(!StringUtil.isNotBlank(time)){
            time = String.valueOf(0);
        }

        return time;
    }

    public void setInforLastUpdateTime(String time){
        LocalAccessor.getInstance().saveString(KEY_INFOR_LAST_UPDATE_TIME, time);
    }

    public boolean hasNewUpdate(){
        return LocalAccessor.getInstance().getSavedBoolean(KEY_INFOR_HAVE_NEW_UPDATE);
    }

    public void setNewUpdate(boolean newUpdate){
        LocalAccessor.getInstance().saveBoolean(KEY_INFOR_HAVE_NEW_UPDATE, newUpdate);
    }

    public boolean needToUpdateAccountList(){
        // Example: with accountsUpdateTime 0 this is true at once; after a refresh it stays false
        // for one day.
        return System.currentTimeMillis() > accountsUpdateTime + ACCOUNT_UPDATE_INTERVAL;
    }

    public String getAccountLastContentTime() {
        return accountLastContentTime;
    }

    public void setAccountLastContentTime(String accountLastContentTime) {
        this.accountLastContentTime = accountLastContentTime;
    }
}
