package com.taobao.taopai.business;

public interface IFetchConfigListener<T> {
}
