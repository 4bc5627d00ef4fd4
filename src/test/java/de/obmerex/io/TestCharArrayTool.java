package de.obmerex.io;

import java.util.Random;

import de.obmerex.io.CharArrayTool.MarkupBlock;
import junit.framework.TestCase;

/**
 * Every test calls the two indexOf hooks below instead of the tool directly, so a subclass can
 * rerun each case through another search path.
 */
public class TestCharArrayTool extends TestCase {

    public int indexOf(final CharArrayTool tool, final char[] data, final char character, final int offset) {
        return tool.indexOf(data, character, offset);
    }

    public int indexOf(final CharArrayTool tool, final char[] data, final char character, final int start,
            final int end, final boolean matchStart, final boolean matchEnd, final boolean matchRange) {
        return tool.indexOf(data, character, start, end, matchStart, matchEnd, matchRange);
    }

    public void testBasicIndexOf() {
        final char[] data = "blaFaselFrubbish".toCharArray();
        final CharArrayTool tool = new CharArrayTool();
        assertEquals("index of b", 0, indexOf(tool, data, 'b', 0));
        assertEquals("index of F", 3, indexOf(tool, data, 'F', 0));
        assertEquals("index of a", 2, indexOf(tool, data, 'a', 0));
        assertEquals("index of F 2", 8, indexOf(tool, data, 'F', 4));
    }

    public void testBlocksIndexOf() {
        final char[] data = "bl\"F\"selFrubbish".toCharArray();
        final CharArrayTool tool = new CharArrayTool(new MarkupBlock("\"", "\""));
        assertEquals("index of F", 8, indexOf(tool, data, 'F', 0));
        assertEquals("index of \"", 2, indexOf(tool, data, '"', 0));
        assertEquals("index of \" at end", 4, indexOf(tool, data, '"', 3));
        assertEquals("index of F in", 3, indexOf(tool, data, 'F', 3));
        // The quotes sit at 2 and 4. Searching from 3 starts inside the block, so F at 3 is found.
        // From 4 the quote opens a block that never closes, which hides F at 8.
        assertEquals("index of F after \"", -1, indexOf(tool, data, 'F', 4));
    }

    public void testBlocksEndDiffersIndexOf() {
        final char[] data = "bl{F}selFrubbish".toCharArray();
        final CharArrayTool tool = new CharArrayTool(new MarkupBlock("{", "}"));
        assertEquals("index of F", 8, indexOf(tool, data, 'F', 0));
        assertEquals("index of {", 2, indexOf(tool, data, '{', 0));
        assertEquals("index of F in", 3, indexOf(tool, data, 'F', 3));
        // The '}' at 4 has no opening brace, so it is stepped over and F at 8 is found. In
        // testReturnOnMisplacedEndToken, a stray end token with four-argument blocks ends the
        // search instead.
        assertEquals("index of F after {", 8, indexOf(tool, data, 'F', 4));
    }

    public void testBlocksNestedIndexOf() {
        final char[] data = "bl{F\"F\"F}selFrubbish".toCharArray();
        final CharArrayTool tool = new CharArrayTool(new MarkupBlock("{", "}"), new MarkupBlock("\"", "\""));
        assertEquals("index of F", 12, indexOf(tool, data, 'F', 0));
        // The quote block lies wholly inside the braces, so no '"' is reachable from 0.
        assertEquals("index of {", -1, indexOf(tool, data, '"', 0));
    }

    public void testAttrDecl() {
        final char[] data = ("private final Map<String, TLongObjectHashMap<ID>> indexMaps = new HashMap<String;, " +
                "TLongObjectHashMap<ID;>>(\");\");\nprivate final Map<Object, ID> ids;").toCharArray();
        CharArrayTool tool = new CharArrayTool(
                new MarkupBlock("{", "}"),
                new MarkupBlock("<", ">"),
                new MarkupBlock("(", ")"),
                new MarkupBlock("\"", "\"", "\\"));
        // From 62 (just after "= "), the semicolons at 80 (inside <String;>), 104 (inside <ID;>)
        // and 110 (in the quoted string within the parentheses) are skipped. The ')' at 109 is
        // inside the quotes and does not close the parenthesis.
        assertEquals("index of ;", 113, indexOf(tool, data, ';', 62));
    }

