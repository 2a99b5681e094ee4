/*
 * Starts loading a route's data while the route goes on. before clears the shared LiveData, runs
 * getDataSync with the schema as a job on Async's network queue, and hands the context to the next
 * handler without waiting. The job's success or error is set into the LiveData as an
 * ObservableBeforeResponse. observer passes each non-null value to the target page's observer for
 * as long as its lifecycle allows.
 */
package android.nirvana.ext.parallels;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.InvokeHandler;
import android.nirvana.core.bus.route.ObservableBefore;
import android.nirvana.core.bus.route.ObservableBeforeResponse;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * 与页面跳转并行加载数据的校验：跳转不等待，数据在网络队列中用 schema 作为参数加载，
 * 目标页面通过 {@link #observer(LifecycleOwner, Observer)} 收到结果。
 *
 * @param <T> 预加载的数据类型
 */
public abstract class BaseParallelBefore<T> implements ObservableBefore<T> {

    private final MutableLiveData<ObservableBeforeResponse<T>> mResponse = new MutableLiveData<>();

    /**
     * 在工作线程中同步加载数据
     *
     * @param param 跳转的 schema
     */
    protected abstract T getDataSync(String param) throws Exception;

    @Override
    public void before(InvokeHandler handler, ActionContext context) {
        final String param = context.getSchema();
        // Clearing first keeps a page from receiving the previous navigation's result; the null
        // itself is filtered out in observer. setValue must be called on the main thread.
        mResponse.setValue(null);
        Async.on(new Job<T>() {
            @Override
            public T doJob() throws Exception {
                return getDataSync(param);
            }
        }).success(data -> mResponse.setValue(ObservableBeforeResponse.createResponse(data)))
                .error(e -> mResponse.setValue(ObservableBeforeResponse.<T>createErrorResponse(e.getMessage())))
                .fireNetworkAsync();
        // Called right after the job is scheduled, so navigation never waits for the load.
        handler.invokeNext(context);
    }

    @Override
    public void observer(LifecycleOwner owner, Observer<ObservableBeforeResponse<T>> observer) {
        // LiveData keeps its last value, so a page that starts observing after the load finished
        // still receives the result.
        mResponse.observe(owner, response -> {
            if (response != null) {
                observer.onChanged(response);
            }
        });
    }
}
