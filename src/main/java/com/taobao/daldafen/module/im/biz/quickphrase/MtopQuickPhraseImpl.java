/*
 * Fetches, creates, updates and deletes a user's quick phrases through remote calls on the seller
 * chat API, turning each response into an APIResult. Every method builds a TrackMap of its inputs,
 * adds success, error and response entries as the call goes, and reports it once after the try
 * block, so calls that throw are tracked too. Fetch and create responses pass through
 * MtopPhraseApiParse, which turns the data object's result into a PhraseResult of phrases, groups
 * and a version, while update and delete read a single long. Create, update and delete pick the V2
 * or older endpoint by CommonHelper.quickPhraseUseIcbu(), while fetch always calls the V2 one.
 */
package com.taobao.daldafen.module.im.biz.quickphrase;

import android.alibaba.track.base.model.TrackMap;

import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.mobileim.chat.api.SellerChatBiz;
import com.taobao.daldafen.module.im.domain.SolutionGroup;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;
import com.taobao.daldafen.module.im.domain.WWQuickPhraseEntity;
import com.taobao.daldafen.module.im.utils.CommonHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtopQuickPhraseImpl implements IQuickPhrase {

    /**
     * The interface names the third argument sinceTime, but here it is sent as the version to
     * fetch against. On an API failure the server's code and message go into both the result and
     * the track map. On an exception only the track map records it, and the result is returned
     * without success or status set by this method.
     */
    @Override
    public APIResult<PhraseResult> requestQuickPhrase(long userId,String longNick, long version) {
        APIResult<PhraseResult> result = new APIResult<>();
        TrackMap trackMap = new TrackMap("longNick",longNick).addMap("userId",userId).addMap("version",version).addMap("useMtop",true).addMap("type", "get").addMap("from", "qianniuandroid").addMap("site", "icbu");
        try {
            MtopResponseWrapper mtopResponseWrapper = SellerChatBiz.getInstance().getApi().getQuickPhraseV2(version, "qianniuandroid", "icbu");
            if (mtopResponseWrapper.isApiSuccess()) {
                trackMap.addMap("success", true);
                result.setSuccess(true);
                result.setStatus(APIResult.Status.OK);
                JSONObject dataJsonObject = mtopResponseWrapper.getDataJsonObject();
                result.setResult(new MtopPhraseApiParse(longNick,userId).parse(dataJsonObject));
            } else {
                trackMap.addMap("success", false);
                trackMap.addMap("error", mtopResponseWrapper.getRetMsg());
                trackMap.addMap("retCode", mtopResponseWrapper.getRetCode());
                result.setStatus(APIResult.Status.EXCEPTION);
                result.setSuccess(false);
                result.setErrorCode(mtopResponseWrapper.getRetCode());
                result.setErrorString(mtopResponseWrapper.getRetMsg());
            }
            // Raw response text is attached only when nothing usable came back: either no result
            // was set, or the result's phrase list stayed null because the response had no list
            // array.
            if (result.getResult() == null || result.getResult().quickPhraseList == null) {
                trackMap.addMap("response", new String(mtopResponseWrapper.getOriginResponseByte(), StandardCharsets.UTF_8));
            }
        } catch (MtopException | JSONException e) {
            trackMap.addMap("success", false);
            trackMap.addMap("error", e.getMessage());
            e.printStackTrace();
        }
        CommonHelper.trackQuickPhrase(trackMap);
        return result;
    }

    /**
     * Unlike the fetch, this method tracks the raw response for every call that returns, before
     * checking success, and it records success as the string "true" rather than a boolean. A
     * successful reply is parsed the same way as a fetch, so the created phrase comes back inside
     * a PhraseResult.
     */
    @Override
    public APIResult<PhraseResult> requestCreatePhrase(String longNick, long userId, String jsonString) {
        APIResult<PhraseResult> result = new APIResult<>();
        TrackMap trackMap = new TrackMap().addMap("userId",userId).addMap("longNick",longNick).addMap("useMtop",true).addMap("type", "create").addMap("phrase", jsonString).addMap("from", "qianniuandroid").addMap("site", "icbu");
        try {
            MtopResponseWrapper mtopResponseWrapper;
            if (CommonHelper.quickPhraseUseIcbu()){
                mtopResponseWrapper  = SellerChatBiz.getInstance().getApi().createQuickPhraseV2("qianniuandroid", jsonString, "icbu");
            }else {
                mtopResponseWrapper  = SellerChatBiz.getInstance().getApi().createQuickPhrase("qianniuandroid", jsonString, "icbu");
            }
            trackMap.addMap("response", new String(mtopResponseWrapper.getOriginResponseByte(), StandardCharsets.UTF_8));
            if (mtopResponseWrapper.isApiSuccess()) {
                result.setSuccess(true);
                result.setStatus(APIResult.Status.OK);
                JSONObject dataJsonObject = mtopResponseWrapper.getDataJsonObject();
                result.setResult(new MtopPhraseApiParse(longNick,userId).parse(dataJsonObject));
                trackMap.addMap("success", "true");
            } else {
                result.setStatus(APIResult.Status.EXCEPTION);
                result.setSuccess(false);
                result.setErrorCode(mtopResponseWrapper.getRetCode());
                result.setErrorString(mtopResponseWrapper.getRetMsg());

            }
        } catch (MtopException | JSONException e) {
            e.printStackTrace();
            trackMap.addMap("error",e.getMessage());
        }
        CommonHelper.trackQuickPhrase(trackMap);
        return result;
    }

    /**
     * Returns the server's long result field on success, or -1 when that field is absent. With no
     * data object, the result value stays unset. Only MtopException is caught, and a failed call
     * sets no error code or message.
     */
    @Override
    public APIResult<Long> requestUpdatePhrase(long userId, String jsonString) {
        TrackMap trackMap = new TrackMap().addMap("userId",userId).addMap("useMtop",true).addMap("type", "update").addMap("phrase", jsonString).addMap("from", "qianniuandroid").addMap("site", "icbu");
        APIResult<Long> result = new APIResult<>();
        try {
            MtopResponseWrapper mtopResponseWrapper;
            if (CommonHelper.quickPhraseUseIcbu()){
                mtopResponseWrapper = SellerChatBiz.getInstance().getApi().updateQuickPhraseV2("qianniuandroid", jsonString, "icbu");
            }else {
                mtopResponseWrapper = SellerChatBiz.getInstance().getApi().updateQuickPhrase("qianniuandroid", jsonString, "icbu");
            }
            trackMap.addMap("response", new String(mtopResponseWrapper.getOriginResponseByte(), StandardCharsets.UTF_8));
            if (mtopResponseWrapper.isApiSuccess()) {
                result.setSuccess(true);
                result.setStatus(APIResult.Status.OK);
                JSONObject dataJsonObject = mtopResponseWrapper.getDataJsonObject();
                if (dataJsonObject != null) {
                    result.setResult(dataJsonObject.optLong("result", -1));
                }
                trackMap.addMap("success", "true");
            } else {
                result.setSuccess(false);
                result.setStatus(APIResult.Status.EXCEPTION);
            }
        } catch (MtopException e) {
            e.printStackTrace();
            trackMap.addMap("error",e.getMessage());
        }
        CommonHelper.trackQuickPhrase(trackMap);
        return result;
    }

    /**
     * The ids are serialized into a JSON array string, so ids 3 and 7 are sent as [3,7] and no ids
     * as []. A null varargs array throws NullPointerException in the loop. The reply is read like
     * an update: the long result field, defaulting to -1.
     */
    @Override
    public APIResult<Long> requestDeletePhrases(long userId, Long... ids) {
        JSONArray array = new JSONArray();
        for (Long id : ids) {
            array.put(id);
        }
        String jsonString = array.toString();

        TrackMap trackMap = new TrackMap().addMap("userId",userId).addMap("useMtop",true).addMap("type", "delete").addMap("phrasesIds", jsonString).addMap("from", "qianniuandroid").addMap("site", "icbu");
        APIResult<Long> result = new APIResult<>();
        try {
            MtopResponseWrapper mtopResponseWrapper;
            if (CommonHelper.quickPhraseUseIcbu()){
                mtopResponseWrapper = SellerChatBiz.getInstance().getApi().deleteQuickPhraseV2("qianniuandroid", jsonString, "icbu");
            }else {
                mtopResponseWrapper = SellerChatBiz.getInstance().getApi().deleteQuickPhrase("qianniuandroid", jsonString, "icbu");

            }
            trackMap.addMap("response", new String(mtopResponseWrapper.getOriginResponseByte(), StandardCharsets.UTF_8));
            if (mtopResponseWrapper.isApiSuccess()) {
                result.setSuccess(true);
                result.setStatus(APIResult.Status.OK);
                JSONObject dataJsonObject = mtopResponseWrapper.getDataJsonObject();
                if (dataJsonObject != null) {
                    result.setResult(dataJsonObject.optLong("result", -1));
                }
                trackMap.addMap("success", "true");

            } else {
                result.setSuccess(false);
                result.setStatus(APIResult.Status.EXCEPTION);
            }
        } catch (MtopException e) {
            e.printStackTrace();
            trackMap.addMap("error",e.getMessage());
        }
        CommonHelper.trackQuickPhrase(trackMap);
        return result;
    }

    /**
     * Turns a response data object into a PhraseResult, stamping every phrase and group with the
     * user id and long nick given at construction, because the payload is not read for those two
     * values.
     */
    public static class MtopPhraseApiParse implements NetProvider.ApiResponseParser<PhraseResult> {
        final long selfAliId;

        final String longNick;

        public MtopPhraseApiParse(String longNick,long selfAliId) {
            this.selfAliId = selfAliId;
            this.longNick = longNick;
        }

        @Override
        public PhraseResult parse(JSONObject result) throws JSONException {
            // Returns null when the data has no result object, which leads the fetch path to track
            // the raw response.
            JSONObject resultObj = result.optJSONObject("result");
            if (resultObj == null) {
                return null;
            }
            PhraseResult ret = new PhraseResult();
            JSONArray list = resultObj.optJSONArray("list");
            // A missing list array leaves quickPhraseList null, while an empty one yields an empty
            // list. Entries that are not JSON objects are skipped rather than failing the whole
            // parse.
            if (list != null) {
                ret.quickPhraseList = new ArrayList<>(list.length());
                for (int i = 0; i < list.length(); i++) {
                    JSONObject phraseJson = list.optJSONObject(i);
                    if (phraseJson != null) {
                        WWQuickPhraseEntity pm = new WWQuickPhrase();
                        pm.setUserId(selfAliId);
                        // A missing id or groupId becomes -1. The canModify and teamData booleans
                        // become 1 or 0, and a missing type or weight becomes 0.
                        pm.setPhraseId(phraseJson.optLong("id", -1));
                        String content = phraseJson.optString("content");
                        // keep only the text after a "\T" marker, if present
                        int tIndex = content.indexOf("\\T");
                        // The Java literal is a backslash followed by T, two characters, hence the
                        // +2: for x\Tyz the index is 1 and the content becomes yz. Only the first
                        // marker is cut.
                        if (tIndex!=-1){
                            content = content.substring(tIndex+2);
                        }
                        pm.setContent(content);
                        pm.setGroupId(phraseJson.optLong("groupId", -1));
                        pm.setCanModify(phraseJson.optBoolean("canModify", false) ? 1 : 0);
                        pm.setIsTeamData(phraseJson.optBoolean("teamData") ? 1 : 0);
                        pm.setType(phraseJson.optInt("type"));
                        pm.setSortWeight(phraseJson.optInt("weight"));
                        pm.setCode(phraseJson.optString("code"));
                        pm.setLongNick(longNick);
                        // The cast holds because pm was created as a WWQuickPhrase; only its
                        // declared type is the entity type.
                        ret.quickPhraseList.add((WWQuickPhrase) pm);
                    }
                }
            }

            JSONArray groups = resultObj.optJSONArray("groups");
            if (groups != null) {
                ret.solutionGroupList = new ArrayList<>(groups.length());
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject groupJson = groups.optJSONObject(i);
                    if (groupJson != null) {
                        SolutionGroup sg = parseGroup(selfAliId,longNick, groupJson);
                        ret.solutionGroupList.add(sg);
                    }
                }
            }

            // A missing version yields -1, the same value PhraseResult starts with.
            ret.version = resultObj.optLong("version", -1);
            return ret;
        }

    }

    /**
     * Copies one group object into a SolutionGroup. A missing id, type or weight becomes 0, while
     * a missing status becomes -1.
     */
    private static SolutionGroup parseGroup(long selfAliId,String longNick, JSONObject groupJson) {
        SolutionGroup sg = new SolutionGroup();
        sg.setUserId(selfAliId);
        sg.setGroupId(groupJson.optLong("id"));
        sg.setName(groupJson.optString("name"));
        sg.setStatus(groupJson.optInt("status",-1));
        sg.setType(groupJson.optInt("type"));
        sg.setSortWeight(groupJson.optInt("weight"));
        sg.setLongNick(longNick);
        return sg;
    }

}
