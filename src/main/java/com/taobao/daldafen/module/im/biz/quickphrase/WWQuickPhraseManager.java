/*
 * Keeps each account's quick-reply phrases and their groups in step between a remote service and
 * the local database, and turns them into ordered (group, phrases) pairs for display. Create,
 * update and delete go to the remote service first and touch local rows only when the reply
 * succeeds, then store the server's new version number. A remote load copies local usage counts
 * onto the fetched phrases and replaces the account's stored rows in one batch. It then groups the
 * fetched lists through pickPhrase, the same grouping a local load applies to database rows. The
 * last refresh time and the version live in per-account preferences keyed by the long nick.
 */
package com.taobao.daldafen.module.im.biz.quickphrase;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.openatm.util.ImLog;
import com.taobao.daldafen.module.im.domain.SolutionGroup;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;
import com.taobao.steelorm.dao.DBProvider;
import com.taobao.steelorm.dao.utils.ContentOpBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WWQuickPhraseManager {
    private final static String sTAG = "WWQuickPhraseManager";

    /**
     * Shared database handle; every query, insert, update and delete here is scoped by the
     * LONG_NICK column.
     */
    private final DBProvider dbProvider;
    /**
     * Remote calls go through this, created once per manager as MtopQuickPhraseImpl.
     */
    private final IQuickPhrase quickPhrase;
    /**
     * Twelve hours in milliseconds: 1000 * 60 * 60 * 12 = 43,200,000.
     */
    private static final long LOCAL_EXPIRED_TIME = 1000 * 60 * 60 * 12;

    /**
     * Preference key for the last successful remote fetch time, written by setRefreshTime and read
     * by isLocalExpired.
     */
    private static final String KEY_LOCAL_TIME = "qphrase_ref_time";

    /**
     * Preference key for the server version stored after a successful write or a completed reload.
     */
    private static final String KEY_VERSION = "qphrase_ver";
    private static final String KEY_MERGED = "key_merged";

    public static final String FROM = "qianniuandroid";
    public static final String SITE = "icbu";
    private static final int RECENTLY_REPLY_LIMIT = 10;

    public WWQuickPhraseManager() {
        this.dbProvider = DBManager.getDBProvider();
        this.quickPhrase = new MtopQuickPhraseImpl();
    }



    /**
     * Converts a remote reply into a TreeMap from group entries (key group id, content group name)
     * to phrase entries (key phrase id, content text), and returns an empty map when the reply,
     * its result or the grouped list is missing. The map orders and matches keys only through
     * MergeEntity.compareTo, which looks at the name. So two groups with the same name share one
     * key, and the later pair overwrites the earlier value. A null phrase list maps its group to
     * null.
     */
    private static TreeMap<MergeEntity, ArrayList<MergeEntity>> getGroupPhrases(@Nullable APIResult<PhraseResult> apiResult, int sourceType) {
        TreeMap<MergeEntity, ArrayList<MergeEntity>> treeMap = new TreeMap<>();
        if (apiResult == null || apiResult.getResult() == null) {
            return treeMap;
        }

        List<Pair<SolutionGroup, List<WWQuickPhrase>>> quickPhraseLists = pickPhrase(apiResult.getResult().quickPhraseList,
                apiResult.getResult().solutionGroupList, sourceType);
        if (quickPhraseLists == null || quickPhraseLists.size() <= 0) {
            return treeMap;
        }

        for (Pair<SolutionGroup, List<WWQuickPhrase>> quickPhrasePair : quickPhraseLists) {
            if (quickPhrasePair.first == null && quickPhrasePair.second == null) {
                continue;
            }
            if (quickPhrasePair.first == null) {  // first null;
                String groupName = "";
                ArrayList<MergeEntity> newQphrases = new ArrayList<>();
                for (WWQuickPhrase phrase : quickPhrasePair.second) {
                    newQphrases.add(new MergeEntity(phrase.getId(), phrase.getContent()));
                }
                treeMap.put(new MergeEntity(groupName), newQphrases);
            } else {
                if (quickPhrasePair.second == null) {  // second null;
                    String groupName = quickPhrasePair.first.getName();
                    if (TextUtils.isEmpty(groupName)) {
                        groupName = "";
                    }
                    treeMap.put(new MergeEntity(quickPhrasePair.first.getGroupId(), groupName), null);
                } else {  // both not null;
                    String groupName = quickPhrasePair.first.getName();
                    if (TextUtils.isEmpty(groupName)) {
                        groupName = "";
                    }

                    ArrayList<MergeEntity> newQphrases = new ArrayList<>();
                    for (WWQuickPhrase phrase : quickPhrasePair.second) {
                        newQphrases.add(new MergeEntity(phrase.getId(), phrase.getContent()));
                    }
                    treeMap.put(new MergeEntity(quickPhrasePair.first.getGroupId(), groupName), newQphrases);
                }
            }
        }

        return treeMap;
    }
    /**
     * Buckets phrases by group id, then walks the groups in sorted order and attaches each group's
     * bucket; it returns null only when both lists are null. Example with sourceType 1: phrases in
     * groups 5, 7 and -1 with groups [5] yield (5, its phrases) then (-1, its phrases). The
     * phrases of group 7 have no matching group and are dropped. A group with no phrases gets a
     * null list, not an empty one.
     */
    @Nullable
    private static List<Pair<SolutionGroup, List<WWQuickPhrase>>> pickPhrase(List<WWQuickPhrase> phraseList,
                                                                             List<SolutionGroup> groupList, int sourceType) {
        if (phraseList == null && groupList == null) {
            return null;
        }

        if (groupList == null) {
            groupList = new ArrayList<>();
        }

        LongSparseArray<ArrayList<WWQuickPhrase>> pickPhraseList = new LongSparseArray<>();

        if (phraseList != null) {
            // Any sourceType other than 1 or 2, such as the -1 used by requestQuickPhrase, keeps
            // every phrase.
            for (WWQuickPhrase wwQuickPhrase : phraseList) {
                // source type 2 keeps only team data, source type 1 only non-team data
                if (sourceType == 2) {
                    if (wwQuickPhrase.getIsTeamData() != 1) {
                        continue;
                    }
                } else if (sourceType == 1) {
                    if (wwQuickPhrase.getIsTeamData() != 0) {
                        continue;
                    }
                }
                ArrayList<WWQuickPhrase> quickphraselist = pickPhraseList.get(wwQuickPhrase.getGroupId());
                if (quickphraselist == null) {
                    quickphraselist = new ArrayList<>();
                    pickPhraseList.put(wwQuickPhrase.getGroupId(), quickphraselist);
                }
                quickphraselist.add(wwQuickPhrase);
            }
        }

        List<Pair<SolutionGroup, List<WWQuickPhrase>>> quickPhraseLists = new ArrayList<>(groupList.size());
        // Sorts the caller's list in place by SolutionGroup's own ordering, so a list passed in
        // comes back reordered.
        Collections.sort(groupList);

        for (SolutionGroup solutionGroupEntity : groupList) {
            // Group types use the same codes as the phrase filter; for other source types every
            // group is kept.
            if ((sourceType == 2 || sourceType == 1) && solutionGroupEntity.getType() != sourceType) {
                continue;
            }
            List<WWQuickPhrase> quickPhrases = pickPhraseList.get(solutionGroupEntity.getGroupId());
            // Removing the bucket means each group's phrases are claimed once; if a real group has
            // id -1, it takes the -1 bucket and the trailing pair below gets null.
            pickPhraseList.delete(solutionGroupEntity.getGroupId());
            if (quickPhrases != null) {
                // Phrases within a group follow WWQuickPhrase's own ordering.
                Collections.sort(quickPhrases);
            }
            quickPhraseLists.add(new Pair<>(solutionGroupEntity, quickPhrases));
        }

        // 分组后还有自定义分组没有找到组的话 添加到自定义组下
        List<WWQuickPhrase> nullGroupQuickPhrases = pickPhraseList.get(-1L);
        if (nullGroupQuickPhrases != null) {
            Collections.sort(nullGroupQuickPhrases);
        }
        // The synthetic group has id -1, sort weight -1 and no name set; its pair is appended last
        // even when it has no phrases.
        SolutionGroup solutionGroupEntity = new SolutionGroup();
        solutionGroupEntity.setSortWeight(-1);
        solutionGroupEntity.setGroupId(-1L);
        quickPhraseLists.add(new Pair<>(solutionGroupEntity, nullGroupQuickPhrases));
        return quickPhraseLists;
    }




    /**
     * 创建一个用户自定义的系统回复
     */
    public boolean createQuickPhrase(String longNick, long userId, WWQuickPhrase wwQuickPhrase) {
        // Sends a one-element JSON array of content, code and group id; the phrase id comes back
        // from the server.
        JSONArray jsonArray = new JSONArray();
        JSONObject singleJsonObject = new JSONObject();
        try {
            singleJsonObject.put("content", wwQuickPhrase.getContent());
            singleJsonObject.put("code", wwQuickPhrase.getCode());
            singleJsonObject.put("groupId", wwQuickPhrase.getGroupId());
            jsonArray.put(singleJsonObject);
        } catch (JSONException e) {
            ImLog.eMsg(sTAG, "createQuickPhrase failed." + e.getMessage());
        }

        APIResult<PhraseResult> result = requestCreatePhrase(longNick, userId, jsonArray.toString());
        if (result.isSuccess() && result.getResult() != null) {
            PhraseResult phraseResult = result.getResult();
            if (phraseResult.quickPhraseList == null || phraseResult.quickPhraseList.size() <= 0) {
                ImLog.eMsg(sTAG, "createQuickPhrase failed for quickPhraseList is null.");
                return false;
            }

            // The server's copy of the new phrase gets the locally entered text and is marked
            // modifiable before it is stored.
            WWQuickPhrase quickPhrase = phraseResult.quickPhraseList.get(0);
            quickPhrase.setContent(wwQuickPhrase.getContent());
            quickPhrase.setCanModify(1);

            // Every returned phrase is inserted, then the reply's version is stored so the next
            // remote load asks from that version.
            dbProvider.insertTx(phraseResult.quickPhraseList);
            setVersion(longNick, phraseResult.version);
            return true;
        } else {
            ImLog.eMsg(sTAG, "createQuickPhrase failed.");
            return false;
        }
    }

    /**
     * 删除系统消息
     */
    public boolean deleteQuickPhrase(String longNick, long userId, Long... phraseIds) {
        // The server returns the new version number. Local rows are removed only after success,
        // one delete per id; with no ids, only the version changes.
        APIResult<Long> result = requestDeletePhrases(userId, phraseIds);
        if (result.isSuccess() && result.getResult() != null) {
            setVersion(longNick, result.getResult());

            for (Long id : phraseIds) {
                dbProvider.delete(WWQuickPhrase.class, "LONG_NICK = ? and PHRASE_ID = ? ",
                        new String[]{longNick, id + ""});
            }
            return true;
        } else {
            ImLog.eMsg(sTAG, "deleteQuickPhrase failed.");
            return false;
        }
    }

    /**
     * 数据是否本地过期，待更新
     */
    public boolean isLocalExpired(String longNick) {
        // A missing time reads as 0, so an account never refreshed counts as expired. Example: a
        // fetch 13 hours ago gives 46,800,000 ms, above 43,200,000, so true; exactly 12 hours
        // gives false.
        long lastTime = PriviVel.account(longNick, true).getLong(KEY_LOCAL_TIME, 0);
        long subValue = System.currentTimeMillis() - lastTime;
        return subValue > LOCAL_EXPIRED_TIME ? true : false;
    }

    /**
     * 加载本地快捷短语
     *
     * @return 转换为均匀的分组的消息对列
     */
    public List<Pair<SolutionGroup, List<WWQuickPhrase>>> loadLocalQuickPhrase(String longNick, int sourceType) {
        // Same grouping as a remote load but fed from the database. Only groups of type 1 or 2 are
        // read, so phrases of any other group drop out unless they are filed under -1.
        List<WWQuickPhrase> quickPhraseList = queryQuickPhraseList(longNick);
        List<SolutionGroup> groupList = queryPhraseGroupList(longNick);
        return pickPhrase(quickPhraseList, groupList, sourceType);
    }

    /**
     * 加载远端短语，至本地
     */
    public List<Pair<SolutionGroup, List<WWQuickPhrase>>> loadRemoteQuickPhrase(String longNick,
                                                                                long userId, int sourceType, long version) {
        // Returns null when the request fails, an empty list when the reply holds no phrase list,
        // and the grouped remote lists otherwise.
        APIResult<PhraseResult> result = requestQuickPhrase(userId, longNick, sourceType, version);
        if (result.isSuccess() && result.getResult() != null) {
            PhraseResult phraseResult = result.getResult();

            // The refresh time is stamped on any successful reply, before the database write and
            // even when nothing changed.
            setRefreshTime(longNick);
            if (phraseResult.quickPhraseList != null) {
                String cond = SqlUtils.buildAnd("LONG_NICK");
                String[] condValues = {String.valueOf(longNick)};
                ContentOpBuilder contentOpBuilder = ContentOpBuilder.create("com.alibaba.icbu.app.seller");
                // Groups of types 1 and 2 are deleted and reinserted only when the reply carries a
                // group list; otherwise the stored groups stay.
                if (phraseResult.solutionGroupList != null) {
                    contentOpBuilder.addDeleteInsertTx(SolutionGroup.class, phraseResult.solutionGroupList,
                            "LONG_NICK=? and TYPE in (?,?)",
                            new String[]{String.valueOf(longNick), String.valueOf(2), String.valueOf(1)});
                }
                // Both replacements run in one batch. All of the account's phrase rows are deleted
                // and replaced by the fetched ones, which requestQuickPhrase has given local usage
                // counts where ids match.
                int result2 = dbProvider.applyBatch(contentOpBuilder.addDeleteInsertTx(WWQuickPhrase.class,
                        phraseResult.quickPhraseList, cond, condValues).getOperations());
                // A result below 2 is logged and the version is left unchanged, so the next call
                // asks again from the old version.
                if (result2 < 2) {
                    ImLog.eMsg(sTAG, "loadRemoteQuickPhrase failed when insert data to db.");
                } else {
                    setVersion(longNick, phraseResult.version);
                }
                // Grouping uses the fetched lists, not a fresh database read; a null group list is
                // treated as empty.
                return pickPhrase(phraseResult.quickPhraseList, phraseResult.solutionGroupList, sourceType);
            }
            // A reply with no phrases but a positive version is logged as unchanged data.
            if (phraseResult.version > 0) {
                ImLog.eMsg(sTAG, "loadRemoteQuickPhrase failed, remote is same as local.");
            }

            return new ArrayList<>();
        } else {
            ImLog.eMsg(sTAG, "loadRemoteQuickPhrase failed." + result.getErrorCode() + ","
                    + result.getErrorString());
        }
        return null;
    }

    /**
     * Reads only group types 2 and 1, the same types the remote load replaces.
     */
    public List<SolutionGroup> queryPhraseGroupList(String longNick) {
        return dbProvider.queryForList(SolutionGroup.class, "LONG_NICK=? and TYPE in (?,?)",
                new String[]{String.valueOf(longNick), String.valueOf(2), String.valueOf(1)}, null);
    }

    public List<WWQuickPhrase> queryQuickPhraseList(String longNick) {
        // Returns all phrases of the account regardless of the team flag; pickPhrase does the
        // filtering.
        return dbProvider.queryForList(WWQuickPhrase.class, SqlUtils.buildAnd("LONG_NICK"), new String[]{longNick}, null);
    }

    public List<WWQuickPhrase> queryRecentlyPhraseList(String longNick) {
        // Up to ten phrases used at least once, most used first.
        return dbProvider.rawQueryForList(WWQuickPhrase.class, "SELECT * FROM WW_QUICK_PHRASE WHERE LONG_NICK = ? and USAGE_COUNT > 0 order by USAGE_COUNT desc limit 10", new String[]{longNick + ""});
    }

    public APIResult<PhraseResult> requestQuickPhrase(long appKey, String longNick, int sourceType, long version) {
        // Usage counts are kept only in the local rows, so they are copied onto the fetched
        // phrases before loadRemoteQuickPhrase replaces those rows.
        APIResult<PhraseResult> result = quickPhrase.requestQuickPhrase(appKey, longNick, version);
        if (result != null && result.getResult() != null && result.getResult().quickPhraseList != null) {
            // Source type -1 keeps every phrase, but only phrases in a stored type 1 or 2 group or
            // under group -1 reach the loop below. Usage counts of other phrases are not carried
            // over.
            List<Pair<SolutionGroup, List<WWQuickPhrase>>> list = loadLocalQuickPhrase(longNick, -1);

            // carry the local usage counts over to the remote phrases
            for (Pair<SolutionGroup, List<WWQuickPhrase>> pair : list) {
                if (pair == null || pair.second == null) {
                    continue;
                }

                for (WWQuickPhrase q : pair.second) {
                    if (q == null) {
                        continue;
                    }

                    for (WWQuickPhrase result2 : result.getResult().quickPhraseList) {
                        if (result2 == null) {
                            continue;
                        }

                        // Matches by phrase id using long values, since == on two Long objects
                        // compares references. Example: local phrase 42 with usage 7 gives remote
                        // phrase 42 a usage count of 7. Remote phrases with no local match keep
                        // the count they arrived with.
                        if (result2.getPhraseId() != null && q.getPhraseId() != null &&
                                result2.getPhraseId().longValue() == q.getPhraseId().longValue()) {
                            result2.setUsageCount(q.getUsageCount());
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 修改系统消息
     */
    public boolean updateQuickPhrase(String longNick, long userId, WWQuickPhrase wwQP) {
        JSONArray jsonArray = new JSONArray();
        JSONObject singleJsonObject = new JSONObject();
        try {
            // Unlike create, the payload carries the existing phrase id so the server edits that
            // phrase.
            singleJsonObject.put("id", wwQP.getPhraseId());
            singleJsonObject.put("content", wwQP.getContent());
            singleJsonObject.put("code", wwQP.getCode());
            singleJsonObject.put("groupId", wwQP.getGroupId());
            jsonArray.put(singleJsonObject);
        } catch (JSONException e) {
            ImLog.eMsg(sTAG, "updateQuickPhrase failed." + e.getMessage());
        }
        APIResult<Long> updateResult = requestUpdatePhrase(userId, jsonArray.toString());
        if (updateResult.isSuccess() && updateResult.getResult() != null) {
            // The new version is stored under the longNick argument, while the row update below
            // matches the phrase's own long nick.
            setVersion(longNick, updateResult.getResult());
            // Only text and usage count are written locally; changes to code and group id reach
            // the server but not the stored row.
            ContentValues cv = new ContentValues();
            cv.put("CONTENT", wwQP.getContent());
            cv.put("USAGE_COUNT", wwQP.getUsageCount());

            dbProvider.update(WWQuickPhrase.class, cv, "LONG_NICK = ? and PHRASE_ID = ? ",
                    new String[]{wwQP.getLongNick(), wwQP.getPhraseId() + ""});
            return true;
        } else {
            ImLog.eMsg(sTAG, "updateQuickPhrase failed.");
            return false;
        }
    }

    public boolean updateQuickPhraseLocal(WWQuickPhrase wwQP) {
        // Writes the whole entity to its local row without any remote call; returns true when at
        // least one row matched.
        int count = dbProvider.updateByEntity(wwQP, "LONG_NICK = ? and PHRASE_ID = ? ",
                new String[]{wwQP.getLongNick(), wwQP.getPhraseId() + ""});
        return count > 0;
    }

    public static long getVersion(String longNick) {
        // Returns 0 when no version has been stored yet.
        return PriviVel.account(longNick).getLong(KEY_VERSION, 0);
    }

    private void setRefreshTime(String longNick) {
        PriviVel.account(longNick, true).putLong(KEY_LOCAL_TIME, System.currentTimeMillis());
    }

    public static void setVersion(String longNick, long version) {
        // Called after every successful create, update and delete, and by a remote load only when
        // its batch reports at least 2 results.
        PriviVel.account(longNick).putLong(KEY_VERSION, version);
    }

    public APIResult<PhraseResult> requestCreatePhrase(String longNick, long userId, String content) {
        return quickPhrase.requestCreatePhrase(longNick, userId, content);
    }

    public APIResult<Long> requestDeletePhrases(long userId, Long... phraseIds) {
        return quickPhrase.requestDeletePhrases(userId, phraseIds);
    }

    public APIResult<Long> requestUpdatePhrase(long userId, String content) {
        return quickPhrase.requestUpdatePhrase(userId, content);
    }

    /**
     * Pairs a key object with display text for the TreeMap in getGroupPhrases; ordering uses only
     * the text, while equality uses both.
     */
    public static class MergeEntity implements Comparable<MergeEntity> {
        public Object key;
        public String content;

        public MergeEntity(String val) {
            content = val;
        }

        public MergeEntity(Object key, String val) {
            this.key = key;
            this.content = val;
        }

        @Override
        public int compareTo(MergeEntity mergeEntity) {
            // A null content sorts first; when both contents are null, this returns -1 whichever
            // way round they are compared.
            if (content == null) {
                return -1;
            } else if (mergeEntity.content == null) {
                return 1;
            }

            return content.compareTo(mergeEntity.content);
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            MergeEntity that = (MergeEntity) o;
            // Equality includes the key, so two entries can be unequal here yet compare as 0, and
            // a TreeMap follows compareTo.
            return Objects.equals(content, that.content) &&
                    Objects.equals(key, that.key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(content, key);
        }
    }
}
