package com.alibaba.mobileim.lib.presenter.account;

public interface IIMConfig {
}
