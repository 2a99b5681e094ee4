/*
 * Runs a route's checks one after another as a chain. Each call to invokeNext moves a shared
 * cursor forward: first through the check classes, then through the observable checks, and last to
 * the default handler. A check continues the chain by calling invokeNext on this handler. The
 * cursor is never reset, so reusing an instance skips the checks it has already passed.
 */
package android.nirvana.core.bus.route;

import java.util.Collections;
import java.util.List;

/**
 * 依次执行校验类（每次新建实例），再执行已注册的 {@link ObservableBefore}，全部通过后交给
 * {@link DefaultHandler} 完成跳转。某个校验不调用 invokeNext 时，跳转就此停止。
 */
class BeforeInvokeHandler implements InvokeHandler {

    /**
     * 校验全部通过后的跳转动作
     */
    interface DefaultHandler {
        void handle(ActionContext context);
    }

    private final List<Class> mBeforeClasses;
    private final List<ObservableBefore> mObservableBefores;
    private final DefaultHandler mDefaultHandler;
    /**
     * Cursor over the combined sequence. Values below the class count pick a check class, the next
     * values pick an observable check, and any larger value reaches the default handler.
     */
    private int mIndex;

    BeforeInvokeHandler(List<Class> beforeClasses, DefaultHandler defaultHandler) {
        this(beforeClasses, null, defaultHandler);
    }

    BeforeInvokeHandler(List<Class> beforeClasses, List<ObservableBefore> observableBefores, DefaultHandler defaultHandler) {
        // Null lists become empty lists, so the size checks in invokeNext need no null tests.
        mBeforeClasses = beforeClasses == null ? Collections.<Class>emptyList() : beforeClasses;
        mObservableBefores = observableBefores == null ? Collections.<ObservableBefore>emptyList() : observableBefores;
        mDefaultHandler = defaultHandler;
    }

    @Override
    public void invokeNext(ActionContext context) {
        // The cursor is post-incremented before the check runs, so a check that calls invokeNext
        // from inside before() gets the next position rather than its own. Example: with two
        // classes and one observable check, indices 0 and 1 create classes, index 2 runs the
        // observable check, and 3 or later calls the default handler.
        int index = mIndex++;
        if (index < mBeforeClasses.size()) {
            Before before;
            try {
                before = (Before) mBeforeClasses.get(index).newInstance();
            } catch (Exception e) {
                // A check that cannot be created is skipped.
                Logger.logException(new RouteException("cannot create before " + mBeforeClasses.get(index), e));
                // The recursion uses the cursor that has already been advanced, so the chain goes
                // on with the following check.
                invokeNext(context);
                return;
            }
            before.before(this, context);
            return;
        }
        // Rebases the index into the observable list. Example: with two classes, index 2 becomes
        // 0.
        index -= mBeforeClasses.size();
        if (index < mObservableBefores.size()) {
            mObservableBefores.get(index).before(this, context);
            return;
        }
        // With a null default handler the chain ends without doing anything.
        if (mDefaultHandler != null) {
            mDefaultHandler.handle(context);
        }
    }
}