    public void testEscaping() {
        final char[] data = "\"bla\\\";blubb\";".toCharArray();
        CharArrayTool tool = new CharArrayTool(
                new MarkupBlock("{", "}"),
                new MarkupBlock("<", ">"),
                new MarkupBlock("(", ")"),
                new MarkupBlock("\"", "\"", "\\"));
        // The escaped quote at 5 does not end the string, so ';' at 6 stays inside it and the
        // first hit is 13.
        assertEquals("index of ;", 13, indexOf(tool, data, ';', 0));
    }

    public void testComments() {
        char[] data = "/*blafasel;fasel;*/ ; // no: ;\nfaselbla;bla".toCharArray();
        CharArrayTool tool = new CharArrayTool(
                new MarkupBlock("/*", "*/"),
                new MarkupBlock("//", "\n"));
        // The block comment spans 0 to 18 and the line comment 22 to 30, so the hits are 20 and
        // then 39.
        assertEquals("index of ;", 20, indexOf(tool, data, ';', 0));
        assertEquals("index of ;", 39, indexOf(tool, data, ';', 21));
        data = "/ /;".toCharArray();
        // A slash, a space and a slash do not form "//", so no comment starts.
        tool = new CharArrayTool(new MarkupBlock("//", "\n", false));
        assertEquals("index of ;", 3, indexOf(tool, data, ';', 0));
    }

    public void testComments2() {
        char[] data = "/*blafasel;fasel;*/  a".toCharArray();
        CharArrayTool tool = new CharArrayTool(
                new MarkupBlock("/*", "*/"),
                new MarkupBlock("//", "\n"));
        // With matchRange the test is character < c, so searching ' ' finds the first character
        // above a space outside comments: 'a' at 21.
        assertEquals(21, indexOf(tool, data, ' ', 0, data.length, false, false, true));
        data = "/*blafasel;fasel;*/ ".toCharArray();
        assertEquals(-1, indexOf(tool, data, ' ', 0, data.length, false, false, true));
        data = "/**/// foo".toCharArray();
        // The line comment runs to the end of the data without a newline, so nothing follows it.
        assertEquals(-1, indexOf(tool, data, ' ', 0, data.length, false, false, true));
    }

    public void testCommentsNoNest() {
        char[] data = "/*bla{asel;fasel;*/ ; // no{ ;\n{as;lbl};bla".toCharArray();
        CharArrayTool tool = new CharArrayTool(
                new MarkupBlock("/*", "*/", false),
                new MarkupBlock("//", "\n", false),
                new MarkupBlock("{", "}"));
        // Braces inside the two comments built with false must not open a block, or the hits at 20
        // and 39 would be hidden.
        assertEquals("index of ;", 20, indexOf(tool, data, ';', 0));
        assertEquals("index of ;", 39, indexOf(tool, data, ';', 21));
    }


