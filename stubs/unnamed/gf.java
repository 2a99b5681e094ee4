// Stand-in for the LinkedIn SDK (the callers name its classes by their shrunk names): the error
// of a failed LinkedIn sign-in.
package unnamed;

public class gf {

    private final String mMessage;

    public gf(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
