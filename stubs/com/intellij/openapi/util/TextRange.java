// Stand-in for the host IDE API: an immutable half-open text range [start, end).
package com.intellij.openapi.util;

public class TextRange {

    private final int myStartOffset;
    private final int myEndOffset;

    public TextRange(int startOffset, int endOffset) {
        if (startOffset < 0 || startOffset > endOffset) {
            throw new IllegalArgumentException("Invalid range [" + startOffset + "," + endOffset + ")");
        }
        myStartOffset = startOffset;
        myEndOffset = endOffset;
    }

    public int getStartOffset() {
        return myStartOffset;
    }

    public int getEndOffset() {
        return myEndOffset;
    }

    public int getLength() {
        return myEndOffset - myStartOffset;
    }

    public boolean isEmpty() {
        return myStartOffset >= myEndOffset;
    }

    public boolean contains(TextRange range) {
        return myStartOffset <= range.getStartOffset() && range.getEndOffset() <= myEndOffset;
    }

    /** True when the offset lies in [start, end). */
    public boolean contains(int offset) {
        return myStartOffset <= offset && offset < myEndOffset;
    }

    /** Ranges that touch at one end also intersect. */
    public boolean intersects(TextRange range) {
        return intersects(range.getStartOffset(), range.getEndOffset());
    }

    public boolean intersects(int startOffset, int endOffset) {
        return Math.max(myStartOffset, startOffset) <= Math.min(myEndOffset, endOffset);
    }

    public TextRange union(TextRange range) {
        return new TextRange(Math.min(myStartOffset, range.getStartOffset()), Math.max(myEndOffset, range.getEndOffset()));
    }

    public TextRange shiftRight(int delta) {
        return delta == 0 ? this : new TextRange(myStartOffset + delta, myEndOffset + delta);
    }

    /** Moves the end only. */
    public TextRange grown(int lengthDelta) {
        return lengthDelta == 0 ? this : new TextRange(myStartOffset, myEndOffset + lengthDelta);
    }

    public String substring(String text) {
        return text.substring(myStartOffset, myEndOffset);
    }

    public CharSequence subSequence(CharSequence text) {
        return text.subSequence(myStartOffset, myEndOffset);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextRange)) return false;
        TextRange range = (TextRange) o;
        return myStartOffset == range.myStartOffset && myEndOffset == range.myEndOffset;
    }

    @Override
    public int hashCode() {
        return myStartOffset + 31 * myEndOffset;
    }

    @Override
    public String toString() {
        return "(" + myStartOffset + "," + myEndOffset + ")";
    }
}
