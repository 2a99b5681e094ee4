/*
 * A doubly linked list of MarkdownLine with a sentinel head and a movable cursor. The parser fills
 * it once, resets the cursor, and walks it while tag handlers remove or merge lines at the cursor.
 */
package com.alibaba.ai.ui.markdown.core;

public class MarkdownLineQueue {
    /**
     * Fake Head Line
     */
    private final MarkdownLine fakeHead = new MarkdownLine("");

    /**
     * Current Line
     */
    private MarkdownLine currLine;

    /**
     * Links the new line after the cursor, not after the tail, so every append must come before
     * any cursor movement; collect calls reset only after all appends.
     */
    public void append(String source) {
        MarkdownLine line = new MarkdownLine(source);

        if(fakeHead.next == null) {
            fakeHead.next = line;
            line.previous = fakeHead;
        } else {
            currLine.next = line;
            line.previous = currLine;
        }

        this.currLine = line;
    }

    /**
     * Unlinks the cursor line and steps the cursor back to its predecessor, so the next
     * moveToNextLine lands on the line that followed; for A, B, C with the cursor on B, removal
     * leaves the cursor on A with A.next being C.
     */
    public MarkdownLine removeCurrentLine() {
        MarkdownLine quitLine = this.currLine;

        MarkdownLine previous = quitLine.previous;
        MarkdownLine next = quitLine.next;

        previous.next = next;
        if(next != null) {
            next.previous = previous;
        }
        quitLine.previous = null;
        quitLine.next = null;

        this.currLine = previous;

        return quitLine;
    }

    @Override
    public String toString() {
        MarkdownLine line = fakeHead.next;

        StringBuilder sb = new StringBuilder();
        while(line != null) {
            sb.append(line.getSource());

            if(line.next != null) {
                sb.append(",");
            }

            line = line.next;
        }

        return '{' + sb.toString() + '}';
    }

    public MarkdownLine getCurrLine() {
        return currLine;
    }

    public MarkdownLine getNextLine() {
        return currLine.next;
    }

    public MarkdownLine moveToNextLine() {
        this.currLine = currLine.next;
        return this.currLine;
    }

    public MarkdownLine moveToPreviousLine() {
        this.currLine = currLine.previous;
        return this.currLine;
    }

    /**
     * Puts the cursor on the first real line, or null when nothing was appended.
     */
    public void reset() {
        this.currLine = fakeHead.next;
    }
}
