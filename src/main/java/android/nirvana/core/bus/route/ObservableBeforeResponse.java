/*
 * Carries the outcome of an ObservableBefore: a success with data, or a failure with a message.
 */
package android.nirvana.core.bus.route;

public class ObservableBeforeResponse<T> {
    public boolean isSuccess;
    public String errorMsg;
    public T data;

    /**
     * data stays null on an error response, and errorMsg stays null on a success response.
     */
    public static <T> ObservableBeforeResponse<T> createErrorResponse(String errorMsg) {
        ObservableBeforeResponse<T> response = new ObservableBeforeResponse<T>();
        response.isSuccess = false;
        response.errorMsg = errorMsg;
        return response;
    }

    public static <T> ObservableBeforeResponse<T> createResponse(T data) {
        ObservableBeforeResponse<T> response = new ObservableBeforeResponse<T>();
        response.isSuccess = true;
        response.data = data;
        return response;
    }
}
