/*
 * Stand-in for the API gateway SDK's server commands (mtopsdk.xcommand): one command with its lines.
 */
package mtopsdk.mtop.xcommand;

import java.util.List;

public class NewXcmdEvent {
    private final List<String> contents;

    public NewXcmdEvent(List<String> contents) {
        this.contents = contents;
    }

    public List<String> getContents() {
        return contents;
    }
}
