/*
 * Keeps a local copy of tribes and their members in two content-provider tables, reached through
 * the app-wide ContentResolver. Reads map cursor rows to TribeData and TribeMemberData by fixed
 * column position, and writes build ContentValues keyed by column name. The save paths first load
 * the stored rows into a map keyed by tribe id or uid, then update each incoming item by its row
 * _id or insert it. Deleting or replacing a tribe's data removes its member rows first. TribeData
 * adds local-only fields to Tribe and is Parcelable, so its write and read orders must match field
 * for field.
 */
package com.alibaba.icbu.openatm.provider.datamanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.icbu.openatm.AppContext2;
import com.alibaba.icbu.openatm.provider.table.TribeMemberTable;
import com.alibaba.icbu.openatm.provider.table.TribeTable;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;
import com.alibaba.mobileim.channel.itf.tribe.TribeMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtmTribeDataManager {
    /** The messageFlag of a tribe whose messages are received; 0 means they are blocked. */
    public static final int RECV_FLAG_RECEIVE = 1;

    public AtmTribeDataManager() {
    }

    /**
     * @param tid
     *            whose members to insert
     * @param members
     *            members to insert
     * @return total number of members of this tribe in db
     */
    public static int upsertMembers(long tid, List<TribeMember> members) {
        // Maps each stored member's uid to its row so every incoming member can be matched in one
        // lookup; if two stored rows share a uid, the later one wins.
        HashMap<String, TribeMemberData> dbMmcMap = new HashMap<String, TribeMemberData>();
        List<TribeMemberData> dbMmcs = getMembers(tid);
        for (TribeMemberData mmc : dbMmcs) {
            dbMmcMap.put(mmc.getUid(), mmc);
        }

        // Counts only inserted rows; updated rows are already included in dbMmcs.size().
        int count = 0;
        ContentResolver resolver = AppContext2.getContentResolver();
        for (TribeMember member : members) {
            ContentValues values = buildMemberValues(tid, member);
            TribeMemberData dbMember = dbMmcMap.get(member.getUid());
            if (dbMember != null) {
                // Appending the row _id to the URI targets exactly that row, so no selection is
                // needed.
                resolver.update(Uri.withAppendedPath(TribeMemberTable.CONTENT_URI, String.valueOf(dbMember.get_id())), values, null, null);
            } else {
                resolver.insert(TribeMemberTable.CONTENT_URI, values);
                count++;
            }
        }

        // Total is stored rows plus new inserts, e.g. 5 stored and 3 incoming of which 1 matches
        // gives 5 + 2 = 7; stored members absent from the list still count.
        return dbMmcs.size() + count;
    }

    /**
     * build ContentValues for a tribe member
     *
     * @param tid
     *            the tribe's id
     * @param member
     *            tribe member
     * @return result ContentValues
     */
    private static ContentValues buildMemberValues(long tid, TribeMember member) {
        ContentValues values = new ContentValues();
        values.put("uid", member.getUid());
        values.put("nickName", member.getNick());
        values.put("role", member.getRole());
        values.put("tribeId", tid);
        return values;
    }

    /**
     * build ContentValues for a tribe
     *
     * @param tribe
     *            tribe to insert
     * @return result ContentValues
     */
    private static ContentValues buildTribeValues(Tribe tribe) {
        ContentValues values = new ContentValues();
        values.put("name", tribe.getName());
        values.put("signature", tribe.getSign());
        values.put("id", tribe.getTid());
        values.put("icon", tribe.getIcon());
        values.put("bulletin", tribe.getBulletin());
        values.put("bulletinTimestamp", tribe.getBulletinLastModified());
        values.put("messageFlag", tribe.getRecvFlag());

        values.put("messageTimestamp", tribe.getInfolastModified());
        values.put("masterId", tribe.getMasterId());
        // Every tribe written here gets status 0 (JOIN_IN) and empty validCode and recommender, so
        // an update from saveTribes also resets a stored INVITED row to joined.
        values.put("status", 0);
        values.put("validCode", "");
        values.put("recommender", "");
        return values;
    }

    public static TribeData getTribe(long tid) {
        Cursor cursor = null;
        TribeData tri = null;
        ContentResolver resolver = AppContext2.getContentResolver();

        try {
            // The selection is built by concatenation, but tid is a long, so the text is digits
            // only.
            cursor = resolver.query(TribeTable.CONTENT_URI, null, "id=" + String.valueOf(tid), null, null);
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToNext()) {

                tri = tribeFromCursor(cursor);
            }
        } catch (Exception e) {
            // Any failure during the query or row mapping yields null, the same result as "not
            // found".
            tri = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tri;
    }

    /**
     * Relies on the query using a null projection, so the columns arrive in table order; indices 0
     * to 15 must match that order, and inserting or reordering a column shifts every field read
     * after it.
     */
    private static TribeData tribeFromCursor(Cursor cursor) {
        TribeData tribe = new TribeData();
        tribe.set_id(cursor.getLong(0));
        tribe.setTid(cursor.getLong(1));
        tribe.setName(cursor.getString(2));
        tribe.setSign(cursor.getString(3));
        tribe.setIcon(cursor.getString(4));
        tribe.setBulletin(cursor.getString(5));
        tribe.setBulletinLastModified(cursor.getInt(6));
        tribe.setInfolastModified(cursor.getInt(7));
        tribe.setRecvFlag(cursor.getInt(8));
        tribe.setMasterId(cursor.getString(9));
        tribe.setMembersTimestamp(cursor.getInt(10));
        tribe.setStatus(cursor.getInt(11));
        tribe.setRecommender(cursor.getString(12));
        tribe.setValidCode(cursor.getString(13));
        // Stored as an integer; any nonzero value reads as true.
        tribe.setVibration(cursor.getInt(14) != 0);
        tribe.setMemberCount(cursor.getInt(15));
        return tribe;
    }

    /**
     * Get all tribes in db
     *
     * @return tribe list
     */
    public static ArrayList<TribeData> getAllTribes() {
        Cursor cursor = null;
        ArrayList<TribeData> tribeList = new ArrayList<TribeData>();
        ContentResolver resolver = AppContext2.getContentResolver();

        try {
            // Rows come back sorted by name, descending.
            cursor = resolver.query(TribeTable.CONTENT_URI, null, null, null, "name desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    tribeList.add(tribeFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            // ignored
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tribeList;
    }

    /**
     * columnName goes straight into ContentValues; every row with this tribe id is updated, and
     * none if it is absent.
     */
    public static void updateIntColumn(long tid, String columnName, int value) {
        ContentResolver resolver = AppContext2.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(columnName, value);
        resolver.update(TribeTable.CONTENT_URI, values, "id=?", new String[]{String.valueOf(tid)});
    }

    public static void saveJoinedTribe(long supports, String name, String master, String recommend, String code) {

        TribeData dbTribe = null;
        // Only INVITED rows are searched, so a tribe stored with status 0 is not found here and a
        // second row is inserted for it.
        List<TribeData> dbTribes = getJoinedTribes();
        for (TribeData trb : dbTribes) {
            // No break, so if several rows match, the last one is used.
            if (trb.getTid() == supports) {
                dbTribe = trb;
            }
        }
        ContentResolver resolver = AppContext2.getContentResolver();
        ContentValues values = new ContentValues();
        int code_status;
        values.put("id", supports);
        values.put("name", name);
        // 1 equals TribeData.INVITED; the saved row is marked as an invitation, with its code and
        // recommender.
        code_status = 1;
        values.put("status", code_status);
        values.put("validCode", code);
        values.put("recommender", recommend);
        values.put("masterId", master);
        if (dbTribe == null) {
            resolver.insert(TribeTable.CONTENT_URI, values);
        } else {
            resolver.update(Uri.withAppendedPath(TribeTable.CONTENT_URI, String.valueOf(dbTribe.get_id())), values, null, null);
        }

    }

    /**
     * Every value is stored as a string, whatever the column's declared type.
     */
    public static void updateTribeFields(long tid, HashMap<String, String> fields) {
        ContentResolver resolver = AppContext2.getContentResolver();
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        resolver.update(TribeTable.CONTENT_URI, values, "id=?", new String[]{String.valueOf(tid)});

    }

    /**
     * 同步群组：删除本地状态为0的群组，再将远程群组信息写入本地；旧数据已存在且头像地址以.png/.jpg/.jpeg结尾时，保留旧头像
     *
     * @param tribes
     *            tribe interface list for insert or update
     */
    public static void syncTribes(List<Tribe> tribes) {
        // Runs even when tribes is null, so a null list still clears all joined rows; only INVITED
        // rows remain to be matched by saveTribes.
        deleteNotJoined();
        if (tribes != null) {
            saveTribes(tribes);
        }
    }

    /**
     * Reads columns 0 to 4 by position, under the same null-projection column-order rule as
     * tribeFromCursor.
     */
    private static TribeMemberData memberFromCursor(Cursor cursor) {
        TribeMemberData member = new TribeMemberData();
        member.set_id(cursor.getLong(0));
        member.setUid(cursor.getString(1));
        member.setNick(cursor.getString(2));
        member.setRole(cursor.getString(3));
        member.setTribeId(cursor.getLong(4));

        return member;
    }

    /**
     * Get tribes whose status is INVITED
     *
     * @return tribe list, empty if there are none
     */
    public static ArrayList<TribeData> getJoinedTribes() {
        Cursor cursor = null;
        ArrayList<TribeData> tribeList = new ArrayList<TribeData>();
        ContentResolver resolver = AppContext2.getContentResolver();

        try {
            // The concatenated status is the constant INVITED (1).
            cursor = resolver.query(TribeTable.CONTENT_URI, null, "status=" + String.valueOf(TribeData.INVITED), null,
                    "name desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    tribeList.add(tribeFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            // ignored
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tribeList;
    }

    /**
     * get all members of a tribe
     *
     * @param tribeId
     *            tribe's id
     * @return member list of the tribe
     */
    public static ArrayList<TribeMemberData> getMembers(long tribeId) {
        Cursor cursor = null;
        ArrayList<TribeMemberData> memberList = new ArrayList<TribeMemberData>();
        ContentResolver resolver = AppContext2.getContentResolver();

        try {
            cursor = resolver.query(TribeMemberTable.CONTENT_URI, null, "tribeId=?", new String[]{String.valueOf(tribeId)},
                    "nickName desc");
            // A null cursor throws here; the catch below turns it into an empty list.
            while (cursor.moveToNext()) {
                memberList.add(memberFromCursor(cursor));
            }
        } catch (Exception e) {
            // ignored
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return memberList;
    }

    /**
     * delete members from db
     *
     * @param tid
     *            the tribe's id
     * @param uids
     *            member's uids, for member identification
     */
    public static void deleteMembers(long tid, List<String> uids) {
        // uids must not be null; its size sets the number of placeholders.
        ContentResolver resolver = AppContext2.getContentResolver();
        StringBuffer sb = new StringBuffer();
        // tid is a long, so concatenating it adds only digits.
        sb.append("tribeId").append("=").append(tid);
        sb.append(" and ");
        sb.append("uid").append(" in (");
        String[] args = new String[uids.size()];
        for (int i = 0; i < uids.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            // One placeholder per uid with the values passed as arguments, e.g. tid 7 and uids [a,
            // b] give "tribeId=7 and uid in (?,?)" with args {a, b}.
            sb.append("?");
            args[i] = String.valueOf(uids.get(i));
        }
        sb.append(")");
        resolver.delete(TribeMemberTable.CONTENT_URI, sb.toString(), args);
    }

    /**
     * save the tribes in db
     *
     * @param tribeList
     *            list of tribes to save
     */
    public static <T extends Tribe> void saveTribes(List<T> tribeList) {
        if (tribeList != null) {
            // Loads every stored tribe, INVITED ones included, and indexes them by tribe id, so a
            // later incoming tribe with the same id overwrites nothing in the map and each is
            // matched to the stored row.
            List<TribeData> dbList = getAllTribes();
            HashMap<Long, TribeData> dbMap = new HashMap<Long, TribeData>();
            for (TribeData tribe : dbList) {
                dbMap.put(tribe.getTid(), tribe);
            }
            ContentResolver resolver = AppContext2.getContentResolver();
            for (T tribe : tribeList) {
                TribeData old = dbMap.get(tribe.getTid());
                if (old == null) {
                    ContentValues values = buildTribeValues(tribe);
                    resolver.insert(TribeTable.CONTENT_URI, values);
                } else {
                    String icon = old.getIcon();
                    // An existing stored icon ending in .png, .jpg or .jpeg beats the incoming
                    // one, e.g. stored "a.png" and incoming "b" write "a.png"; setIcon also
                    // changes the caller's Tribe object.
                    if (icon != null && (icon.endsWith(".png") || icon.endsWith(".jpg") || icon.endsWith(".jpeg"))) {
                        tribe.setIcon(icon);
                    }
                    ContentValues values = buildTribeValues(tribe);
                    // The update writes through buildTribeValues, so status is set back to 0 for
                    // the matched row.
                    resolver.update(Uri.withAppendedPath(TribeTable.CONTENT_URI, String.valueOf(old.get_id())), values, null, null);
                }
            }
        }
    }

    /**
     * replace members in db with new
     *
     * @param tid
     *            the tribe's id
     * @param members
     *            new members
     * @return total member count of this tribe in db
     */
    public static int replaceMembers(long tid, List<TribeMember> members) {
        // Members are cleared first, so upsertMembers finds no stored rows and returns just the
        // number inserted.
        deleteMembersOfTribe(tid);
        return upsertMembers(tid, members);
    }

    public static void deleteNotJoined() {
        try {
            // Status 0 is TribeData.JOIN_IN; member rows of the removed tribes are left in place.
            AppContext2.getContentResolver().delete(TribeTable.CONTENT_URI, "status=" + String.valueOf(0), null);
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers such as syncTribes continue.
            e.printStackTrace();
        }
    }

    public static void deleteTribe(long tid) {
        // The tribe row goes first, then its member rows.
        AppContext2.getContentResolver().delete(TribeTable.CONTENT_URI, "id=" + String.valueOf(tid), null);
        deleteMembersOfTribe(tid);
    }

    private static void deleteMembersOfTribe(long tid) {
        AppContext2.getContentResolver().delete(TribeMemberTable.CONTENT_URI, "tribeId=?", new String[]{String.valueOf(tid)});
    }

    /**
     * Adds local state to Tribe: the row _id, join status, invitation data and counters; only some
     * of these are stored in the tribe table.
     */
    public static class TribeData extends Tribe implements Parcelable {
        /**
         * -1 until set from a stored row; the update paths use it to address a single row.
         */
        private long _id = -1;
        private int membersTimestamp;
        /**
         * Not read from the table by tribeFromCursor, so it is carried only through the Parcel.
         */
        private long membersLastSyncTime;
        /**
         * Defaults to joined; 1 (INVITED) marks a pending invitation.
         */
        private int status = JOIN_IN;
        private String validCode;
        private String recommender;
        private boolean vibration;
        /**
         * -1 until a count is set from the table or the Parcel.
         */
        private int memberCount = -1;
        public static final int JOIN_IN = 0;
        public static final int INVITED = 1;

        public TribeData() {
            super();
        }

        public static final Parcelable.Creator<TribeData> CREATOR = new TribeDataCreator();

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one without the
         * other misreads every later field.
         */
        public TribeData(Parcel source) {
            super();
            setTid(source.readLong());
            setName(source.readString());
            setRecvFlag(source.readInt());
            setIcon(source.readString());
            setSign(source.readString());
            setMasterId(source.readString());
            setBulletin(source.readString());
            setInfolastModified(source.readInt());
            setBulletinLastModified(source.readInt());
            set_id(source.readLong());
            setMembersTimestamp(source.readInt());
            setMembersLastSyncTime(source.readLong());
            setStatus(source.readInt());
            setValidCode(source.readString());
            setRecommender(source.readString());
            // The boolean travels as an int, 0 for false and anything else for true.
            setVibration((source.readInt() == 0) ? false : true);
            setMemberCount(source.readInt());
        }

        public long getMembersLastSyncTime() {
            return membersLastSyncTime;
        }

        public int getMembersTimestamp() {
            return membersTimestamp;
        }

        public long get_id() {
            return _id;
        }

        public int describeContents() {
            return 0;
        }

        public void set_id(long id) {
            _id = id;
        }

        public void setMembersTimestamp(int membersTimestamp) {
            this.membersTimestamp = membersTimestamp;
        }

        public void setMembersLastSyncTime(long membersLastSyncTime) {
            this.membersLastSyncTime = membersLastSyncTime;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(getTid());
            dest.writeString(getName());
            dest.writeInt(getRecvFlag());
            dest.writeString(getIcon());
            dest.writeString(getSign());
            dest.writeString(getMasterId());
            dest.writeString(getBulletin());
            dest.writeInt(getInfolastModified());
            dest.writeInt(getBulletinLastModified());
            dest.writeLong(get_id());
            dest.writeInt(getMembersTimestamp());
            dest.writeLong(getMembersLastSyncTime());
            // Writes the field directly, since TribeData has no status getter.
            dest.writeInt(status);
            dest.writeString(getValidCode());
            dest.writeString(getRecommender());
            // Written as 1 or 0 to match the int read in the Parcel constructor.
            dest.writeInt(isVibration() ? 1 : 0);
            dest.writeInt(getMemberCount());
        }

        /**
         * True only for status 0; INVITED and any other value give false.
         */
        public boolean hasJoinIn() {
            return status == JOIN_IN;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getValidCode() {
            return validCode;
        }

        public void setValidCode(String validCode) {
            this.validCode = validCode;
        }

        public String getRecommender() {
            return recommender;
        }

        public void setRecommender(String recommender) {
            this.recommender = recommender;
        }

        public boolean isVibration() {
            return vibration;
        }

        public void setVibration(boolean vibration) {
            this.vibration = vibration;
        }

        @Override
        public int getMemberCount() {
            return memberCount;
        }

        @Override
        public void setMemberCount(int count) {
            memberCount = count;
        }

        /**
         * Copies only the fields shared with Tribe; _id, status, invitation data and counters keep
         * their local values.
         */
        public void update(Tribe tribe) {
            setTid(tribe.getTid());
            setName(tribe.getName());
            setRecvFlag(tribe.getRecvFlag());
            setIcon(tribe.getIcon());
            setSign(tribe.getSign());
            setMasterId(tribe.getMasterId());
            setBulletin(tribe.getBulletin());
            setInfolastModified(tribe.getInfolastModified());
            setBulletinLastModified(tribe.getBulletinLastModified());
        }
    }
}
