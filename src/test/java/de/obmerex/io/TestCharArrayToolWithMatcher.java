package de.obmerex.io;

import de.obmerex.io.CharArrayTool.Matcher;

/**
 * Reruns every inherited test through the Matcher from getMatcher instead of tool.indexOf.
 */
public class TestCharArrayToolWithMatcher extends TestCharArrayTool {

    @Override
    public int indexOf(final CharArrayTool tool, final char[] data, final char character, final int start) {
        // The short form maps to matchStart and matchEnd true with an exact-character match.
        return indexOf(tool, data, character, start, data.length, true, true, false);
    }

    @Override
    public int indexOf(final CharArrayTool tool, final char[] data, final char character, final int start,
            final int end, final boolean matchStart, final boolean matchEnd, final boolean matchRange) {
        return indexOfWithMatcher(tool, data, character, start, end, matchStart, matchEnd, matchRange);
    }

    public int indexOfWithMatcher(final CharArrayTool tool, final char[] data, final char character, final int start, final int end,
            final boolean matchStart, final boolean matchEnd, final boolean matchRange) {
        final Matcher matcher = tool.getMatcher(matchStart, matchEnd);
        int offset = start;
        while (offset < end) {
            final char c = data[offset];
            // -1 stops the search, 0 lets c itself be tested, and a positive value is a skip
            // width: 3 at offset 5 resumes at 8.
            final int skip = matcher.indexOf(c, data, offset);
            if (skip == -1) {
                return -1;
            } else if (skip == 0) {
                // Range mode accepts any c above character, which testComments2 uses to find the
                // first non-space.
                boolean match = matchRange ? (character < c) : (character == c);
                if (match) {
                    return offset;
                } else {
                    offset++;
                }
            } else {
                offset = offset + skip;
            }
        }
        return -1;
    }

}
