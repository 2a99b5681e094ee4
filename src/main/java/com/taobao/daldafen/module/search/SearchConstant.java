/*
 * Maps a search result's business-type string to an integer child view type, and maps that view
 * type to the AbsItemWrapper that renders the row. getChildViewType and getChildWrapper are meant
 * to be chained: a type string gives a view type, and the view type then picks a wrapper. The
 * class also holds group-type constants, detail-page key strings and codes for the secondary pages
 * after a home search. The circle wrapper comes from the optional IFMService. When that service is
 * absent, or returns something that is not an AbsItemWrapper, SearchDefaultWrapper is used
 * instead.
 */
package com.taobao.daldafen.module.search;

import android.content.Context;

import com.alibaba.icbu.alisupplier.api.circles.IFMService;
import com.alibaba.icbu.alisupplier.bizbase.base.search.AbsItemWrapper;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.module.search.domain.AbsSearchItem;
import com.taobao.qianniu.module.search.impl.MarkNetWrapper;
import com.taobao.qianniu.module.search.impl.SearchChatRecordsWrapper;
import com.taobao.qianniu.module.search.impl.SearchCircleCategoryWrapper;
import com.taobao.qianniu.module.search.impl.SearchDefaultWrapper;
import com.taobao.qianniu.module.search.impl.SearchImgOneLineWapper;
import com.taobao.qianniu.module.search.impl.SearchJumpWrapper;
import com.taobao.qianniu.module.search.impl.SearchMoreWrapper;
import com.taobao.qianniu.module.search.impl.SearchPluginViewWrapper;

public class SearchConstant {
    public static final int GROUP_TYPE_NONE = 0;
    public static final int GROUP_TYPE_NAME = 1;

    //normal
    public static final int CHILD_TYPE_NORMAL = 0;
    //单行显示
    public static final int CHILD_TYPE_ONELINE = 1;

    //cell 显示 插件
    public static final int CHILD_TYPE_PLUGIN = 2;

    //聊天
    public static final int CHILD_TYPE_CHAT = 3;

    //头条
    public static final int CHILD_TYPE_CIRCLE = 4;

    //定制类
    public static final int CHILD_TYPE_SPECIAL = 5;
    //圈
    public static final int CHILD_TYPE_CIRCLE_CATEGORY = 6;

    //更多
    public static final int CHILD_TYPE_MORE = 7;

    //子类型 用户明细（单独显示展开）
    public static final int CHILD_TYPE_QA_USER = 8;
    //子类型 话题明细
    public static final int CHILD_TYPE_QA_TOPIC = 9;
    //子类型 问题明细
    public static final int CHILD_TYPE_QA_QUESTION = 10;

    //本地插件
    public static final int CHILD_TYPE_PLUGIN_LOCAL = 11;

    //应用
    public static final int CHILD_TYPE_PLUGIN_ABILITY = 12;

    //商品
    public static final int CHILD_TYPE_PRODUCTS = 13;

    //商品
    public static final int CHILD_TYPE_GOODS = 14;


    /**
     * One above the largest child type value (14), so every CHILD_TYPE constant is below it.
     */
    public static final int CHILD_TYPE_MAX = 15;

    public static final String SEARCH_DETAIL_DATA_TYPE = "data_type";
    public static final String SEARCH_DETAIL_KEY = "key";

    //桌面搜索之后的二级页面
    public static final int HOME_PAGE_PLUGIN = 100;
    /**
     * These page codes start at 100, so they never overlap the child view types 0 to 15.
     */
    public static final int HOME_PAGE_HISTORY = 101;
    public static final int HOME_PAGE_SEARCHNET = 102;

