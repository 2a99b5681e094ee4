/*
 * Mirrors tribe lists and tribe memberships into TribeProvider and TribeMemberProvider. Tribe rows
 * carry a status: upsertJoinedTribe writes 1, while rows built by toTribeValues for mergeTribes
 * get 0. This lets deleteUnjoinedTribes clear the previously synced list while keeping joined
 * rows. Reads map cursor columns by position into TribeData and TribeMemberData. Merges key
 * existing rows by tribe id or member uid, update them through their provider row id, and insert
 * otherwise. TribeData adds local columns to Tribe and parcels its fields in one fixed order.
 */
package com.alibaba.icbu.app.seller.provider.datamanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.provider.TribeMemberProvider;
import com.alibaba.icbu.app.seller.provider.TribeProvider;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;
import com.alibaba.mobileim.channel.itf.tribe.TribeMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state; each method gets a fresh ContentResolver from the application context.
 */
public class AtmTribeDataManager {

    /**
     * Extends Tribe with columns only the local provider keeps. Defaults are rowId -1 (not loaded
     * from a row), messageMode 0 (messages enabled) and sequence -1.
     */
    public static class TribeData extends Tribe implements Parcelable {
        /**
         * Android requires this public static creator to rebuild Parcelable instances; it is
         * assigned in the static block below.
         */
        public static final Creator CREATOR;
        private int memberLevel;
        /**
         * cursorToTribeData never sets this field, so it stays 0 for tribes read from the provider
         * and is only carried across parcels.
         */
        private long ownerUid;
        private String recommender;
        private String validCode;
        private boolean valid;
        /**
         * Provider row id that the update methods append to CONTENT_URI; it differs from the tribe
         * id returned by getTid.
         */
        private long rowId;
        private int messageMode;
        private int sequence;

        static {
            CREATOR = new TribeDataCreator();
        }

        public TribeData() {
            this.rowId = -1;
            this.messageMode = 0;
            this.sequence = -1;
        }

        /**
         * Reads fields in exactly the order that writeToParcel writes them, so any new field must
         * go at the same position in both methods. The valid flag travels as an int, and any
         * nonzero value means true.
         */
        public TribeData(Parcel in) {
            boolean valid;
            this.rowId = -1;
            this.messageMode = 0;
            this.sequence = -1;
            setTid(in.readLong());
            setName(in.readString());
            setRecvFlag(in.readInt());
            setIcon(in.readString());
            setSign(in.readString());
            setMasterId(in.readString());
            setBulletin(in.readString());
            setInfolastModified(in.readInt());
            setBulletinLastModified(in.readInt());
            setRowId(in.readLong());
            setMemberLevel(in.readInt());
            setOwnerUid(in.readLong());
            setMessageMode(in.readInt());
            setValidCode(in.readString());
            setRecommender(in.readString());
            if (in.readInt() != 0) {
                valid = true;
            } else {
                valid = false;
            }
            setValid(valid);
            setSequence(in.readInt());
        }

        public long getRowId() {
            return this.rowId;
        }

        public void setRowId(long rowId) {
            this.rowId = rowId;
        }

        public int getMemberLevel() {
            return this.memberLevel;
        }

        public void setMemberLevel(int memberLevel) {
            this.memberLevel = memberLevel;
        }

        public long getOwnerUid() {
            return this.ownerUid;
        }

        public void setOwnerUid(long ownerUid) {
            this.ownerUid = ownerUid;
        }

        public void setMessageMode(int messageMode) {
            this.messageMode = messageMode;
        }

        /**
         * Only mode 0 counts as enabled; any other stored value reports messages as disabled.
         */
        public boolean isMessageEnabled() {
            return this.messageMode == 0;
        }

        public String getRecommender() {
            return this.recommender;
        }

        public void setRecommender(String recommender) {
            this.recommender = recommender;
        }

        public String getValidCode() {
            return this.validCode;
        }

        public void setValidCode(String validCode) {
            this.validCode = validCode;
        }

