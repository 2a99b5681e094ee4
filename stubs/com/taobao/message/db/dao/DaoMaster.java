// Stand-in for the message kit SDK: DaoMaster, written from what the program's callers use.
package com.taobao.message.db.dao;

public class DaoMaster {
}