    public void testPerformance() {
        final Random random = new Random(123);
        StringBuilder buf = new StringBuilder();
        int depth = 0, aToZCountOutsideBlocks = 0;
        boolean inComment = false;
        // Each round appends one or two characters, so the data is a little over 32M characters.
        // Seed 123 keeps it reproducible.
        for (int i = 0; i < 512 * 64 * 1024; i++) {
            switch (random.nextInt(20)) {
            // Falls through on purpose: at depth 10 an opening brace becomes a closing one, and at
            // depth 0 a closing brace becomes "//".
            case 0:
                if (depth < 10) {
                    buf.append("{");
                    // Braces inside a line comment leave depth unchanged, matching the "//" block
                    // built with false.
                    if (!inComment)  depth++;
                    break;
                }
            case 1:
            case 2:
                if (depth > 0) {
                    buf.append("}");
                    if (!inComment) depth--;
                    break;
                }
            case 3:
                buf.append("//");
                inComment = true;
                break;
            case 4:
                buf.append("\n");
                inComment = false;
                break;
            default:
                buf.append((char) ('a' + random.nextInt('z' - 'a' + 1)));
                // Only letters at depth 0 outside comments are expected hits. No quote is ever
                // generated.
                if (depth == 0 && !inComment) aToZCountOutsideBlocks++;
            }
        }
        final char[] data = buf.toString().toCharArray();
        CharArrayTool tool = new CharArrayTool(
                new MarkupBlock("{", "}", true),
                new MarkupBlock("\"", "\"", "\\"),
                new MarkupBlock("//", "\n", false));
        // warm-up round
        for (int i = 0; i < 10; i++) {
            int offset = -1;
            while ((offset = indexOf(tool, data, (char) ('a' + i), offset + 1)) >= 0) {
            }
        }
        System.out.println("start");
        final long start = System.nanoTime();
        int count = 0;
        for (int i = 0; i < 26; i++) {
            int offset = -1;
            while ((offset = indexOf(tool, data, (char) ('a' + i), offset + 1)) >= 0) {
                count++;
            }
        }
        final long duration = System.nanoTime() - start;
        System.out.println("found " + count + " matches of a-z in " + (duration / 1000000) + " ms in a " +
                (data.length / 1024) + "K characters string ~ " + ((data.length * 26) / (duration / 1000000)) + " KB/s.");
        assertEquals("matches found", aToZCountOutsideBlocks, count);
    }

    public void testReturnOnMisplacedEndToken() {
        char[] data = "({})a}".toCharArray();
        CharArrayTool tool = new CharArrayTool(new MarkupBlock("(", ")", true, true), new MarkupBlock("{", "}", true, true));
        assertEquals("index of a", 4, indexOf(tool, data, 'a', 0));
        // The '}' at 4 has no open brace, so the search ends at -1 and 'a' at 5 is never reached.
        data = "({})}a".toCharArray();
        assertEquals("index of a", -1, indexOf(tool, data, 'a', 0));
    }

    public void testLongDelimeter() {
        final char[] data = "start( )en )end axs".toCharArray();
        CharArrayTool tool = new CharArrayTool(
                new MarkupBlock("start(", ")end", true));
        // "start(" covers 0 to 5 and ")end" 11 to 14, and the ')' at 7 does not end the block.
        // Only the first delimiter character counts as a hit: 's' at 0 with default flags, never
        // the 'a' at 2, and nothing when matchStart is false.
        assertEquals("index of x", 17, indexOf(tool, data, 'x', 0));
        assertEquals("index of a", 16, indexOf(tool, data, 'a', 0));
        assertEquals("index of s", 0, indexOf(tool, data, 's', 0));
        assertEquals("index of s", -1, indexOf(tool, data, 's', 0, data.length, false, false, false));
        assertEquals("index of )", -1, indexOf(tool, data, ')', 0));
        assertEquals("index of )", -1, indexOf(tool, data, ')', 0, data.length, false, false, false));
    }

    public void testDelimiterAfterPartial() {
        char[] data = "3/(3+5)a".toCharArray();
        CharArrayTool tool = new CharArrayTool(
                new MarkupBlock("/*", "*/"),
                new MarkupBlock("(", ")", true, true));
        assertEquals("index of a", 7, indexOf(tool, data, 'a', 0));
        data = "/***/a".toCharArray();
        // The '*' at 2 is followed by '*', not '/'. The end token must still be found at 3 to 4,
        // giving 'a' at 5.
        assertEquals("index of a", 5, indexOf(tool, data, 'a', 0));
    }
}