        public boolean isValid() {
            return this.valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public int getSequence() {
            return this.sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The write order here is the contract that the Parcel constructor reads back.
         */
        public void writeToParcel(Parcel dest, int flags) {
            // i holds the valid flag as an int: 1 when valid, reset to 0 otherwise.
            int i = 1;
            dest.writeLong(getTid());
            dest.writeString(getName());
            dest.writeInt(getRecvFlag());
            dest.writeString(getIcon());
            dest.writeString(getSign());
            dest.writeString(getMasterId());
            dest.writeString(getBulletin());
            dest.writeInt(getInfolastModified());
            dest.writeInt(getBulletinLastModified());
            dest.writeLong(getRowId());
            dest.writeInt(getMemberLevel());
            dest.writeLong(getOwnerUid());
            dest.writeInt(this.messageMode);
            dest.writeString(getValidCode());
            dest.writeString(getRecommender());
            if (!isValid()) {
                i = 0;
            }
            dest.writeInt(i);
            dest.writeInt(getSequence());
        }
    }

    /**
     * Unjoined (status 0) rows are removed first, so the merge re-creates them from the new list.
     * Joined rows survive and are updated in place rather than duplicated. A null list just
     * performs the delete.
     */
    public static void replaceTribes(List<Tribe> tribeList) {
        deleteUnjoinedTribes();
        if (tribeList != null) {
            mergeTribes(tribeList);
        }
    }

    /**
     * Because all of the tribe's members are deleted first, the sync finds no old rows and inserts
     * every entry, so the returned count equals the list's size.
     */
    public static int replaceTribeMembers(long tribeId, List<TribeMember> memberList) {
        deleteAllTribeMembers(tribeId);
        return syncTribeMembers(tribeId, memberList);
    }

    /**
     * Each header entry becomes one column value. Keys and values are cast to String, so a
     * non-String entry throws ClassCastException. Rows are matched on the tribe id column, not the
     * provider row id.
     */
    public static void updateTribeFields(long tribeId, HashMap headers) {
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        ContentValues values = new ContentValues();
        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            values.put((String) entry.getKey(), (String) entry.getValue());
        }
        resolver.update(TribeProvider.CONTENT_URI, values, "id=?", new String[]{String.valueOf(tribeId)});
    }

    /**
     * Only joined (status 1) tribes are searched; the last one with a matching tid is updated
     * through its row id. When none match, including when a status 0 row has that id, a new row is
     * inserted with status 1.
     */
    public static void upsertJoinedTribe(long tribeId, String tribeName, String masterId, String recommender, String validCode) {
        TribeData tribeData = null;
        Iterator iterator = getJoinedTribes().iterator();
        TribeData data;
        while (iterator.hasNext()) {
            data = (TribeData) iterator.next();
            if (data.getTid() == tribeId) {
                tribeData = data;
            }
        }
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", Long.valueOf(tribeId));
        values.put("name", tribeName);
        values.put("status", Integer.valueOf(1));
        values.put("validCode", validCode);
        values.put("recommender", recommender);
        values.put("masterId", masterId);
        if (tribeData == null) {
            resolver.insert(TribeProvider.CONTENT_URI, values);
        } else {
            resolver.update(Uri.withAppendedPath(TribeProvider.CONTENT_URI, String.valueOf(tribeData.getRowId())), values, null, null);
        }
    }

    /**
     * Incoming tribes are matched to stored rows by tid; if stored tids repeat, the last row read
     * wins. A match is updated through its row id, and anything else is inserted. Because
     * toTribeValues writes status 0 and empty validCode and recommender, an updated joined tribe
     * loses those values.
     */
    public static void mergeTribes(List<Tribe> tribeList) {
        if (tribeList != null) {
            ArrayList<TribeData> dataList = getAllTribeData();
            HashMap<Long, TribeData> dataMap = new HashMap();
            Iterator iterator = dataList.iterator();
            while (iterator.hasNext()) {
                TribeData data = (TribeData) iterator.next();
                dataMap.put(Long.valueOf(data.getTid()), data);
            }
            ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
            iterator = tribeList.iterator();
            while (iterator.hasNext()) {
                Tribe tribe = (Tribe) iterator.next();
                TribeData data = dataMap.get(Long.valueOf(tribe.getTid()));
                if (data == null) {
                    resolver.insert(TribeProvider.CONTENT_URI, toTribeValues(tribe));
                } else {
                    // A stored icon ending in .png, .jpg or .jpeg is kept and written back into
                    // the caller's Tribe object. For example, a stored "a/b.png" replaces the
                    // incoming icon, while a stored "abc" lets the incoming icon through.
                    String currentIcon = data.getIcon();
                    if (!(currentIcon == null || (!currentIcon.endsWith(".png") && !currentIcon.endsWith(".jpg") && !currentIcon.endsWith(".jpeg")))) {
                        tribe.setIcon(currentIcon);
                    }
                    resolver.update(Uri.withAppendedPath(TribeProvider.CONTENT_URI, String.valueOf(data.getRowId())), toTribeValues(tribe), null, null);
                }
            }
        }
    }

