package android.nirvana.core.async;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.async.contracts.Job;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * 这个 {@link Async} 类为开发者提供了简洁的接口来创建异步任务的构造器
 *
 * @see Job
 * @see AsyncContract
 *
 */
public class Async {

    /**
     * 这个方法创建异步任务，并且没有生命周期控制。
     *
     * @param job           异步任务
     * @param <T>           异步任务的返回对象
     * @return              任务构造器 {@link Task.TaskBuilder}
     * @see Task.TaskBuilder
     */
    @NonNull
    public static <T> Task.TaskBuilder<T> on(@NonNull final Job<T> job) {
        // No lifecycle owner is attached, so the task is not tied to any Activity or Fragment.
        return Task.TaskBuilder.newInstance(job);
    }

    /**
     * 这个方法创建异步任务，并且受生命周期控制。
     *
     * @param activity      上下文，即生命周期控制者
     * @param job           异步任务
     * @param <T>           异步任务的返回对象
     * @return              任务构造器 {@link Task.TaskBuilder}
     * @see Task.TaskBuilder
     */
    @NonNull
    public static <T> Task.TaskBuilder<T> on(@NonNull final Activity activity, @NonNull final Job<T> job) {
        // Overloads are chosen by the argument's static type: a FragmentActivity held in an
        // Activity-typed variable lands here, not in the FragmentActivity overload.
        return Task.TaskBuilder.newInstance(activity, job);
    }

    /**
     * 这个方法创建异步任务，并且受生命周期控制。
     *
     * @param activity      上下文，即生命周期控制者
     * @param job           异步任务
     * @param <T>           异步任务的返回对象
     * @return              任务构造器 {@link Task.TaskBuilder}
     * @see Task.TaskBuilder
     */
    @TargetApi(11)
    @NonNull
    public static <T> Task.TaskBuilder<T> on(@NonNull final FragmentActivity activity, @NonNull final Job<T> job) {
        // Java picks this over the Activity overload whenever the argument's static type is
        // FragmentActivity, because it is the more specific type.
        return Task.TaskBuilder.newInstance(activity, job);
    }

    /**
     * 这个方法创建异步任务，并且受生命周期控制。
     *
     * @param fragment      上下文，即生命周期控制者
     * @param job           异步任务
     * @param <T>           异步任务的返回对象
     * @return              任务构造器 {@link Task.TaskBuilder}
     * @see Task.TaskBuilder
     */
    @TargetApi(11)
    @NonNull
    public static <T> Task.TaskBuilder<T> on(@NonNull final Fragment fragment, @NonNull final Job<T> job) {
        // Takes the platform android.app.Fragment. The androidx Fragment does not extend it and is
        // handled by its own overload.
        return Task.TaskBuilder.newInstance(fragment, job);
    }

    /**
     * 这个方法创建异步任务，并且受生命周期控制。
     *
     * @param fragment      上下文，即生命周期控制者
     * @param job           异步任务
     * @param <T>           异步任务的返回对象
     * @return              任务构造器 {@link Task.TaskBuilder}
     * @see Task.TaskBuilder
     */
    @NonNull
    public static <T> Task.TaskBuilder<T> on(@NonNull final androidx.fragment.app.Fragment fragment, @NonNull final Job<T> job) {
        // androidx Fragment owner. Passing it cannot reach the platform Fragment overload above.
        return Task.TaskBuilder.newInstance(fragment, job);
    }

    /**
     * 这个方法创建异步任务，并且没有生命周期控制。
     *
     * @param contract      异步任务
     * @param <T>           异步任务的返回对象
     * @return              任务构造器 {@link Task.TaskBuilder}
     * @see Task.TaskBuilder
     */
    @NonNull
    public static <T> Task.TaskBuilder<T> on(@NonNull final AsyncContract<T> contract) {
        // The AsyncContract overloads mirror the Job ones one for one. Each forwards the same
        // owner to the matching newInstance.
        return Task.TaskBuilder.newInstance(contract);
    }

    /**
     * 这个方法创建异步任务，并且受生命周期控制。
     *
     * @param activity      上下文，即生命周期控制者
     * @param contract      异步任务
     * @param <T>           异步任务的返回对象
     * @return              任务构造器 {@link Task.TaskBuilder}
     * @see Task.TaskBuilder
     */
    @NonNull
    public static <T> Task.TaskBuilder<T> on(@NonNull final Activity activity, @NonNull final AsyncContract<T> contract) {
        return Task.TaskBuilder.newInstance(activity, contract);
    }

    /**
     * 这个方法创建异步任务，并且受生命周期控制。
     *
     * @param fragment      上下文，即生命周期控制者
     * @param contract      异步任务
     * @param <T>           异步任务的返回对象
     * @return              任务构造器 {@link Task.TaskBuilder}
     * @see Task.TaskBuilder
     */
    @TargetApi(11)
    @NonNull
    public static <T> Task.TaskBuilder<T> on(@NonNull final Fragment fragment, @NonNull final AsyncContract<T> contract) {
        return Task.TaskBuilder.newInstance(fragment, contract);
    }

    /**
     * 这个方法创建异步任务，并且受生命周期控制。
     *
     * @param activity      上下文，即生命周期控制者
     * @param contract      异步任务
     * @param <T>           异步任务的返回对象
     * @return              任务构造器 {@link Task.TaskBuilder}
     * @see Task.TaskBuilder
     */
    @TargetApi(11)
    @NonNull
    public static <T> Task.TaskBuilder<T> on(@NonNull final FragmentActivity activity, @NonNull final AsyncContract<T> contract) {
        // Same static-type rule as the Job version: this overload wins over the Activity one for a
        // FragmentActivity-typed argument.
        return Task.TaskBuilder.newInstance(activity, contract);
    }

    /**
     * 这个方法创建异步任务，并且受生命周期控制。
     *
     * @param fragment      上下文，即生命周期控制者
     * @param contract      异步任务
     * @param <T>           异步任务的返回对象
     * @return              任务构造器 {@link Task.TaskBuilder}
     * @see Task.TaskBuilder
     */
    @NonNull
    public static <T> Task.TaskBuilder<T> on(@NonNull final androidx.fragment.app.Fragment fragment, @NonNull final AsyncContract<T> contract) {
        return Task.TaskBuilder.newInstance(fragment, contract);
    }

    /**
     * 私有化，禁止该类实例化。这个工作类的作用是创建 {@link Task.TaskBuilder} 对象。
     */
    private Async() {}

    /**
     * A job with no result: run() does the work and the job answers null.
     */
    public interface Run extends Job<Object> {

        void run() throws Exception;

        @Override
        default Object doJob() throws Exception {
            run();
            return null;
        }
    }
}
