// Stand-in for the outside library callback (not served by a registry): only the members the program calls, written from its callers.
package callback;

public class CallbackDispatcher {
}
