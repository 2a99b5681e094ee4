// Stand-in for the outside library callback (not served by a registry): only the members the program calls, written from its callers.
package callback;

public class CallbackDispatcher {
    public static void complete(Object arg0) {}
    public static void dispatchComplete(Object arg0) {}
    public static void notifyComplete(Object arg0) {}
    public static void notifyProgress(Object arg0, int arg1) {}
    public static void progress(Object arg0, int arg1) {}
    public static void dispatchProgress(Object arg0, int arg1) {}
}
