/*
 * Describes one request to the task scheduler: submit a task, cancel a task or a group, or change
 * a group's priority. Both requests and their builders are recycled through synchronized pools
 * that hold up to 20 objects each. A caller takes an OptionBuilder from acquire(), which also
 * takes an Option from its pool, sets fields with the define methods, and calls build() to fill in
 * default names and check the fields. Option.release() resets the fields before pooling, and the
 * builder's release() only drops its reference.
 */
package com.taobao.android.qthread;

import android.text.TextUtils;

import androidx.core.util.Pools;

import com.taobao.android.qthread.base.UniqueItem;
import com.taobao.android.qthread.debug.Debug;

import java.util.concurrent.atomic.AtomicInteger;

public final class Option extends UniqueItem {
    /**
     * Request kinds stored in type; checkOption uses them to decide which fields must be present.
     */
    static final int TYPE_SUBMIT_TASK = 0;
    static final int TYPE_CANCEL_TASK = 1;
    static final int TYPE_CANCEL_GROUP = 2;
    static final int TYPE_MODIFY_GROUP_PRIORITY = 3;
    private static final String DYNAMIC_GROUP_SUFFIX = "-dynamic";


    /**
     * Each define method writes straight into the attached Option and returns the builder for
     * chaining.
     */
    public static final class OptionBuilder {
        private static boolean reuse = true;
        private static Pools.SynchronizedPool<OptionBuilder> pool = new Pools.SynchronizedPool<>(20);
        private Option option;

        private OptionBuilder() {
            Debug.objNewTrace(this.getClass().getSimpleName());
        }

        /**
         * A reused builder gets a fresh Option from the Option pool, so it never carries the
         * previous request.
         */
        public static OptionBuilder acquire() {
            OptionBuilder builder = null;
            if (reuse) {
                builder = pool.acquire();
            }
            if (builder == null) {
                builder = new OptionBuilder();
            } else {
                Debug.objReUseTrace(builder.getClass().getSimpleName());
            }
            builder.option = Option.acquire();
            return builder;
        }

        /**
         * Runs apply, which fills in the defaults and throws a RuntimeException if a required
         * field is missing. The result is the same instance the builder has been filling.
         */
        public Option build() {
            option.apply();
            return option;
        }

        /**
         * The built Option stays with the caller, who must release it separately.
         */
        public void release() {
            option = null;
            if (reuse) {
                pool.release(this);
            }
        }

        public OptionBuilder defineCanStop(boolean canStop) {
            option.setCanStop(canStop);
            return this;
        }

        public OptionBuilder defineForwardCancel(boolean forwardCancel) {
            option.setForwardCancel(forwardCancel);
            return this;
        }

        public OptionBuilder defineGroupName(String groupName) {
            option.setGroupName(groupName);
            return this;
        }

        public OptionBuilder defineNeedSerial(boolean needSerial) {
            option.setNeedSerial(needSerial);
            return this;
        }

        public OptionBuilder definePriority(int priority) {
            option.setPriority(priority);
            return this;
        }

        public OptionBuilder defineRunnable(Runnable runnable) {
            option.setRunnable(runnable);
            return this;
        }

        public OptionBuilder defineTaskName(String taskName) {
            option.setName(taskName);
            return this;
        }

        public OptionBuilder defineTimeOut(long timeOut) {
            option.setTimeOut(timeOut);
            return this;
        }

        public OptionBuilder defineTypeCancelGroup() {
            option.setType(TYPE_CANCEL_GROUP);
            return this;
        }

        public OptionBuilder defineTypeCancelTask() {
            option.setType(TYPE_CANCEL_TASK);
            return this;
        }

        public OptionBuilder defineTypeModifyGroupPriority() {
            option.setType(TYPE_MODIFY_GROUP_PRIORITY);
            return this;
        }

        public OptionBuilder defineTypeSubmitTask() {
            option.setType(TYPE_SUBMIT_TASK);
            return this;
        }
    }

    /**
     * Shared across threads; when reuse is false, every acquire constructs a new Option and
     * release does not pool it.
     */
    private static boolean reuse = true;
    private static Pools.SynchronizedPool<Option> pool = new Pools.SynchronizedPool<>(20);

