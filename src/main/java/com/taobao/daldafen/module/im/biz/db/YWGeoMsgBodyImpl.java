/*
 * Presents a stored WWMessageEntity as an IM SDK location body. Longitude and latitude come from
 * the entity, with null read as 0, and the address text is the entity's content.
 */
package com.taobao.daldafen.module.im.biz.db;

import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.taobao.daldafen.module.im.domain.WWMessageEntity;

public class YWGeoMsgBodyImpl extends YWGeoMessageBody {

    WWMessageEntity entity;

    YWGeoMsgBodyImpl(WWMessageEntity olddata){
        entity = olddata;
    }

    @Override
    public double getLongitude() {
        return entity.getLongitude() == null?0:entity.getLongitude();
    }

    @Override
    public double getLatitude() {
        return entity.getLatitude() ==null?0: entity.getLatitude();
    }

    @Override
    public String getAddress() {
        return entity.getContent();
    }
}
