/*
 * Stand-in for the API gateway SDK's server commands (mtopsdk.xcommand): told of a command.
 */
package mtopsdk.mtop.xcommand;

public interface NewXcmdListener {
    void onEvent(NewXcmdEvent event);
}
