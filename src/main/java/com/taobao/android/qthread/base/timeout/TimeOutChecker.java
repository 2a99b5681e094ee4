/*
 * Holds timeout objects in a SortedList ordered by ascending System.nanoTime expiry, guarded by
 * one ReentrantLock. The first addObj starts a single background thread that waits delay
 * nanoseconds, checks the list, fires onTimeOut then release for due entries, and waits again.
 * Later adds signal that thread when the new expiry is more than DEVIATION earlier than the
 * recorded one.
 */
package com.taobao.android.qthread.base.timeout;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.SortedList;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.priority.Priority;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TimeOutChecker {

    private static final String TAG = "TimeOutChecker";

    /**
     * 100 ms in nanoseconds: the margin for firing entries early and for deciding whether a new
     * entry is early enough to wake the thread.
     */
    private static final int DEVIATION = 100 * 1000 * 1000;

    /**
     * Nanoseconds the checker thread waits before its next check; Long.MAX_VALUE means it waits
     * until signalled.
     */
    private volatile long delay = Long.MAX_VALUE;

    private long fExpiredTime;

    private AtomicBoolean working = new AtomicBoolean(false);

    private ReentrantLock lock = new ReentrantLock();
    private Condition condition;

    private SortedList<TimeOutObj> timeOutObjSortedList;

    public TimeOutChecker(){
        condition = lock.newCondition();
        timeOutObjSortedList = new SortedList<>(TimeOutObj.class,new SortedList.BatchedCallback(new ListCallBack(this)),20);
        Debug.objNewTrace(getClass().getSimpleName());
    }

    /**
     * A null entry counts as time 0. For example, expiries 5 and 9 give -1, so earlier expiries
     * sit at lower indexes.
     */
    private int compareObjLocked(TimeOutObj obj1, TimeOutObj obj2){
        long time1 = obj1 == null ? 0 : obj1.getExpiredTime();
        long time2 = obj2 == null ? 0 : obj2.getExpiredTime();

        if(time1 == time2){
            return 0;
        }
        return time1 < time2 ? -1 : 1;
    }

    /**
     * Returns true when the list had been empty or the new time beats fExpiredTime by more than
     * DEVIATION. With fExpiredTime 1_000_000_000, a time of 950_000_000 gives false, while
     * 800_000_000 gives true and becomes the new fExpiredTime.
     */
    private boolean doAddInListLocked(@NonNull TimeOutObj ele){
        long time = ele.getExpiredTime();
        timeOutObjSortedList.add(ele);
        if(timeOutObjSortedList.size() == 1){
            fExpiredTime = time;
            return true;
        }else if( time < fExpiredTime - DEVIATION){
            fExpiredTime = time;
            return true;
        }
        return false;
    }

    /**
     * Walks from the last index down, which with ascending order starts at the latest expiry. An
     * entry is due when its expiry is under now plus DEVIATION. With now at 1_000_000_000 and
     * expiry 1_050_000_000, the bound 1_100_000_000 is not below the expiry, so the entry is
     * removed and fired. The walk stops at the first entry not yet due and sets delay to its
     * remaining time. Exceptions are swallowed.
     */
    private void doCheck(){
        try{
            Debug.execTraceBegin("TimeOutChecker--doCheck");
            lock.lock();

            if(timeOutObjSortedList.size() == 0){
                delay = Long.MAX_VALUE;
                Debug.execTraceEnd();
                return;
            }

            int size = timeOutObjSortedList.size();
            long currentNanoTime = System.nanoTime();
            for(int index = size - 1, first = 0; index >= first ; index --){
                TimeOutObj obj = timeOutObjSortedList.get(index);

                if(obj == null){
                    timeOutObjSortedList.removeItemAt(index);
                    continue;
                }

                if(DEVIATION + currentNanoTime < obj.getExpiredTime()){
                    delay = obj.getExpiredTime() - currentNanoTime;
                    break;
                }else {
                    timeOutObjSortedList.removeItemAt(index);
                    doTimeOutLocked(obj);
                    // Re-read because onTimeOut runs under the lock and may take time, so later
                    // entries are judged against the current time.
                    currentNanoTime = System.nanoTime();
                }
            }
        }catch (Exception e){
        }finally {
            lock.unlock();
            Debug.execTraceEnd();
        }
    }

    /**
     * Runs on the checker thread while holding the lock, so a slow onTimeOut holds up addObj and
     * removeObj.
     */
    private void doTimeOutLocked(TimeOutObj timeOutObj){
        if(timeOutObj == null){
            return;
        }
        Debug.execTraceBegin("TimeOutChecker--doTimeOut");
        timeOutObj.onTimeOut();
        timeOutObj.release();
        Debug.execTraceEnd();
    }

    /**
     * Reads the last entry. An already-passed expiry yields DEVIATION instead of a negative wait,
     * so 5 ms overdue gives 100_000_000. An empty list or a null entry gives Long.MAX_VALUE.
     */
    private long getNextDelayLocked(){
        int size =  timeOutObjSortedList.size();
        if(size == 0){
            return Long.MAX_VALUE;
        }

        TimeOutObj obj = timeOutObjSortedList.get(size - 1);

        long result = obj == null ? Long.MAX_VALUE : (obj.getExpiredTime() - System.nanoTime());
        if(result < 0){
            result = DEVIATION;
        }
        return result;
    }

    /**
     * compareAndSet lets only the first caller create the thread. A delay of zero or below skips
     * the wait and goes straight to doCheck.
     */
    private void start(){
        Debug.execTraceBegin("TimeOutChecker--start");
        if(working.compareAndSet(false,true)){
            Thread thread = new Thread("Time out checker"){
                @Override
                public void run() {
                    String id = Thread.currentThread().getName();
                    Debug.threadTraceBegin(id,"");
                    Debug.threadTrace(id,"","",android.os.Process.getThreadPriority(android.os.Process.myTid()));
                    android.os.Process.setThreadPriority(Priority.getNiceValue(20));
                    while (working.get()){
                        if(delay > 0){
                            try {
                                lock.lock();
                                // awaitNanos releases the lock while waiting and returns on
                                // signal, timeout or spurious wake-up; an interrupt is swallowed.
                                condition.awaitNanos(delay);
                            }catch (Exception e){

                            }finally {
                                lock.unlock();
                            }
                        }
                        doCheck();
                    }
                    Debug.threadTraceEnd(id);
                }
            };
            thread.start();
        }
        Debug.execTraceEnd();
    }

    private void wake(){
        try{
            Debug.execTraceBegin("TimeOutChecker--wake");
            lock.lock();
            condition.signal();
        }catch (Exception e){

        }finally{
            lock.unlock();
            Debug.execTraceEnd();
        }
    }

    /**
     * The lock is held across the insert and the delay update, so doCheck cannot run in between.
     * wake locks again, which ReentrantLock allows.
     */
    public void addObj(TimeOutObj timeOutObj){
        if(timeOutObj == null){
            return;
        }
        Debug.execTraceBegin("TimeOutChecker--addObj");
        try{
            lock.lock();
            boolean needFresh = doAddInListLocked(timeOutObj);
            if(!working.get()){
                delay = getNextDelayLocked();
                start();
            }else if(needFresh){
                delay = getNextDelayLocked();
                wake();
            }
        }catch (Exception e){
        }finally {
            lock.unlock();
        }
        Debug.execTraceEnd();
    }

    /**
     * Scans from the front for the first entry with this id, removes it and resets it through
     * release. A negative id or an id that is not found does nothing.
     */
    public void removeObj(long id){
        if(id < 0){
            return;
        }
        Debug.execTraceBegin("TimeOutChecker--removeObj");
        try{
            lock.lock();
            int size = timeOutObjSortedList.size();

            for(int index = 0;index < size; index ++){
                TimeOutObj obj = timeOutObjSortedList.get(index);
                if(obj.getUniqueId() == id){
                    timeOutObjSortedList.removeItemAt(index);
                    obj.release();
                    break;
                }
            }
        }catch (Exception e){

        }finally {
            lock.unlock();
        }
        Debug.execTraceEnd();
    }

    /**
     * The list-change hooks do nothing. SortedList applies areItemsTheSame among entries with
     * equal expiry, so adding an object with the same id and expiry as a listed one replaces it.
     */
    public static class ListCallBack extends SortedList.Callback<TimeOutObj>{

        private TimeOutChecker timeOutChecker;

        public ListCallBack(TimeOutChecker checker){
            timeOutChecker = checker;
        }

        @Override
        public int compare(TimeOutObj o1, TimeOutObj o2) {
            return timeOutChecker.compareObjLocked(o1,o2);
        }

        @Override
        public void onInserted(int position, int count) {

        }

        @Override
        public void onRemoved(int position, int count) {

        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        @Override
        public void onChanged(int position, int count) {

        }

        @Override
        public boolean areItemsTheSame(TimeOutObj item1, TimeOutObj item2) {
            return item1.getUniqueId() == item2.getUniqueId();
        }

        @Override
        public boolean areContentsTheSame(TimeOutObj oldItem, TimeOutObj newItem) {
            return oldItem.getUniqueId() == newItem.getUniqueId() &&
                    oldItem.getExpiredTime() == newItem.getExpiredTime();
        }
    }
}
