/*
 * Base for tasks run by the taskmanager package. Subclasses implement call and may override the
 * lifecycle hooks. The manager keeps each task's timing, state, attribute flags and run count in
 * these package fields.
 */
package android.taobao.taskmanager;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Task {
    
    /**
     * Bit flags combined into attribut and tested by the is methods below.
     */
    public static final int PERMANENT = 0x01;
    public static final int MUST_NETWORK = 0x01<<1;
    public static final int AUTO_REMOVED = 0x01<<2;
    public static final int MUST_ACCURATE = 0x01<<3;

    static final int STATE_PENGDING = 0;
    static final int STATE_RUNNING = 1;
    static final int STATE_STOP = 2;
    static final int STATE_FINISHED = 3;
    
    long repeat = 0;
    long next = 0;
    long delay = 0;
    /**
     * Atomic because the scheduler thread, caller threads and the threads running call all read
     * and change these values.
     */
    AtomicInteger state = new AtomicInteger(STATE_PENGDING);
    AtomicInteger attribut = new AtomicInteger(0);
    AtomicInteger count = new AtomicInteger(0);

    static {
        ReportUtil.by(2074745837);
    }

    /**
     * 恢复
     */
    protected void onResume(){}
    
    /**
     * 停止
     */
    protected void onStop(){}
    
    /**
     * 删除
     */
    protected void onRemove(){}

    /**执行
     * @return 是否执行成功
     */
    public abstract boolean call();
    
    /**
     * Any two instances of one class are equal, and hashCode agrees with this, so addTask treats
     * every instance of a class as the same task.
     */
    @Override
	public boolean equals(Object o) {
		if(o != null)
			return TextUtils.equals(getClass().getName(), o.getClass().getName());
		else
			return super.equals(o);
	}
	
	@Override
	public int hashCode() {
		return getClass().getName().hashCode();
	}
	
	boolean isPermanent(){
		return (attribut.get()&PERMANENT)>0;
	}
	
	boolean isMustNetwork(){
		return (attribut.get()&MUST_NETWORK)>0;
	}
	
	boolean isAutoRemoved(){
		return (attribut.get()&AUTO_REMOVED)>0;
	}
	
	boolean isMustAccurate(){
		return (attribut.get()&MUST_ACCURATE)>0;
	}

}
