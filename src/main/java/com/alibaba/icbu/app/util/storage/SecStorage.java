/*
 * Binds the IStore operations to one storage file name. Each method passes the stored file name
 * and its own arguments to the matching NativeInvoker call and returns that result unchanged, so
 * an instance only ever works on the file it was built with.
 */
package com.alibaba.icbu.app.util.storage;

import com.alibaba.icbu.app.util.framework.IStore;
import com.valbevia.seller.jni.NativeInvoker;

public class SecStorage implements IStore {

    /* save data file name */
    private String fileName;
    
    /**
     * 用于初始化保存数据的文件
     * @param fileName 保存数据文件名
     */
	public SecStorage(String fileName){
		// The name is kept as given and used as the storage key on every native call.
		this.fileName = fileName;
	}
	
	/* (non-Javadoc)
	 * @see com.alibaba.icbu.app.util.framework.IStore#putData(int, byte[])
	 */
	@Override
    public int putData(int keyID, byte[] data) {		
		return NativeInvoker.PutDataIntoSecStorage(this.fileName, keyID, data);
	}
	
	/* (non-Javadoc)
	 * @see com.alibaba.icbu.app.util.framework.IStore#getData(int)
	 */
	@Override
    public byte[] getData(int keyID){
		return NativeInvoker.GetDataFromSecStorage(this.fileName, keyID);
	}

    /* (non-Javadoc)
     * @see com.alibaba.icbu.app.util.framework.IStore#remove()
     */
	@Override
    public int remove() {
		return NativeInvoker.RemoveSecStorage(this.fileName);
	}

    /* (non-Javadoc)
	 * @see com.alibaba.icbu.app.util.framework.IStore#commit()
	 */
	@Override
    public int commit(){
		return NativeInvoker.CommitSecStorage(this.fileName);
	}
}
