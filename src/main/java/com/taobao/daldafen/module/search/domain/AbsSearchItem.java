/*
 * Base type for search items. It holds the business-type strings that SearchConstant and
 * SearchGroup switch on, and keeps each item's own biz type. The constant values are the exact
 * strings those switches compare against, so changing one changes which view type, wrapper and
 * group title the matching results get.
 */
package com.taobao.daldafen.module.search.domain;

public class AbsSearchItem {

    public static final int SEARCH_MAX_COUNT = 3;

    public static final String KEY_BIZ_TYPE = "";

    public static final String SEARCH_TYPE_MULT_ACCOUNT = "account";

    public static final String SEARCH_TYPE_PLUGIN = "market";

    public static final String SEARCH_TYPE_TRIBE = "ww_group";

    public static final String SEARCH_TYPE_MESSAGE = "system_message";

    public static final String SEARCH_TYPE_PRODUCT = "item";

    public static final String SEARCH_TYPE_CONTACT = "contacts";

    public static final String SEARCH_TYPE_CHAT_RECORD = "ww_chat";

    public static final String SEARCH_TYPE_HEADLINE = "circles_feed";

    public static final String SEARCH_TYPE_HEADLINE_CATEGORY = "circles_fm";

    public static final String SEARCH_TYPE_MORE = "more";

    public static final String SEARCH_TYPE_SPECIAL = "special";

    public static final String SEARCH_TYPE_QA_USER = "question_user";

    public static final String SEARCH_TYPE_QA_CONTENT = "question_question";

    public static final String SEARCH_TYPE_QA_TOPIC = "question_topic";

    public static final String SEARCH_TYPE_PLUGIN_LOCAL = "tool_and_service";

    public static final String SEARCH_TYPE_ABILITY = "appindex";

    public static final String SEARCH_TYPE_MC_SUBED = "mc_sub";

    public static final String SEARCH_TYPE_GOODS= "taosource";
    private String bizType;
    private Object object;

    /**
     * This is the only constructor, so every subclass must supply a biz type, as SearchItem does.
     */
    public AbsSearchItem(String bizType){
        this.bizType = bizType;
    }
}
