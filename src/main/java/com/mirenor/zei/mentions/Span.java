package com.mirenor.zei.mentions;

/**
 * A mention or tag over the text from fromIndex, inclusive, to toIndex, exclusive.
 */
public class Span {
    private final Mention mention;
    private final int fromIndex;
    private final int toIndex;

    Span(Mention mention, int fromIndex, int toIndex) {
        this.mention = mention;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    public Mention getMention() {
        return mention;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public int getToIndex() {
        return toIndex;
    }
}
