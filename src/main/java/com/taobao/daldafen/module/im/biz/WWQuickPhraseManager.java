/*
 * Keeps each account's quick reply phrases and their groups in the local database and keeps them
 * in step with remote TOP API calls. loadRemoteQuickPhrase fetches through requestQuickPhrase,
 * whose PhraseApiParser builds the entities. It copies local usage counts onto the fetched
 * phrases, replaces the account's stored rows in one batch and saves the returned version.
 * loadLocalQuickPhrase reads the same rows back, and both paths are grouped by pickPhrase. Create,
 * update and delete send a JSON array to the server and change the local rows only when the call
 * succeeds, storing the version it returns.
 */
package com.taobao.daldafen.module.im.biz;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.util.Pair;
import android.util.SparseArray;

import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.network.net.parser.NumberApiParser;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.taobao.daldafen.module.im.domain.SolutionGroup;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;
import com.taobao.steelorm.dao.DBProvider;
import com.taobao.steelorm.dao.utils.ContentOpBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WWQuickPhraseManager {
    private static final String sTAG = "WWQuickPhraseManager";

    /**
     * Per-account preference keys: one holds the last server version, the other the time of the
     * last successful remote fetch.
     */
    private static final String KEY_VERSION = "qphrase_ver";
    private static final String KEY_LOCAL_TIME = "qphrase_ref_time";
    /**
     * 12 * 3600 * 1000 = 43,200,000 ms, which is twelve hours.
     */
    private static final long LOCAL_EXPIRED_TIME = 12 * 3600 * 1000;

    private DBProvider dbProvider = DBManager.getDBProvider();

    NetProviderProxy netProvider = NetProviderProxy.getInstance();

    private static final String FROM = "qianniuandroid";

    /**
     * A missing refresh time reads as 0, so an account that was never refreshed counts as expired;
     * one refreshed 13 hours ago gives 46,800,000 > 43,200,000, which is also expired.
     */
    public boolean isLocalExpired(String longNick) {
        long localTime = PriviVel.account(longNick, true).getLong(KEY_LOCAL_TIME, 0L);
        return System.currentTimeMillis() - localTime > LOCAL_EXPIRED_TIME;
    }

    /**
     * Called only from loadRemoteQuickPhrase, after the fetch succeeds and before anything is
     * written to the database.
     */
    private void setRefreshTime(String longNick) {
        PriviVel.account(longNick, true).putLong(KEY_LOCAL_TIME, System.currentTimeMillis());
    }

    /**
     * Returns -1 when no version was stored; requestQuickPhrase treats -1 as "send no version
     * parameter".
     */
    public long getVersion(String longNick) {
        return PriviVel.account(longNick).getLong(KEY_VERSION, -1L);
    }

    private void setVersion(String longNick, long version) {
        PriviVel.account(longNick).putLong(KEY_VERSION, version);
    }

    /**
     * Returns every stored phrase of the account, in every group and of both team and own kinds.
     */
    public List<WWQuickPhrase> queryQuickPhraseList(String longNick) {
        String selectSql = SqlUtils.buildAnd("LONG_NICK");
        String[] args = {longNick};
        List<WWQuickPhrase> allPhraseList = dbProvider.queryForList( WWQuickPhrase.class, selectSql, args,null);
        return allPhraseList;
    }

    private final int RECENTLY_REPLY_LIMIT=10;//最近常用短语显示条数

    /**
     * Only phrases used at least once, most used first, at most ten rows, filtered by the
     * account's LONG_NICK.
     */
    public List<WWQuickPhrase> queryRecentlyPhraseList(String longNick){
        String args[] = new String[]{""+longNick};
        String sql = "SELECT * FROM WW_QUICK_PHRASE WHERE LONG_NICK = ? and USAGE_COUNT > 0 order by USAGE_COUNT desc limit 10";
        List<WWQuickPhrase> mWWQuickPhrases = dbProvider.rawQueryForList(WWQuickPhrase.class,sql,args);
        return mWWQuickPhrases;
    }

    /**
     * Only groups of type 2 or 1 are returned; loadRemoteQuickPhrase deletes with the same filter,
     * so groups of other types are neither read nor replaced.
     */
    public List<SolutionGroup> queryPhraseGroupList(String longNick) {
        // group types: 2 = team, 1 = my
        String[] args = new String[3];
        args[0] = String.valueOf(longNick);
        args[1] = String.valueOf(2);
        args[2] = String.valueOf(1);

        return dbProvider.queryForList(SolutionGroup.class, "LONG_NICK=? and TYPE in (?,?)",
                args, null);
    }

    /**
     * A version of -1 leaves the version parameter out of the request.
     */
    public APIResult<PhraseResult> requestQuickPhrase(long userId, String longNick, long version) {
        Map<String, String> params = new HashMap<>();
        params.put("from", FROM);
        if (version!=-1) {
            params.put("version", String.valueOf(version));
        }

        APIResult<PhraseResult> result = netProvider.requestTopApi(userId, TOP_API.GET_QUICK_PHRASE, params,
                new PhraseApiParser(longNick, userId, TOP_API.GET_QUICK_PHRASE.responseJsonKey));
        // A failed call, an empty parse or a package without phrases is handed back unchanged,
        // with no usage merge.
        if (result == null || result.getResult() == null || result.getResult().quickPhraseList == null) {
            return result;
        }
        // keep the locally counted usage of each phrase
        List<Pair<SolutionGroup, List<WWQuickPhrase>>> localQuickPhrase = loadLocalQuickPhrase(
                longNick, -1);
        // The USAGE_COUNT values are counted on the device. Without this copy, the
        // delete-and-insert in loadRemoteQuickPhrase would store the fetched phrases without their
        // local counts. Every local phrase is compared with every remote one, so the cost is local
        // × remote.
        for (Pair<SolutionGroup, List<WWQuickPhrase>> localPhrase : localQuickPhrase) {
            if (localPhrase == null || localPhrase.second == null) {
                continue;
            }
            for (WWQuickPhrase singleLocalPhrase : localPhrase.second) {
                if (singleLocalPhrase == null) {
                    continue;
                }
                for (WWQuickPhrase singleRemotePhrase : result.getResult().quickPhraseList) {
                    if (singleRemotePhrase == null || singleRemotePhrase.getPhraseId() == null || singleLocalPhrase.getPhraseId() == null) {
                        continue;
                    }
                    // The ids are Long objects, so they are compared through longValue(); == on
                    // the boxed values would compare references.
                    if (singleRemotePhrase.getPhraseId().longValue() == singleLocalPhrase.getPhraseId().longValue()) {
                        singleRemotePhrase.setUsageCount(singleLocalPhrase.getUsageCount());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Pass type -1 to keep every phrase and group, because pickPhrase filters only for 1 or 2.
     */
    public List<Pair<SolutionGroup, List<WWQuickPhrase>>> loadLocalQuickPhrase(String longNick, int type) {
        List<WWQuickPhrase> phrases = queryQuickPhraseList(longNick);
        List<SolutionGroup> groups = queryPhraseGroupList(longNick);
        return pickPhrase(phrases, groups, type);
    }

    /**
     * Returns null when the call fails or when the server sends no phrase list. Otherwise it
     * returns the grouped server data, not a fresh read of the database.
     */
    public List<Pair<SolutionGroup, List<WWQuickPhrase>>> loadRemoteQuickPhrase(
            String longNick, long userId, int type, long version) {
        APIResult<PhraseResult> phraseApiResult = requestQuickPhrase(userId, longNick, version);
        if (!phraseApiResult.isSuccess() || phraseApiResult.getResult() == null) {
            LogUtil.e(sTAG, "loadRemoteQuickPhrase failed." + phraseApiResult.getErrorCode() + "," + phraseApiResult.getErrorString());
            return null;
        }
        PhraseResult phraseResult = phraseApiResult.getResult();

        // The refresh time is updated even when the server sends no phrases, so isLocalExpired is
        // reset by any successful call.
        setRefreshTime(longNick);

        if (phraseResult.quickPhraseList != null) {
            String selectSql = SqlUtils.buildAnd("LONG_NICK");
            String[] args = {String.valueOf(longNick)};
            // The builder collects the group replacement first and then the phrase replacement,
            // and both are applied by one applyBatch call.
            ContentOpBuilder opBuilder = ContentOpBuilder
                    .create("com.alibaba.icbu.app.seller");
            // Stored groups are replaced only when the response carried a group list; otherwise
            // the existing groups stay alongside the new phrases.
            if (phraseResult.solutionGroupList != null) {
                String[] args1 = new String[3];
                args1[0] = String.valueOf(longNick);
                args1[1] = String.valueOf(2);
                args1[2] = String.valueOf(1);
                opBuilder.addDeleteInsertTx(SolutionGroup.class, phraseResult.solutionGroupList,
                        "LONG_NICK=? and TYPE in (?,?)", args1);
            }
            ArrayList<ContentProviderOperation> operations = opBuilder.addDeleteInsertTx(
                    WWQuickPhrase.class, phraseResult.quickPhraseList,
                    selectSql, args).getOperations();
            int result = dbProvider.applyBatch(operations);
            // The new version is stored only when applyBatch reports 2 or more, so a short write
            // keeps the previous version. The grouped result below is returned in either case.
            if (result < 2) {
                LogUtil.e(sTAG, "loadRemoteQuickPhrase failed when insert data to db.");
            } else {
                setVersion(longNick, phraseResult.version);
            }

            return pickPhrase(phraseResult.quickPhraseList, phraseResult.solutionGroupList, type);
        } else {
            // A positive version with no phrase list is only logged; the stored version and rows
            // are left as they are.
            if (phraseResult.version > 0) {
                LogUtil.e(sTAG, "loadRemoteQuickPhrase failed, remote is same as local.");
            }
            return null;
        }
    }

    /**
     * The result is null only when both lists are null. Phrases are bucketed by group id, the
     * groups are sorted in place and each kept group is paired with its bucket, which may be null.
     * One pair for group -1 always comes last. For example, phrases in groups 3, 3 and -1 with
     * groups [3, 5] and type -1 give (3, two phrases), (5, null) and (-1, one phrase). Phrases
     * whose group id is neither listed nor -1 are left out.
     */
    private List<Pair<SolutionGroup, List<WWQuickPhrase>>> pickPhrase(
            List<WWQuickPhrase> phrases, List<SolutionGroup> groups, int type) {

        if (phrases != null || groups != null) {
            if (groups == null) {
                groups = new ArrayList<>();
            }

            SparseArray<ArrayList<WWQuickPhrase>> phraseArray = new SparseArray<>();

            if (phrases != null) {
                // type 2 keeps team phrases only, type 1 keeps own phrases only
                for (WWQuickPhrase phrase : phrases) {
                    // Type 2 keeps only phrases with isTeamData 1, type 1 keeps only those with 0,
                    // and any other type keeps all of them.
                    if ((type == 2 && phrase.getIsTeamData() != 1)
                            || (type == 1 && phrase.getIsTeamData() != 0)) {
                        continue;
                    }
                    // The SparseArray key is the group id narrowed to int; the parser reads group
                    // ids with optInt, so parsed ids fit.
                    ArrayList<WWQuickPhrase> singleGroup = phraseArray.get(phrase.getGroupId().intValue());
                    if (singleGroup == null) {
                        singleGroup = new ArrayList<>();
                        phraseArray.put(phrase.getGroupId().intValue(), singleGroup);
                    }
                    singleGroup.add(phrase);
                }
            }
            List<Pair<SolutionGroup, List<WWQuickPhrase>>> pairList = new ArrayList<>(groups.size());
            // Collections.sort reorders the caller's list, which for the remote path is the
            // PhraseResult's own group list, using SolutionGroup's natural order.
            Collections.sort(groups);
            for (SolutionGroup group : groups) {
                // Groups use the same type codes as the phrase filter, but here they are compared
                // with the group's own TYPE.
                if ((type == 2 || type == 1)
                        && group.getType() != type) {
                    continue;
                }
                List<WWQuickPhrase> myGroupList = phraseArray.get(group.getGroupId().intValue());
                // The bucket is removed once it is claimed; afterwards only the -1 bucket is read,
                // so leftover buckets of unknown groups are discarded.
                phraseArray.delete(group.getGroupId().intValue());
                if (myGroupList != null) {
                    Collections.sort(myGroupList);
                }
                pairList.add(new Pair<>(group, myGroupList));
            }
            // Tagged -1 for phrases not referenced in group data
            List<WWQuickPhrase> ungroupedPhrases = phraseArray.get(-1);
            if (ungroupedPhrases != null) {
                Collections.sort(ungroupedPhrases);
            }
            // The synthetic group has id -1 and sort weight -1. It is added for every type, even
            // when no ungrouped phrase exists, so its list can be null.
            SolutionGroup ungrouped = new SolutionGroup();
            ungrouped.setSortWeight(-1);
            ungrouped.setGroupId(-1L);
            pairList.add(new Pair<>(ungrouped, ungroupedPhrases));

            return pairList;
        }

        return null;
    }

    /**
     * The response is read by a NumberApiParser given the response key, the field name "version"
     * and -1 as the fallback value.
     */
    public APIResult<Long> requestUpdatePhrase(long userId, String phrase) {
        Map<String, String> params = new HashMap<>();
        params.put("from", FROM);
        params.put("quick_phrases", phrase);

        return netProvider.requestTopApi(userId, TOP_API.UPDATE_QUICK_PHRASE, params,
                new NumberApiParser(TOP_API.UPDATE_QUICK_PHRASE.responseJsonKey, "version", -1L));
    }

    /**
     * Sends a one-element JSON array with id, content, code and groupId. Only on success does it
     * store the returned version and write the local row. That row is matched by the phrase's own
     * long nick and id, not by the longNick argument.
     */
    public boolean updateQuickPhrase(String longNick, long userId, WWQuickPhrase phrase) {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();

        try {
            object.put("id", phrase.getPhraseId());
            object.put("content", phrase.getContent());
            object.put("code", phrase.getCode());
            object.put("groupId", phrase.getGroupId());
            array.put(object);
        } catch (JSONException e) {
            LogUtil.d(sTAG, "updateQuickPhrase failed." + e.getMessage());
        }

        APIResult<Long> longAPIResult = requestUpdatePhrase(userId, array.toString());

        if (longAPIResult.isSuccess() && longAPIResult.getResult() != null) {
            long version = longAPIResult.getResult();

            setVersion(longNick, version);

            /**
             * need set usageCount, because usageCount is not in updateQuickPhrase api
             */
            ContentValues values = new ContentValues();
            values.put("CONTENT", phrase.getContent());
            values.put("USAGE_COUNT", phrase.getUsageCount());
            String args[] = new String[]{phrase.getLongNick(), ""+phrase.getPhraseId()};
            dbProvider.update(WWQuickPhrase.class,values,"LONG_NICK = ? and PHRASE_ID = ? ",args);

            return true;
        }
        LogUtil.d(sTAG, "updateQuickPhrase failed.");
        return false;
    }

    /**
     * Writes the whole entity to the local row without any server call; it returns true when at
     * least one row matched the phrase's long nick and id.
     */
    public boolean updateQuickPhraseLocal(WWQuickPhrase quickPhrase) {
        String args[] = new String[]{quickPhrase.getLongNick(), ""+quickPhrase.getPhraseId()};
        return dbProvider.updateByEntity(quickPhrase,"LONG_NICK = ? and PHRASE_ID = ? ",args) > 0;
    }

    public APIResult<Long> requestDeletePhrases(long userId, String phrase) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("from", FROM);
        parameters.put("quick_phrases", phrase);

        return netProvider.requestTopApi(userId, TOP_API.DELETE_QUICK_PHRASE, parameters,
                new NumberApiParser(TOP_API.DELETE_QUICK_PHRASE.responseJsonKey, "version", -1L));
    }

    /**
     * Each id becomes an {"id": ...} object in one array, so a single request deletes them all. On
     * success the version is stored and the local rows are deleted one id at a time. With no ids,
     * "[]" is sent and nothing is deleted locally.
     */
    public boolean deleteQuickPhrase(String longNick, long userId, Long... phraseIds) {
        JSONArray array = new JSONArray();
        try {
            for (Long id : phraseIds) {
                JSONObject object = new JSONObject();
                object.put("id", id);
                array.put(object);
            }
        } catch (JSONException e) {
            LogUtil.d(sTAG, "deleteQuickPhrase failed." + e.getMessage());
        }

        APIResult<Long> result = requestDeletePhrases(userId, array.toString());

        if (result.isSuccess() && result.getResult() != null) {
            long version = result.getResult();
            setVersion(longNick, version);

            for (Long id : phraseIds) {
                String[] args = {longNick, "" + id};
                dbProvider.delete(WWQuickPhrase.class, "LONG_NICK = ? and PHRASE_ID = ? ", args);
            }

            return true;
        }
        LogUtil.d(sTAG, "deleteQuickPhrase failed.");
        return false;
    }

    /**
     * The server's reply is parsed into the same package shape as a full fetch, so the new phrase
     * comes back with its assigned id.
     */
    public APIResult<PhraseResult> requestCreatePhrase(String longNick, long userId, String phrase) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("from", FROM);
        parameters.put("quick_phrases", phrase);

        return netProvider.requestTopApi(userId, TOP_API.CREATE_QUICK_PHRASE, parameters,
                new PhraseApiParser(longNick, userId, TOP_API.CREATE_QUICK_PHRASE.responseJsonKey));
    }

    /**
     * No id is sent, because the server assigns it.
     */
    public boolean createQuickPhrase(String longNick,
                                     long userId, WWQuickPhrase phrase) {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("content", phrase.getContent());
            object.put("code", phrase.getCode());
            object.put("groupId", phrase.getGroupId());
            array.put(object);
        } catch (JSONException e) {
            LogUtil.d(sTAG, "createQuickPhrase failed." + e.getMessage());
        }

        APIResult<PhraseResult> result = requestCreatePhrase(longNick, userId, array.toString());
        if (result.isSuccess() && result.getResult() != null) {
            PhraseResult phraseResult = result.getResult();
            // Only the first returned phrase gets the submitted content and canModify 1, but the
            // whole returned list is inserted and the package version is stored.
            if (phraseResult.quickPhraseList != null && phraseResult.quickPhraseList.size()>0) {
                WWQuickPhrase newPhrase = phraseResult.quickPhraseList.get(0);
                newPhrase.setContent(phrase.getContent());
                newPhrase.setCanModify(1);
                dbProvider.insertTx( phraseResult.quickPhraseList);
                setVersion(longNick, phraseResult.version);
                return true;
            } else {
                LogUtil.e(sTAG, "createQuickPhrase failed for quickPhraseList is null.");
                return false;
            }
        }
        LogUtil.e(sTAG, "createQuickPhrase failed.");
        return false;
    }

    /**
     * Each list stays null when its section is missing from the response; a version of -1 means
     * the package carried none.
     */
    public static class PhraseResult {
        List<WWQuickPhrase> quickPhraseList;
        List<SolutionGroup> solutionGroupList;
        long version = -1;
    }

    /**
     * The path read is respKey → quick_phrase_package → quick_phrases.quick_phrase[] and
     * groups.group[]. Every entity is stamped with the userId and longNick given at construction.
     * It returns null when the response key or the package object is missing.
     */
    static class PhraseApiParser implements NetProvider.ApiResponseParser<PhraseResult> {
        long userId;
        String respKey;
        String longNick;
        PhraseApiParser(String longNick, long userId, String respKey) {
            this.userId = userId;
            this.respKey = respKey;
            this.longNick = longNick;
        }

        @Override
        public PhraseResult parse(JSONObject result) throws JSONException {
            JSONObject jsonObject = result.optJSONObject(this.respKey);
            if (jsonObject == null) {
                return null;
            }

            JSONObject packageObject = jsonObject.optJSONObject("quick_phrase_package");
            if (packageObject == null) {
                return null;
            }

            PhraseResult phraseResult = new PhraseResult();
            JSONObject phrasesEntry = packageObject.optJSONObject("quick_phrases");
            if (phrasesEntry != null) {
                JSONArray phraseJsonArray = phrasesEntry.optJSONArray("quick_phrase");
                if (phraseJsonArray != null) {
                    phraseResult.quickPhraseList = new ArrayList<>(phraseJsonArray.length());

                    for (int i = 0; i < phraseJsonArray.length(); i++) {
                        JSONObject phraseObject = phraseJsonArray.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the array.
                        if (phraseObject != null) {
                            WWQuickPhrase quickPhrase = new WWQuickPhrase();
                            quickPhrase.setUserId(userId);
                            // A missing id becomes -1. A missing group becomes -1, which
                            // pickPhrase puts in the ungrouped pair. A missing can_modify becomes
                            // 0.
                            quickPhrase.setPhraseId(phraseObject.optLong("id", -1L));
                            quickPhrase.setContent(phraseObject.optString("content"));
                            quickPhrase.setGroupId((long) phraseObject.optInt("group", -1));
                            quickPhrase.setCanModify(phraseObject.optBoolean("can_modify", false) ? 1 : 0);
                            quickPhrase.setIsTeamData(phraseObject.optBoolean("is_team_data") ? 1 : 0);
                            quickPhrase.setType(phraseObject.optInt("type"));
                            quickPhrase.setSortWeight(phraseObject.optInt("weight"));
                            quickPhrase.setCode(phraseObject.optString("code"));
                            quickPhrase.setLongNick(longNick);

                            phraseResult.quickPhraseList.add(quickPhrase);
                        }
                    }
                }
            }

            JSONObject groupEntry = packageObject.optJSONObject("groups");
            if (groupEntry != null) {
                JSONArray groupJsonArray = groupEntry.optJSONArray("group");
                if (groupJsonArray != null) {
                    phraseResult.solutionGroupList = new ArrayList<>(groupJsonArray.length());

                    for (int i = 0; i < groupJsonArray.length(); i++) {
                        JSONObject groupObject = groupJsonArray.optJSONObject(i);
                        if (groupObject != null) {
                            SolutionGroup solutionGroup = new SolutionGroup();
                            solutionGroup.setUserId(userId);
                            // A group with no id gets 0 here, unlike a phrase's missing group,
                            // which gets -1.
                            solutionGroup.setGroupId((long) groupObject.optInt("id"));
                            solutionGroup.setName(groupObject.optString("name"));
                            // A missing status becomes -1.
                            solutionGroup.setStatus(groupObject.optInt("status", -1));
                            solutionGroup.setType(groupObject.optInt("type"));
                            solutionGroup.setSortWeight(groupObject.optInt("weight"));
                            solutionGroup.setLongNick(longNick);

                            phraseResult.solutionGroupList.add(solutionGroup);
                        }
                    }
                }
            }

            // A missing version gives -1, the same value getVersion uses for "none stored".
            phraseResult.version = packageObject.optLong("version", -1);

            return phraseResult;
        }
    }
}
