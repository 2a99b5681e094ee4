package com.alibaba.icbu.alisupplier.api.circles;

import android.content.Context;

import com.alibaba.icbu.alisupplier.api.circles.entity.FMCategory;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every per-user method takes the user id as a long; type and category codes are Strings.
 * parseCategory takes org.json.JSONObject, not the fastjson type carried by OnLiveHybridH5Message,
 * so callers holding the latter must convert it first. refreshMessageCategory and
 * queryMessageCategory share a signature and return type, as do refreshSubScribeListByCategory and
 * querySubTypeListByCategory, so swapping one for the other still compiles.
 * createCircleSearchWrapper returns Object, so callers must cast it to the EditText they expect.
 */
public interface IFMService extends IService {
    /**
     * 订阅指定类目消息.
     *
     * @param userId       用户ID
     * @param categoryCode 消息类目
     * @param attach       是否ATTACH
     * @return 是否有效请求
     */
    boolean requestAttFmCategory(long userId, String categoryCode, boolean attach);

    /**
     * 页面打点。
     *
     * @param userId     用户id
     * @param section    页面
     * @param controller 点击区域
     * @param page       点击内容
     * @param categoryCode
     * @param index      第N帖子
     */
    void trackCirclesOperator(long userId, String section, String controller, String page, String categoryCode, long index);

    /**
     * 更新Fm 启动消息
     */
    boolean updateNewFMPush(long userId, String categoryCode, String m_title, String m_tipsContent, String m_picUrl, long index, long version_tag, String messageTemplateId, String pushTraceContent);

    /**
     * 订阅最新消息
     *
     * @param userId 用户 id
     * @param type   请求的 type FMCategoryDef (小于0 后台自己定义)
     * @return 消息类目
     */
    FMCategory refreshMessageCategory(long userId, String type);

    /**
     * 订阅最新消息
     *
     * @param userId 用户 id
     * @param type   请求的 type FMCategoryDef (小于0 后台自己定义)
     * @return 消息类目
     */
    FMCategory queryMessageCategory(long userId, String type);

    /**
     * 判断用户对于fm消息操作的状态（置顶，屏蔽，删除）
     *
     * @param opStatus 用户的状态
     * @param type     FM的会话type
     * @param userId   用户id
     * @return 是否成功
     */
    boolean setUserFMOpStatus(int opStatus, String type, long userId);

    /**
     * 获取 ompGet 获取用户操作状态Map<String, Op>
     *
     * @param userId 用户 id
     * @return 用户操作状态
     */
    Map<String, Long> getUserOpStatus(long userId);

    /**
     * 刷新消息订阅列表
     * @param userId
     * @param type
     * @return
     */
    List<MsgSubScribe> refreshSubScribeListByCategory(long userId, String type);

    /**
     * 获取消息订阅列表
     * @param userId
     * @param type
     * @return
     */
    List<MsgSubScribe> querySubTypeListByCategory(long userId, String type);

    /**
     * 获取消息列表
     * @param userId
     * @return
     */
    Map<String, MsgSubScribe> querySubScribeMap(long userId);

    /**
     * 更新消息订阅设置
     * @param userId 用户 id
     * @param type 消息类目
     * @param subScribeList 订阅列表
     * @return 更新结果
     */
    BizResult<Boolean> refreshSubscribeSettings(long userId, String type, List<MsgSubScribe> subScribeList);

    /**
     * 获取未读消息数量<br/>
     * TODO:(获取回话形id) 可以考虑支持两个参数:<br/>
     * 1:TypeId 带分类的
     * 2:某个大类的 TYPE
     *
     * @param userId     用户 id
     * @param typeString 回话id 聊天类型(COUNT) FMCategoryDef (小于0 后台自己定义)
     * @return 消息数量
     */
    long queryUnreadMsgCount(long userId, String typeString);

    /**
     * 打开FM细分消息卡片.
     *
     * @param conversationId 会话ID
     * @return 是否
     */
    boolean openFMMessageCard(long userId, String conversationId);

    /**
     * 拉起 FMMessageCard.
     *
     * @param msgViewUrl 消息跳转参数
     */
    void openFmCard(String msgViewUrl);

    /**
     * 打开FM细分消息
     *
     * @param conversationId 会话ID
     * @return 是否已处理
     */
    boolean openFMMessageList(long userId, String conversationId);

    /**
     * 获取消息大类的唯一标识，以便获取 FMCategory 对象
     * @param dataJson
     * @param fmType
     * @return
     */
    FMCategory parseCategory(JSONObject dataJson, long fmType);

    /**
     * 创建圈子检索的EditText
     * 调用方不需要对InputMethodManager做处理。
     * @param context 用于创建InputMethodManager的持有对象
     * @return EditText
     */
    Object createCircleSearchWrapper(Context context);

}
