// Stand-in for the message kit SDK: DaoSession, written from what the program's callers use.
package com.taobao.message.db.dao;

public class DaoSession {
}