    /**
     * A null or empty type gives CHILD_TYPE_NORMAL. So does any string without a case here, such
     * as "item", "taosource" or "mc_sub". As a result, CHILD_TYPE_PRODUCTS and CHILD_TYPE_GOODS
     * are never returned by this method. Example: "ww_chat" returns 3.
     */
    public static int getChildViewType(String type) {
        if(StringUtils.isEmpty(type)){
            return CHILD_TYPE_NORMAL;
        }
        // A Java string switch compares with equals and throws on null, which is why the empty
        // check above must come first.
        switch (type) {
            case AbsSearchItem.SEARCH_TYPE_CHAT_RECORD:
                return CHILD_TYPE_CHAT;
            case AbsSearchItem.SEARCH_TYPE_HEADLINE:
                return CHILD_TYPE_CIRCLE;
            case AbsSearchItem.SEARCH_TYPE_MORE:
                return CHILD_TYPE_MORE;
            case AbsSearchItem.SEARCH_TYPE_PLUGIN:
                return CHILD_TYPE_PLUGIN;
            case AbsSearchItem.SEARCH_TYPE_PLUGIN_LOCAL:
                return CHILD_TYPE_PLUGIN_LOCAL;
            case AbsSearchItem.SEARCH_TYPE_HEADLINE_CATEGORY:
                return CHILD_TYPE_CIRCLE_CATEGORY;
            case AbsSearchItem.SEARCH_TYPE_SPECIAL:
                return CHILD_TYPE_SPECIAL;
            case AbsSearchItem.SEARCH_TYPE_QA_USER:
                return CHILD_TYPE_QA_USER;
            case AbsSearchItem.SEARCH_TYPE_QA_TOPIC:
                return CHILD_TYPE_QA_TOPIC;
            case AbsSearchItem.SEARCH_TYPE_QA_CONTENT:
                return CHILD_TYPE_QA_QUESTION;
            case AbsSearchItem.SEARCH_TYPE_ABILITY:
                return CHILD_TYPE_PLUGIN_ABILITY;
            // Accounts, contacts, system messages and tribes all share the one-line layout.
            case AbsSearchItem.SEARCH_TYPE_MULT_ACCOUNT:
            case AbsSearchItem.SEARCH_TYPE_CONTACT:
            case AbsSearchItem.SEARCH_TYPE_MESSAGE:
            case AbsSearchItem.SEARCH_TYPE_TRIBE:
                return CHILD_TYPE_ONELINE;
            default:
                return CHILD_TYPE_NORMAL;
        }
    }

    /**
     * Never returns null. Any view type without a case here falls to the one-line wrapper, and a
     * missing circle wrapper falls back to SearchDefaultWrapper.
     */
    public static AbsItemWrapper getChildWrapper(Context context, int viewType) {
        AbsItemWrapper wrapper = null;
        switch (viewType) {
            case CHILD_TYPE_CHAT:
                wrapper = new SearchChatRecordsWrapper(context);
                break;
            case CHILD_TYPE_CIRCLE:
                // The service lookup may yield null, so the wrapper can stay null in this branch.
                IFMService ifmService = ServiceManager.getInstance().getService(IFMService.class);
                if(ifmService != null){
                    Object originWrapper = ifmService.createCircleSearchWrapper(context);
                    // instanceof is false for null, so this check guards both the cast and a null
                    // result from the service.
                    if(originWrapper instanceof  AbsItemWrapper){
                        wrapper = (AbsItemWrapper)originWrapper;
                    }
                }
                break;
            case CHILD_TYPE_CIRCLE_CATEGORY:
                wrapper = new SearchCircleCategoryWrapper(context);
                break;
            case CHILD_TYPE_PLUGIN:
                wrapper = new MarkNetWrapper(context);
                break;
            case CHILD_TYPE_PLUGIN_LOCAL:
                wrapper = new SearchPluginViewWrapper(context);
                break;
            case CHILD_TYPE_MORE:
                wrapper = new SearchMoreWrapper(context);
                break;
            case CHILD_TYPE_SPECIAL:
                wrapper = new SearchJumpWrapper(context);
                break;
            // Normal rows get the same wrapper as CHILD_TYPE_MORE.
            case CHILD_TYPE_NORMAL:
                wrapper = new SearchMoreWrapper(context);
                break;
            case CHILD_TYPE_ONELINE:
                wrapper = new SearchImgOneLineWapper(context);
                break;
            // The QA, ability, product and goods view types have no case, so they reach this
            // default one-line wrapper.
            default:
                wrapper = new SearchImgOneLineWapper(context);
                break;
        }

        // Only the circle branch can leave wrapper null at this point.
        if(wrapper == null){
            wrapper = new SearchDefaultWrapper(context);
        }
        return wrapper;

    }
}