    /**
     * These defaults (submit type, priority 200) must match reset(), because pooled instances are
     * reset to them.
     */
    private int type = 0;
    private int priority = 200;
    private boolean needSerial;
    private String groupName;
    private Runnable runnable;
    private String name;
    private long timeOut;
    private boolean canStop;
    private boolean forwardCancel;
    /**
     * Process-wide counter, starting at 1 and shared by all Options, that makes generated names
     * distinct.
     */
    private static AtomicInteger anonymousId = new AtomicInteger(1);

    private Option() {
        Debug.objNewTrace(this.getClass().getSimpleName());
    }

    private static Option acquire() {
        Debug.execTraceBegin("Option --acquire");
        Option option = null;
        if (reuse) {
            option = pool.acquire();
        }
        if (option == null) {
            option = new Option();
        } else {
            Debug.objReUseTrace(option.getClass().getSimpleName());
        }
        Debug.execTraceEnd();
        return option;
    }

    /**
     * Example with the counter at 5: an empty name becomes anonymous-5 and gets no second number,
     * while a name of load with canStop false becomes load-5. An empty group becomes anonymous,
     * and needSerial turns it into anonymous-dynamic, so serial tasks get a group name distinct
     * from the plain group of the same name.
     */
    private void apply() {
        boolean anonymousTask = false;
        if (TextUtils.isEmpty(this.name)) {
            anonymousTask = true;
            this.name = "anonymous" + "-" + anonymousId.getAndIncrement();
        }
        // Tasks that can't be stopped get a counter suffix, so each such submission has its own
        // name; stoppable tasks keep the caller's name.
        if (!this.canStop && !anonymousTask) {
            this.name = this.name + "-" + anonymousId.getAndIncrement();
        }
        if (TextUtils.isEmpty(this.groupName)) {
            this.groupName = "anonymous";
        }
        if (needSerial) {
            this.groupName = this.groupName + DYNAMIC_GROUP_SUFFIX;
        }
        checkOption();
    }

    /**
     * apply has already filled in name and group, so in practice only a submit without a runnable
     * throws here. Type values outside the four constants are not checked.
     */
    private void checkOption() {
        switch (this.type) {
            case TYPE_SUBMIT_TASK:
                if (TextUtils.isEmpty(this.name) || this.runnable == null) {
                    throw new RuntimeException("task name can not be null!");
                }
                break;
            case TYPE_CANCEL_TASK:
                if (TextUtils.isEmpty(this.name) || TextUtils.isEmpty(this.groupName)) {
                    throw new RuntimeException("task name and group name can not be null!");
                }
                break;
            case TYPE_MODIFY_GROUP_PRIORITY:
            case TYPE_CANCEL_GROUP:
                if (TextUtils.isEmpty(this.groupName)) {
                    throw new RuntimeException("group name can not be null!");
                }
                break;
        }
    }

    /**
     * Restores the same defaults as the field initialisers and resets the inherited unique id.
     */
    private void reset() {
        this.priority = 200;
        this.timeOut = 0;
        this.canStop = false;
        this.runnable = null;
        this.name = null;
        this.groupName = null;
        this.needSerial = false;
        this.forwardCancel = false;
        this.type = TYPE_SUBMIT_TASK;
        resetUniqueId();
    }

    /**
     * The Option must not be used after this, since the pool may hand it to another builder.
     */
    public void release() {
        reset();
        if (reuse) {
            pool.release(this);
        }
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public long getTaskTimeOut() {
        return timeOut;
    }

    public int getType() {
        return type;
    }

    public boolean isCanStop() {
        return canStop;
    }

    public boolean isForwardCancel() {
        return forwardCancel;
    }

    public boolean isNeedSerial() {
        return needSerial;
    }

    public void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }

    public void setForwardCancel(boolean forwardCancel) {
        this.forwardCancel = forwardCancel;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedSerial(boolean needSerial) {
        this.needSerial = needSerial;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setType(int type) {
        this.type = type;
    }
}
