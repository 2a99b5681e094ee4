package com.taobao.taopai.business;

public interface ICheckParamsAvailable {
}
