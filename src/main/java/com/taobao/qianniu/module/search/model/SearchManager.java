/*
 * Runs the global multi-category search request and turns its JSON reply into SearchGroup lists
 * for the UI. requestSearchGlobal builds the request parameters and sends them through
 * NetProviderProxy. It then walks each category entry in the reply, picks a parser by its
 * category_code and tags the group with a display type. Each parser turns one JSON array into
 * domain objects: the circle parsers delegate to services looked up from ServiceManager, and the
 * rest fill QAUser, QAQuestion, QATopic, Ability, SBlockEntity or ProductEntity fields directly.
 * Groups with no parsed items are dropped, and hasMore and list length depend on whether one
 * category or several were requested.
 */
package com.taobao.qianniu.module.search.model;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.alibaba.icbu.alisupplier.api.circles.ICircleService;
import com.alibaba.icbu.alisupplier.api.circles.IFMService;
import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.search.domain.Ability;
import com.taobao.daldafen.module.search.domain.ProductEntity;
import com.taobao.daldafen.module.search.domain.QAQuestion;
import com.taobao.daldafen.module.search.domain.QATopic;
import com.taobao.daldafen.module.search.domain.QAUser;
import com.taobao.daldafen.module.search.domain.SearchGroup;
import com.taobao.qianniu.module.search.old.block.SBlockEntity;
import com.taobao.qianniu.module.search.old.block.SBlockItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchManager extends BaseManager {


    /**
     * Returns null when the call fails, the reply has no JSON, or the method's array is missing or
     * empty. Otherwise it returns a possibly empty list of non-empty groups in reply order.
     * account must be non-null, because its user id is read for the fm and feed categories.
     */
    public List<SearchGroup<Object>> requestSearchGlobal(IAccount account, String biz, String type, String category_code, String content, int page) {
        // A non-blank category_code means one category is requested on its own, which switches the
        // page size and the hasMore rule below.
        boolean singleModel = StringUtils.isNotBlank(category_code);
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("biz_conditions_str", biz);
        params.put("page", String.valueOf(page));
        // Twenty items per page for a single category, four per category when several are mixed on
        // one page.
        params.put("page_size", String.valueOf(singleModel ? 20 : 4));
        params.put("content", content);
        params.put("biz_type", type);
        params.put("category_code", category_code);
        JSONArray jsonArray = null;
        APIResult apiResult = NetProviderProxy.getInstance().requestWGApi(account, JDY_API.SEARCH_GLOBAL_MULTI, params, null);
        if (apiResult == null || !apiResult.isSuccess()) {
            return null;
        }
        JSONObject result = apiResult.getJsonResult();
        if (result == null) {
            return null;
        }
        // The reply array is keyed by the API method name, with one element per category.
        jsonArray = result.optJSONArray(JDY_API.SEARCH_GLOBAL_MULTI.method);
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<SearchGroup<Object>> modelList = null;
        int groupSize = jsonArray.length();
        modelList = new ArrayList<SearchGroup<Object>>();
        for (int i = 0; i < groupSize; i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (object == null) {
                continue;
            }
            String modelKey = object.optString("category_code");
            JSONArray jsonResultList = object.optJSONArray("result_list");
            // Falls back to search_result_list when result_list is absent or empty; the parsers
            // below accept a null array and then return null.
            if (jsonResultList == null || jsonResultList.length() < 1) {
                jsonResultList = object.optJSONArray("search_result_list");
            }

            List itemList = new ArrayList();

            SearchGroup<Object> group = new SearchGroup<Object>();
            // Each known category_code chooses the group's display type string and its parser. An
            // unknown or missing code (optString gives an empty string) matches no case and leaves
            // itemList empty, so the entry is skipped below.
            switch (modelKey){
                case "fm":{// 圈子板块
                    group.setType("circles_fm");
                    itemList = parserGlobalFM(jsonResultList,account.getUserId());
                    break;
                }
                case "feed":{//圈子Feed
                    group.setType("circles_feed");
                    itemList = parserGlobalFeed(jsonResultList,account.getUserId());
                    break;
                }
                case "user":{//qa-user
                    group.setType("question_user");
                    itemList = parserGlobalQAUser(jsonResultList);
                    break;
                }
                case "question":{//qa-question
                    group.setType("question_question");
                    itemList = parserGlobalQAQuestion(jsonResultList);
                    break;
                }
                case "topic":{//qa-topic
                    group.setType("question_topic");
                    itemList = parserGlobalQATopic(jsonResultList);
                    break;
                }
                case "appindex":{//app主
                    group.setType("appindex");
                    itemList = parserGlobalAlibity(jsonResultList);
                    break;
                }
                case "market":{//千牛开放平台
                    group.setType("market");
                    itemList = parseSearchCommonResult(content,jsonArray);
                    break;
                }
                case "item":{ // 搜搜宝贝
                    group.setType("item");
                    itemList = parserGlobalProduct(jsonResultList);
                    break;
                }
            }

            // Categories with no parsed items, or whose parser returned null, are left out of the
            // result.
            if (itemList == null || itemList.size() <= 0) {
                continue;
            }

            // Single category: a full page of 20 or more items signals that another page may
            // exist.
            if(singleModel){
                if(itemList.size() >= 20)
                    group.setHasMore(true);
            }else {
                // Mixed mode: more than three items sets hasMore, and every group except the last
                // is cut to its first four. For example, 6 items in the first of three groups
                // become 4 with hasMore true, while 6 items in the last group stay 6.
                if(itemList.size() > 3) {
                    if (i < (groupSize - 1)) {
                        itemList = itemList.subList(0, 4);
                    }
                    group.setHasMore(true);
                }
            }
            group.setItemList(itemList);
            modelList.add(group);
        }
        return modelList;
    }

    /**
     * Turns each element into a circle-board object through IFMService.parseCategory with the
     * current user id, adding each result as returned. Returns null if the service is not
     * registered or the array is null or empty.
     */
    private List parserGlobalFM(JSONArray jsonArray,long userId){
        List modelItemList = null;
        IFMService FMService = ServiceManager.getInstance().getService(IFMService.class);
        if (FMService != null && jsonArray != null && jsonArray.length() > 0) {
            modelItemList = new ArrayList();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject itemObject = jsonArray.optJSONObject(j);
                modelItemList.add(FMService.parseCategory(itemObject,userId));
            }
        }
        return modelItemList;
    }
    /**
     * Converts each element with ICircleService.parse2Feed and drops elements that give null.
     * Returns null for a null or empty array; if the service is not registered, every element is
     * skipped and an empty list is returned.
     */
    private List parserGlobalFeed(JSONArray jsonArray,long userId){
        List modelItemList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            modelItemList = new ArrayList();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject itemObject = jsonArray.optJSONObject(j);
                ICircleService FMService = ServiceManager.getInstance().getService(ICircleService.class);
                if (FMService != null) {
                    Object feed = FMService.parse2Feed(itemObject);
                    if (feed != null)
                        modelItemList.add(feed);
                }
            }
        }
        return modelItemList;
    }

    /**
     * Maps each element to a QAUser, copying follow state, key, logo, nick, rank logo, title and
     * user id; returns null for a null or empty array.
     */
    private List parserGlobalQAUser(JSONArray jsonArray){
        List modelItemList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            modelItemList = new ArrayList();
            for (int j = 0; j < jsonArray.length(); j++) {
                QAUser user = new QAUser();
                JSONObject jsonObject = jsonArray.optJSONObject(j);
                user.setSubed(jsonObject.optBoolean("is_followed"));
                user.setKey(jsonObject.optString("key"));
                user.setLogo(jsonObject.optString("logo"));
                user.setNick(jsonObject.optString("nick"));
                user.setRankLogo(jsonObject.optString("rank_logo_url"));
                user.setTitle(jsonObject.optString("title"));
                user.setUserId(jsonObject.optString("user_id"));
                modelItemList.add(user);
            }
        }
        return modelItemList;
    }
    /**
     * Maps each element to a QAQuestion and, when an answerer object is present, attaches a QAUser
     * built from its logo, nick, title, rank logo and user id. Returns null for a null or empty
     * array.
     */
    private List parserGlobalQAQuestion(JSONArray jsonArray){
        List modelItemList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            modelItemList = new ArrayList();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.optJSONObject(j);
                QAQuestion question = new QAQuestion();
                question.setUserId(jsonObject.optString("question_user_id"));
                question.setTitle(jsonObject.optString("title"));
                question.setContent(jsonObject.optString("content"));
                // fee defaults to 0 and is divided by 100 with integer division, so 250 becomes 2
                // and 99 becomes 0.
                question.setFee(jsonObject.optInt("fee",0) / 100);
                question.setAnswerCount(jsonObject.optInt("answer_count"));
                question.setOnlookerCount(jsonObject.optInt("onlooker_count"));
                question.setProcessStatus(jsonObject.optInt("process_status"));
                question.setId(jsonObject.optString("question_id"));
                JSONObject answerer = jsonObject.optJSONObject("answerer");
                if (answerer != null) {
                    QAUser userA = new QAUser();
                    userA.setLogo(answerer.optString("logo"));
                    userA.setNick(answerer.optString("nick"));
                    userA.setTitle(answerer.optString("title"));
                    userA.setRankLogo(answerer.optString("rank_logo_url"));
                    userA.setUserId(answerer.optString("user_id"));
                    question.setAnswerer(userA);
                }
                modelItemList.add(question);
            }
        }
        return modelItemList;
    }
    /**
     * Maps each element to a QATopic, keeping the counts as strings exactly as given. Returns null
     * for a null or empty array.
     */
    private List parserGlobalQATopic(JSONArray jsonArray){
        List modelItemList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            modelItemList = new ArrayList();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.optJSONObject(j);
                QATopic topic = new QATopic();
                topic.setTopicId(jsonObject.optString("topic_id"));
                topic.setName(jsonObject.optString("name"));
                topic.setLogo(jsonObject.optString("logo"));
                topic.setQuestionCount(jsonObject.optString("question_count"));
                topic.setFansCount(jsonObject.optString("fans_count"));
                topic.setFollowed(jsonObject.optBoolean("is_followed"));
                modelItemList.add(topic);
            }
        }
        return modelItemList;
    }

    /**
     * Maps each element to an Ability, using title as its name, plus its id, an optional
     * description and an optional jump object as its action. Returns null for a null or empty
     * array.
     */
    private List parserGlobalAlibity(JSONArray jsonArray){
        List modelItemList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            modelItemList = new ArrayList();
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject jsonObject = jsonArray.optJSONObject(k);
                Ability ability = new Ability();
                ability.setName(jsonObject.optString("title"));
                // free is true unless the element explicitly says otherwise.
                ability.setFree(jsonObject.optBoolean("free", true));
                JSONObject from = jsonObject.optJSONObject("from");
                ability.setId((jsonObject.optString("id")));
                if (from != null) {
                    String temp = from.optString("desc");
                    // Without a desc, the description is built from the biz_search_ability_from
                    // string resource with the source's name filled in, using the application
                    // context.
                    if (StringUtils.isBlank(temp)) {
                        Context context = AppContext.getInstance().getContext();
                        temp = context.getString(R.string.biz_search_ability_from, from.optString("name"));
                    }
                    ability.setDesc(temp);
                }
                JSONObject jump = jsonObject.optJSONObject("jump");
                if (jump != null) {
                    ability.setAction(jump);
                }
                modelItemList.add(ability);
            }
        }
        return modelItemList;
    }
    /**
     * Builds block entities only for elements whose template_id setStyle4SearchResult accepts.
     * Each takes its title, code and keywords from the element and its event from
     * open_protocol_action. The first accepted element that carries a search_result_list ends the
     * loop, and its items are returned as SBlockItemEntity objects. When no accepted element has
     * that list, null is returned.
     */
    private List<SBlockItemEntity> parseSearchCommonResult(String key,JSONArray jsonResultList){
        int length = jsonResultList.length();
        List modelList = new ArrayList(length);
        for (int j = 0; j < length; j++) {
            JSONObject jsonObject = jsonResultList.optJSONObject(j);
            if (jsonObject == null) {
                continue;
            }
            SBlockEntity blockEntity = new SBlockEntity();
            int model = jsonObject.optInt("template_id", 0);
            // Elements whose template id setStyle4SearchResult rejects are skipped entirely.
            if (!blockEntity.setStyle4SearchResult(model)) {
                continue;
            }
            blockEntity.setKeywords(key);
            blockEntity.setTitle(jsonObject.optString("category_name"));
            blockEntity.setCode(jsonObject.optString("category_code"));
            JSONObject action = convertStringToJson(jsonObject, "open_protocol_action");
            if (action != null) {
                blockEntity.setEventName(action.optString("event_name"));
                blockEntity.setEventFrom(action.optString("from"));
                blockEntity.setEventParam(action.optString("parameter"));
                // A block gets a more entry only when its action names an event.
                if (StringUtils.isNotEmpty(blockEntity.getEventName())) {
                    blockEntity.setHasMore(true);
                }
            }
            {
                JSONArray itemArray = jsonObject.optJSONArray("search_result_list");
                if (itemArray != null) {
                    int size = itemArray.length();
                    List<SBlockItemEntity> itemList = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        SBlockItemEntity entity = new SBlockItemEntity();
                        JSONObject item = itemArray.optJSONObject(i);
                        entity.title = item.optString("title");
                        entity.subTitle = item.optString("sub_title");
                        entity.iconUrl = item.optString("picture");
                        entity.rSubscript = item.optString("tag");
                        entity.lSubscript = item.optString("count");
                        entity.priceDes = item.optString("price_desc");
                        entity.platforms = item.optString("se_use_markets");
                        // Each item's action string is parsed on its own; when it is absent or not
                        // valid JSON, the item's event fields stay unset.
                        action = convertStringToJson(item, "open_protocol_action");
                        if (action != null) {
                            entity.eventName = action.optString("eventName");
                            entity.from = action.optString("from");
                            entity.param = action.optString("parameter");
                        }
                        itemList.add(entity);
                    }
                    return itemList;
                }
            }

            if (blockEntity.getsBlockItemEntityList() != null && blockEntity.getsBlockItemEntityList().size() > 0) {
                modelList.add(blockEntity);
            }
        }
        return null;
    }
    /**
     * Maps each element to a ProductEntity with id, title, price, description, picture and an
     * optional tag. Up to three buttons are read from button1, button2 and button3 into slots 0, 1
     * and 2. Returns null for a null or empty array.
     */
    private List parserGlobalProduct(JSONArray jsonArray){
        List modelItemList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            modelItemList = new ArrayList();
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject jsonObject = jsonArray.optJSONObject(k);
                ProductEntity productEntity = new ProductEntity();

                productEntity.setItemId(jsonObject.optString("item_id"));
                productEntity.setTitle(jsonObject.optString("title"));
                productEntity.setPrice(jsonObject.optString("price"));
                productEntity.setDesc(jsonObject.optString("desc"));
                productEntity.setIcon(jsonObject.optString("picture"));

                JSONObject tagObject = jsonObject.optJSONObject("tag");
                if (tagObject != null){
                    productEntity.setTagTitle(tagObject.optString("title"));
                    productEntity.setTagStyle(tagObject.optString("style_code"));
                }

                productEntity.setAbsButton0(parser2Button(jsonObject.optJSONObject("button1")));
                productEntity.setAbsButton1(parser2Button(jsonObject.optJSONObject("button2")));
                productEntity.setAbsButton2(parser2Button(jsonObject.optJSONObject("button3")));

                modelItemList.add(productEntity);
            }
        }
        return modelItemList;
    }

    /**
     * Returns null for a missing button object, so an absent button leaves its slot null; the
     * button action is the event_detail string of the nested action object.
     */
    private ProductEntity.AbsButton parser2Button(JSONObject json){
        if(json != null){
            ProductEntity.AbsButton button = new ProductEntity.AbsButton();
            button.setTitle(json.optString("title"));
            JSONObject action = json.optJSONObject("action");
            if(action != null){
                button.setAction(action.optString("event_detail"));
            }
            return button;
        }
        return null;
    }

    /**
     * Reads the value at key as a string and parses it as a JSON object. A missing key gives an
     * empty string, which fails to parse, so the result is then null, as it is for any other
     * unparsable value.
     */
    private JSONObject convertStringToJson(JSONObject json, String key) {
        JSONObject result = null;
        try {
            result = new JSONObject(json.optString(key));
        } catch (Exception e) {
        }
        return result;
    }

}
