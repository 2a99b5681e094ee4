package android.alibaba.openatm;

/**
 * Hands out the IM services of one backend, looked up by their class.
 */
public interface ServiceFactory {

    /**
     * The service registered for exactly this class, or null when the backend offers none.
     */
    <T> T getService(Class<T> clazz);
}
