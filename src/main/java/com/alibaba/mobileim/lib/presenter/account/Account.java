package com.alibaba.mobileim.lib.presenter.account;

public class Account {
}
