/*
 * Moves a cursor over a window [pos, end) of a string: reads and skips advance pos, indexOf
 * searches from pos, and mark/reset save and restore a single position. end only bounds
 * isAvailable and toString; reads, peeks and searches use the whole string past it.
 */
package com.talvetec.util.string;

public class StringReader {

    private String string;
    private int pos;
    private int end;
    private int mark;

    public StringReader(String string) {
        this(string, 0, string.length());
    }

    public StringReader(String string, int pos, int end) {
        this.string = string;
        this.pos = pos;
        this.end = end;
    }

    public int getPos() {
        return pos;
    }

    public int getEnd() {
        return end;
    }

    public boolean isAvailable() {
        return pos < end;
    }

    /**
     * Reads up to the first separator at or after pos, leaving pos on it; skipSeparator then steps
     * past it, so "a,b" returns "a" with pos at 2.
     */
    public String readUntil(char separator, boolean skipSeparator) {
        String result = readUntil(indexOf(separator));
        if (skipSeparator) skip();
        return result;
    }

    public String readUntil(String separator, boolean skipSeparator) {
        String result = readUntil(indexOf(separator));
        if (skipSeparator) skip(separator.length());
        return result;
    }

    /**
     * A negative index, as indexOf gives when nothing is found, returns null and leaves pos
     * unchanged; otherwise index must not be before pos.
     */
    public String readUntil(int index) {
        if (index < 0) return null;
        String result = string.substring(pos, index);
        pos = index;
        return result;
    }

    public int indexOf(char c) {
        return string.indexOf(c, pos);
    }

    public int indexOf(String string) {
        return this.string.indexOf(string, pos);
    }

    public char read() {
        return string.charAt(pos++);
    }

    public char peek() {
        return string.charAt(pos);
    }

    public String peek(int len) {
        return string.substring(pos, pos + len);
    }

    public void skip() {
        pos++;
    }

    public void skip(int len) {
        pos += len;
    }

    /**
     * Only one mark is kept; a later mark replaces it, and before any mark reset returns to 0.
     */
    public int mark() {
        return mark = pos;
    }

    public int reset() {
        return pos = mark;
    }

    @Override
    public String toString() {
        // Brackets the window, e.g. "abcd" with pos 1 and end 3 prints "a[bc]d".
        return string.substring(0, pos) + '[' + string.substring(pos, end) + ']' + string.substring(end);
    }
}
