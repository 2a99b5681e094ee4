// Stand-in for the AMP messaging SDK: IConversation, written from what the program's callers use.
package com.taobao.tao.amp.db.model.dbmodelinterface;

public interface IConversation {
}
