package de.obmerex.io;

import java.util.Arrays;

/**
 * Finds a character in a char array while skipping markup blocks such as comments, strings and
 * brackets.
 */
public class CharArrayTool {

    private final MarkupBlock[] blocks;

    public CharArrayTool(final MarkupBlock... blocks) {
        this.blocks = blocks;
    }

    /**
     * Returns the index of the first hit from offset on, with block delimiters reported as with
     * matchStart and matchEnd, or -1.
     */
    public int indexOf(final char[] data, final char character, final int offset) {
        return indexOf(data, character, offset, data.length, true, true, false);
    }

    /**
     * Returns the first index in [start, end) that lies outside every block opened from start on
     * and holds the character (with matchRange: any character above it), or -1.
     */
    public int indexOf(final char[] data, final char character, final int start, final int end,
            final boolean matchStart, final boolean matchEnd, final boolean matchRange) {
        final Matcher matcher = getMatcher(matchStart, matchEnd);
        int offset = start;
        while (offset < end) {
            final char c = data[offset];
            final int skip = matcher.indexOf(c, data, offset);
            if (skip == -1) {
                return -1;
            } else if (skip > 0) {
                offset += skip;
            } else if (matchRange ? character < c : character == c) {
                return offset;
            } else {
                offset++;
            }
        }
        return -1;
    }

    /**
     * Returns a fresh matcher for one left-to-right scan.
     * @param matchStart whether the first character of a start token at the outer level may be a hit
     * @param matchEnd whether the first character of an end token that closes no block opened in this
     *        scan may be a hit
     */
    public Matcher getMatcher(final boolean matchStart, final boolean matchEnd) {
        return new BlockMatcher(matchStart, matchEnd);
    }

    public interface Matcher {

        /**
         * Tells what to do with c, the character at offset: -1 stops the search, 0 lets c be tested
         * and a positive value is how many characters to skip.
         */
        int indexOf(char c, char[] data, int offset);
    }

    /**
     * A block between a start and an end token, such as a comment or a string.
     */
    public static class MarkupBlock {

        private final char[] start;
        private final char[] end;
        private final char[] escape;
        private final boolean nested;
        private final boolean returnOnMisplacedEndToken;

        public MarkupBlock(final String start, final String end) {
            this(start, end, null, true, false);
        }

        /**
         * @param escape a token inside the block that keeps the next character from ending it
         */
        public MarkupBlock(final String start, final String end, final String escape) {
            this(start, end, escape, true, false);
        }

        /**
         * @param nested whether other blocks open inside this one
         */
        public MarkupBlock(final String start, final String end, final boolean nested) {
            this(start, end, null, nested, false);
        }

        /**
         * @param returnOnMisplacedEndToken whether an end token of this block outside any block ends
         *        the search
         */
        public MarkupBlock(final String start, final String end, final boolean nested,
                final boolean returnOnMisplacedEndToken) {
            this(start, end, null, nested, returnOnMisplacedEndToken);
        }

        private MarkupBlock(final String start, final String end, final String escape, final boolean nested,
                final boolean returnOnMisplacedEndToken) {
            this.start = start.toCharArray();
            this.end = end.toCharArray();
            this.escape = escape != null ? escape.toCharArray() : null;
            this.nested = nested;
            this.returnOnMisplacedEndToken = returnOnMisplacedEndToken;
        }
    }

    /**
     * Keeps the blocks opened in one scan.
     */
    private class BlockMatcher implements Matcher {

        private final boolean matchStart;
        private final boolean matchEnd;
        private MarkupBlock[] open = new MarkupBlock[8];
        private int depth;
        /**
         * The rest of a token whose first character was let through for testing is skipped up to here.
         */
        private int resume;

        BlockMatcher(final boolean matchStart, final boolean matchEnd) {
            this.matchStart = matchStart;
            this.matchEnd = matchEnd;
        }

        /** {@inheritDoc} */
        @Override
        public int indexOf(final char c, final char[] data, final int offset) {
            if (offset < resume) {
                return resume - offset;
            }
            if (depth == 0) {
                for (final MarkupBlock block : blocks) {
                    // A start token cut off by the end of the data still opens its block.
                    if (block.start[0] == c && startsWith(data, offset, block.start, true)) {
                        push(block);
                        return report(matchStart, offset, block.start.length);
                    }
                }
                for (final MarkupBlock block : blocks) {
                    if (block.end[0] == c && startsWith(data, offset, block.end, false)) {
                        return block.returnOnMisplacedEndToken ? -1 : report(matchEnd, offset, block.end.length);
                    }
                }
                return 0;
            }
            final MarkupBlock block = open[depth - 1];
            if (block.escape != null && block.escape[0] == c && startsWith(data, offset, block.escape, false)) {
                return block.escape.length + 1;
            }
            if (block.end[0] == c && startsWith(data, offset, block.end, false)) {
                depth--;
                return block.end.length;
            }
            if (block.nested) {
                for (final MarkupBlock inner : blocks) {
                    if (inner.start[0] == c && startsWith(data, offset, inner.start, true)) {
                        push(inner);
                        return inner.start.length;
                    }
                }
            }
            return 1;
        }

        private void push(final MarkupBlock block) {
            if (depth == open.length) {
                open = Arrays.copyOf(open, depth * 2);
            }
            open[depth++] = block;
        }

        private int report(final boolean match, final int offset, final int length) {
            if (match) {
                resume = offset + length;
                return 0;
            }
            return length;
        }
    }

    /**
     * Tells whether the token stands at offset; its first character is already known to match.
     */
    private static boolean startsWith(final char[] data, final int offset, final char[] token, final boolean cutOff) {
        for (int i = 1; i < token.length; i++) {
            if (offset + i >= data.length) {
                return cutOff;
            }
            if (data[offset + i] != token[i]) {
                return false;
            }
        }
        return true;
    }
}