    /**
     * Existing members are keyed by uid and updated through their row id, and unknown uids are
     * inserted. Members missing from the list are kept and counted. For example, 3 stored members
     * plus a list with 2 known and 2 new uids returns 5.
     */
    public static int syncTribeMembers(long tribeId, List<TribeMember> memberList) {
        HashMap<String, TribeMemberData> memberMap = new HashMap();
        List<TribeMemberData> oldMemberList = getTribeMembers(tribeId);
        int newMemberCount = 0;
        Iterator iterator = oldMemberList.iterator();
        while (iterator.hasNext()) {
            TribeMemberData memberData = (TribeMemberData) iterator.next();
            memberMap.put(memberData.getUid(), memberData);
        }
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        iterator = memberList.iterator();
        while (iterator.hasNext()) {
            TribeMember member = (TribeMember) iterator.next();
            ContentValues values = toMemberValues(tribeId, member);
            TribeMemberData data = memberMap.get(member.getUid());
            if (data != null) {
                resolver.update(Uri.withAppendedPath(TribeMemberProvider.CONTENT_URI, String.valueOf(data.getRowId())), values, null, null);
            } else {
                newMemberCount++;
                resolver.insert(TribeMemberProvider.CONTENT_URI, values);
            }
        }
        return oldMemberList.size() + newMemberCount;
    }

