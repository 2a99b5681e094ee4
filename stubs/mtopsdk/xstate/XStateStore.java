/*
 * Stand-in for the API gateway SDK's shared state (mtopsdk.xstate): the signed-in user of the
 * default gateway instance, as Mtop.registerSessionInfo keeps it in XState.
 */
package mtopsdk.xstate;

public class XStateStore {

    public static String getUserId() {
        return XState.getValue("INNER$DEFAULT", "uid");
    }
}
