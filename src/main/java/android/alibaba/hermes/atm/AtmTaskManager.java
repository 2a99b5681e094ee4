/*
 * Tracks open ActivityAtmBase pages in a stack on one shared instance so they can all be finished
 * together. pushActivity moves a page that is already tracked to the top instead of adding it
 * twice. finishAllPage finishes each page that is not already finishing and leaves the pages in
 * the stack.
 */
package android.alibaba.hermes.atm;

import android.alibaba.hermes.im.ActivityAtmBase;
import android.app.Activity;

import java.util.Stack;

public class AtmTaskManager {

    private static final AtmTaskManager mInstance = new AtmTaskManager();
    private Stack<ActivityAtmBase> mActivityStack = new Stack<ActivityAtmBase>();

    public static AtmTaskManager getInstance() {
        return mInstance;
    }

    public void pushActivity(ActivityAtmBase activity ){
        mActivityStack.remove(activity);
        mActivityStack.push(activity);
    }

    public void removeActivity(ActivityAtmBase base){
        mActivityStack.remove(base);
    }
    public void finishAllPage(){
        for (Activity activity : mActivityStack) {
            if (!activity.isFinishing()){
                activity.finish();
            }
        }
    }
}
