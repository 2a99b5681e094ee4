package com.alibaba.icbu.alisupplier.api.circles;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

import org.json.JSONObject;

/**
 * parse2Feed returns Object, so callers must cast it and handle null. It takes
 * org.json.JSONObject.
 */
public interface ICircleService extends IService {

    /**
     * 隐藏已有的悬浮视频窗口
     * @param mute 是否释放视频资源（尝试）
     */
    void removeFloatVideo(boolean mute);

    /**
     * 将FM消息转成圈子动态对象
     * @param dataJson FM消息data字段
     * @return com.alibaba.icbu.alisupplier.circles.module.entity.Feed or null
     */
    Object parse2Feed(JSONObject dataJson);


}
