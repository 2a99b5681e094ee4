/*
 * Holds the message-account table and the current user's list of chosen account ids. The table is
 * an insertion-ordered synchronized map keyed by messageId. setMessageAccount replaces it
 * wholesale, and it is saved to and restored from the app files directory as a version-plus-models
 * Vector. The chosen-id list lives in a LocalAccessor store under a key suffixed with the account
 * id. Add, remove and site-based removal each load that list, edit it and save it through
 * setMyPacList, which resets the shared digest time when new ids appear.
 */
package com.alibaba.icbu.app.seller.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.util.AliIoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class AliSellerMessageAccountManager {

    private String messageTableVersion = String.valueOf(0);
    /**
     * setMessageAccount locks the same monitor that the synchronized map's own calls use, so a
     * single get or put never sees the table half-replaced.
     */
    private Map<String, AliSellerMessageAccountModel> messageTable = Collections.synchronizedMap(new LinkedHashMap<String,
            AliSellerMessageAccountModel>());
    private static final String MESSAGE_STATUS_FILE = "message.prefs";
    private static final String MESSAGE_MY_LIST_KEY = "message_my_list_key";

    /**
     * Static, so it is shared by all instances and survives reset().
     */
    private static String digestTime = String.valueOf(0);
    private static final String MESSAGE_TABLE_FILE = "messages.all";

    private AliSellerMessageAccountManager() {
    }

    private static LocalAccessor getLocalAccessor() {
        return LocalAccessor.getInstance(MESSAGE_STATUS_FILE);
    }

    static class AliSellerMessageManagerInstance {
        private static AliSellerMessageAccountManager instance = new AliSellerMessageAccountManager();

        private AliSellerMessageManagerInstance() {
        }
    }

    public static AliSellerMessageAccountManager getInstance() {
        return AliSellerMessageManagerInstance.instance;
    }

    /**
     * The next getInstance returns an empty table with version "0"; references already held keep
     * the old instance.
     */
    public static void reset() {
        AliSellerMessageManagerInstance.instance = new AliSellerMessageAccountManager();
    }

    private static String getUserKey(String key) {

        return key + Global.getAccountId();
    }

    void addMessageAccount(AliSellerMessageAccountModel messageAccountModel) {
        messageTable.put(messageAccountModel.messageId, messageAccountModel);
    }

    /**
     * A duplicate messageId later in the list replaces the earlier model but keeps its first
     * position.
     */
    void setMessageAccount(Vector<AliSellerMessageAccountModel> messageAccountList, String version) {
        if (StringUtil.isBlank(version)) {
            version = String.valueOf(0);
        }

        synchronized (messageTable) {
            messageTable.clear();
            for (AliSellerMessageAccountModel msg : messageAccountList) {
                messageTable.put(msg.messageId, msg);
            }

            this.messageTableVersion = version;
        }
    }

    public Collection<AliSellerMessageAccountModel> getMessageAccountList() {
        // Live values view: it reflects later changes rather than a snapshot.
        return messageTable.values();
    }

    public AliSellerMessageAccountModel getMessageModel(String pacId) {
        return messageTable.get(pacId);
    }

    public void doNativeRouteByUri(String pacName, Bundle params) {
        Class<?> pacClass = ReflectorUtils.getClassByName(pacName);
        if (pacClass != null) {
            try {
                Intent newIntent = new Intent(AppContext.getInstance().getContext(), pacClass);
                // NEW_TASK is set because AppContext's context need not be an Activity; an unknown
                // class name does nothing, and launch exceptions are printed and swallowed.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (params != null) {
                    newIntent.putExtras(params);
                }
                AppContext.getInstance().getContext().startActivity(newIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The layout, version first and then a copied Vector of models, is exactly what
     * loadMessageTable reads back.
     */
    public void storeMessageTable(Context context) {
        Vector<Object> msgTableVector = new Vector<Object>();
        String version = messageTableVersion;
        msgTableVector.add(version);
        msgTableVector.add(new Vector<AliSellerMessageAccountModel>(getMessageAccountList()));

        AliIoUtil.object2File(new File(context.getFilesDir(), MESSAGE_TABLE_FILE), msgTableVector);
    }

    public void loadMessageTable(Context context) {
        Object object = AliIoUtil.file2Object(new File(context.getFilesDir(), MESSAGE_TABLE_FILE));
        // A result that is not a Vector leaves the current table untouched.
        if (object instanceof Vector<?>) {
            Vector<?> msgTableVector = (Vector<?>) object;
            String version = (String) msgTableVector.get(0);
            if (StringUtil.isBlank(version)) {
                version = String.valueOf(0);
            }
            Vector<AliSellerMessageAccountModel> pacList = (Vector<AliSellerMessageAccountModel>) msgTableVector
                    .get(1);

            setMessageAccount(pacList, version);
        }
    }

    public String getMessageDigestTime() {
        return digestTime;
    }

    public void setMessageDigestTime(String digest) {
        digestTime = digest;
    }

    /**
     * Ids without a model in the table are skipped, so the result can be shorter than the stored
     * id list.
     */
    public List<AliSellerMessageAccountModel> getMyPacList() {
        List<AliSellerMessageAccountModel> pacList = new ArrayList<AliSellerMessageAccountModel>();
        List<String> pacIdList = getMyPacIdList();
        if (pacIdList == null) {
            return pacList;
        }

        for (String pacId : pacIdList) {
            AliSellerMessageAccountModel pac = getMessageModel(pacId);
            if (pac != null) {
                pacList.add(pac);
            }
        }

        return pacList;
    }

    public void setMyPacList(ArrayList<String> in) {
        // The old list is read before saving so that newly added ids can be found. For example,
        // old [a, b] and new [b, c] leave {c}, which resets the digest time to "0"; removals alone
        // keep it.
        List<String> current = getMyPacIdList();
        getLocalAccessor().saveArray(getUserKey(MESSAGE_MY_LIST_KEY), in);

        Set<String> diffList = new HashSet<String>(in);
        if (current != null) {
            for (String pacId : current) {
                diffList.remove(pacId);
            }
        }
        if (diffList.size() > 0) {
            setMessageDigestTime(String.valueOf(0));
        }
    }

    public List<String> getMyPacIdList() {
        return getLocalAccessor().loadArray(getUserKey(MESSAGE_MY_LIST_KEY));
    }

    public void addMyLocalPacList(ArrayList<String> inPacList) {

        if (inPacList == null || inPacList.size() == 0) {
            return;
        }
        ArrayList<String> pacList = getLocalAccessor().loadArray(getUserKey(MESSAGE_MY_LIST_KEY));

        if (pacList == null) {
            pacList = new ArrayList<String>();
        }

        // When message_sys is present, each new id goes just before the current last element: [a,
        // message_sys] plus [c] gives [a, c, message_sys]. Ids already present, including repeats
        // in the input, are skipped.
        boolean isSysPacExisit = pacList.contains("message_sys");

        for (String pacId : inPacList) {
            if (!pacList.contains(pacId)) {
                if (isSysPacExisit) {
                    pacList.add(pacList.size() - 1, pacId);
                } else {
                    pacList.add(pacId);
                }
            }
        }
        setMyPacList(pacList);
    }

    public void removeMyLocalPacList(ArrayList<String> inPacList) {
        if (inPacList == null || inPacList.size() == 0) {
            return;
        }
        ArrayList<String> pacList = getLocalAccessor().loadArray(getUserKey(MESSAGE_MY_LIST_KEY));
        if (pacList != null) {
            for (String pacId : inPacList) {
                // Unread state is cleared for every requested id, even one not in the list; if no
                // list is stored, nothing is cleared, broadcast or saved.
                pacList.remove(pacId);

                Global.cleanMsgUnread(pacId);
            }

            Intent intent = new Intent("17");
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(intent);
            setMyPacList(pacList);
        }

    }

    /**
     * 根据站点去除对应站点的PAC
     */
    public void removeMyLocalPacListBySite(int targetSite) {
        ArrayList<String> pacList = getLocalAccessor().loadArray(getUserKey(MESSAGE_MY_LIST_KEY));
        if (pacList == null) {
            return;
        }
        // Walking backwards means removing index i never shifts an unvisited entry. Ids without a
        // model are removed as well: targetSite 2 on [x(site 2), y(site 1), z(no model)] leaves
        // [y].
        for (int i = pacList.size() - 1; i >= 0; i--) {
            AliSellerMessageAccountModel pac = getMessageModel(pacList.get(i));

            if (pac == null || pac.site == targetSite) {
                Global.cleanMsgUnread(pacList.get(i));
                pacList.remove(i);
            }
        }

        Intent intent = new Intent("17");
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(intent);
        setMyPacList(pacList);
    }

}
