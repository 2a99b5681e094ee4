/*
 * Keeps lists of listener objects under a key made from a user string and an event type, e.g.
 * ("order", 1) gives "order:1". getInstance lazily makes one shared instance under the class lock.
 * addListener and removeListner lock on the individual list while changing it, and getListener
 * returns that live list itself.
 */
package android.taobao.apirequest;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * 
 * 接口请求的消息分发中心，所有的业务向此中心进行消息监听 
 *
 */
public class SingleMsgCenter {
	public static final int MSG_TYPE_DATAARRIVE = 1; //返回数据到达
	public static final int MSG_TYPE_ESTTIME = 2;		//返回网络返回时间

	private Hashtable<String, ArrayList<Object>> listenertaHashtable = new Hashtable<String, ArrayList<Object>>();
	static SingleMsgCenter instance = null;
	
	static {
		ReportUtil.by(495368885);
	}
	
	public static synchronized SingleMsgCenter getInstance(){
		if(instance ==null){
			instance = new SingleMsgCenter();
		}
		return instance;
	}
	
	private SingleMsgCenter(){}
	
	/**
	 * 删除某种消息的监听。
	 */
	public boolean removeListner(String userInfo, int eventtype, Object listener){
		// remove() matches with equals(), while addListener checks for duplicates by identity.
		String index = userInfo+":"+eventtype;
		if(listenertaHashtable.containsKey(index)){// 已经包含这种消息
			ArrayList<Object> listeners = listenertaHashtable.get(index);
			synchronized(listeners){
				return listeners.remove(listener); // 将实现了此接口的业务类移除		
			}
		}else{
			return false;
		}
	}
	
	
	/**
	 * 将单个业务监听添加到消息分发队列中
	 */
	public boolean addListener(String userInfo, int eventtype, Object listener){
		boolean bContained = false;
		// A null user or listener is rejected; a listener already present is not added again, yet
		// the call still returns true.
		if(userInfo == null || listener == null){
			return false;
		}
		
		String index = userInfo+":"+eventtype;
		ArrayList<Object> listeners;
		synchronized(listenertaHashtable){
			listeners = listenertaHashtable.get(index);
			
			// A new list is stored right away so concurrent callers share it.
			if(listeners == null){ // 还没有这种消息类型的队列，新建
				listeners = new ArrayList<Object>();
				listenertaHashtable.put(index, listeners);
			}
		}
		
		synchronized(listeners){
			for(int i=0;i<listeners.size();i++){
				if(listeners.get(i)==listener){//监听者是否已经添加
					 bContained  = true;
					 break;
				}
			}
			
			if(!bContained){
				listeners.add(listener);
			}
		}

			
		return true;
	}
	
	/**
	 * Returns null for a key that never had a listener; a list emptied by removals stays in the
	 * table and is returned empty.
	 */
	protected synchronized ArrayList<Object> getListener(String userInfo, int eventtype){
		String index = userInfo + ":" + eventtype;
		return listenertaHashtable.get(index); //返回某种类型的队列
	}
	
}