    /**
     * Returns all tribe rows sorted by name, descending. A failed query or read is swallowed, and
     * whatever rows were collected so far (possibly none) are returned.
     */
    public static ArrayList<TribeData> getAllTribeData() {
        Cursor cursor = null;
        ArrayList<TribeData> tribeDataList = new ArrayList();
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        try {
            cursor = resolver.query(TribeProvider.CONTENT_URI, null, null, null, "name desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    tribeDataList.add(cursorToTribeData(cursor));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return tribeDataList;
    }

    /**
     * Returns the first row whose id column equals tribeId. Null is returned when no row matches,
     * when the cursor is null, or when the query throws an Exception.
     */
    public static TribeData getTribeData(long tribeId) {
        Cursor cursor = null;
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        try {
            cursor = resolver.query(TribeProvider.CONTENT_URI, null, "id=" + String.valueOf(tribeId), null, null);
            if (cursor != null && cursor.moveToNext()) {
                TribeData cursorToTribeData = cursorToTribeData(cursor);
                if (cursor != null) {
                    cursor.close();
                }
                return cursorToTribeData;
            } else if (cursor == null) {
                return null;
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Same as getAllTribeData, but limited to rows with status 1, the value written by
     * upsertJoinedTribe.
     */
    public static ArrayList<TribeData> getJoinedTribes() {
        Cursor cursor = null;
        ArrayList<TribeData> tribeDataList = new ArrayList();
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        try {
            cursor = resolver.query(TribeProvider.CONTENT_URI, null, "status" + "=" + String.valueOf(1), null, "name desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    tribeDataList.add(cursorToTribeData(cursor));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return tribeDataList;
    }

    /**
     * Members are sorted by nickName, descending. A null cursor or a read error falls into the
     * catch, leaving the list empty or partial.
     */
    public static ArrayList<TribeMemberData> getTribeMembers(long tribeId) {
        Cursor cursor = null;
        ArrayList<TribeMemberData> memberDataList = new ArrayList();
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        try {
            cursor = resolver.query(TribeMemberProvider.CONTENT_URI, null, "tribeId=?", new String[]{String.valueOf(tribeId)}, "nickName desc");
            while (cursor.moveToNext()) {
                memberDataList.add(cursorToTribeMember(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return memberDataList;
    }

    /**
     * The queries pass a null projection, so these fixed indices 0 to 15 assume the provider's
     * full column order; any change there must be matched here. Column 14 maps 0 to not valid and
     * any other value to valid.
     */
    private static TribeData cursorToTribeData(Cursor cursor) {
        boolean valid = true;
        TribeData data = new TribeData();
        data.setRowId(cursor.getLong(0));
        data.setTid(cursor.getLong(1));
        data.setName(cursor.getString(2));
        data.setSign(cursor.getString(3));
        data.setIcon(cursor.getString(4));
        data.setBulletin(cursor.getString(5));
        data.setBulletinLastModified(cursor.getInt(6));
        data.setInfolastModified(cursor.getInt(7));
        data.setRecvFlag(cursor.getInt(8));
        data.setMasterId(cursor.getString(9));
        data.setMemberLevel(cursor.getInt(10));
        data.setMessageMode(cursor.getInt(11));
        data.setRecommender(cursor.getString(12));
        data.setValidCode(cursor.getString(13));
        if (cursor.getInt(14) == 0) {
            valid = false;
        }
        data.setValid(valid);
        data.setSequence(cursor.getInt(15));
        return data;
    }

    /**
     * Relies on the same positional mapping, with columns 0 to 4: row id, uid, nickname, role and
     * tribe id.
     */
    private static TribeMemberData cursorToTribeMember(Cursor cursor) {
        TribeMemberData memberData = new TribeMemberData();
        memberData.setRowId(cursor.getLong(0));
        memberData.setUid(cursor.getString(1));
        memberData.setNick(cursor.getString(2));
        memberData.setRole(cursor.getString(3));
        memberData.setTribeId(cursor.getLong(4));
        return memberData;
    }

    /**
     * Builds "tribeId=N and uid in (?,?,...)" with one placeholder per uid. For example, tribe 7
     * and uids a and b give "tribeId=7 and uid in (?,?)". An empty list yields "in ()" with no
     * arguments.
     */
    public static void deleteTribeMembersByUid(long tribeId, List<String> uidList) {
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        StringBuffer sb = new StringBuffer();
        sb.append("tribeId").append("=").append(tribeId);
        sb.append(" and ").append("uid").append(" in (");
        // uids are bound as selection arguments
        String[] selectionArgs = new String[uidList.size()];
        for (int i = 0; i < uidList.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append("?");
            selectionArgs[i] = uidList.get(i);
        }
        sb.append(")");
        resolver.delete(TribeMemberProvider.CONTENT_URI, sb.toString(), selectionArgs);
    }

    /**
     * Always writes status 0 with an empty validCode and recommender, so every row written from
     * here counts as unjoined and is removed by the next deleteUnjoinedTribes.
     */
    private static ContentValues toTribeValues(Tribe tribe) {
        ContentValues values = new ContentValues();
        values.put("name", tribe.getName());
        values.put("signature", tribe.getSign());
        values.put("id", Long.valueOf(tribe.getTid()));
        values.put("icon", tribe.getIcon());
        values.put("bulletin", tribe.getBulletin());
        values.put("bulletinTimestamp", Integer.valueOf(tribe.getBulletinLastModified()));
        values.put("messageFlag", Integer.valueOf(tribe.getRecvFlag()));
        values.put("messageTimestamp", Integer.valueOf(tribe.getInfolastModified()));
        values.put("masterId", tribe.getMasterId());
        values.put("status", Integer.valueOf(0));
        values.put("validCode", "");
        values.put("recommender", "");
        return values;
    }

    /**
     * The tribe id comes from the parameter, so the row is filed under whichever tribe the caller
     * syncs.
     */
    private static ContentValues toMemberValues(long tribeId, TribeMember member) {
        ContentValues values = new ContentValues();
        values.put("uid", member.getUid());
        values.put("nickName", member.getNick());
        values.put("role", member.getRole());
        values.put("tribeId", Long.valueOf(tribeId));
        return values;
    }

    /**
     * key is used directly as the column name, and only rows whose tribe id equals tribeId are
     * updated.
     */
    public static void updateTribeInt(long tribeId, String key, int value) {
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(key, Integer.valueOf(value));
        resolver.update(TribeProvider.CONTENT_URI, values, "id=?", new String[]{String.valueOf(tribeId)});
    }

    /**
     * Failures are printed and swallowed, so replaceTribes still goes on to merge.
     */
    public static void deleteUnjoinedTribes() {
        try {
            AppContext.getInstance().getContext().getContentResolver().delete(TribeProvider.CONTENT_URI, "status=" + String.valueOf(0), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every tribe row with this id, whatever its status, and then all of that tribe's
     * member rows.
     */
    public static void deleteTribe(long tribeId) {
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        resolver.delete(TribeProvider.CONTENT_URI, "id=" + String.valueOf(tribeId), null);
        deleteAllTribeMembers(tribeId);
    }

    private static void deleteAllTribeMembers(long tribeId) {
        AppContext.getInstance().getContext().getContentResolver().delete(TribeMemberProvider.CONTENT_URI, "tribeId=?", new String[]{String.valueOf(tribeId)});
    }
}
