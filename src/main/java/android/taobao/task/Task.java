/*
 * Base for alarm-driven tasks: subclasses implement onTask, while the manager sets next, delay and
 * repeat.
 */
package android.taobao.task;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class Task {
    long repeat;
    long next;
    long delay;

    static {
        ReportUtil.by(-1022071826);
    }
    
    /**
     * Equality compares this string, so tasks of one class match only when repeat and delay are
     * also equal.
     */
    protected String getIdentity(){
    	return getClass().toString()+repeat+delay;
    }
    
    void reset(){
    	next = System.currentTimeMillis() + delay;
    }
    
    public abstract void onTask();

	@Override
	public boolean equals(Object o) {
		if(o instanceof Task){
			return TextUtils.equals(getIdentity(), ((Task)o).getIdentity());
		}
		return super.equals(o);
	}
}
