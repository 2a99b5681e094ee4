package android.nirvana.core.async.contracts;

/**
 * An AsyncContract whose callbacks do nothing until overridden; only doJob must be written.
 */
public abstract class AsyncContractAdapter<T> implements AsyncContract<T> {

    @Override
    public void result(T result) {
    }

    @Override
    public void error(Exception e) {
    }
}
