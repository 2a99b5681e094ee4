package com.taobao.tao.amp.db.model;

public interface IExpireableAmpDBModel {
}
