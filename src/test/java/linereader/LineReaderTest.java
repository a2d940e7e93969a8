/*
 * Checks LineReader's splitting of a UTF-8 byte stream into lines: '\n' endings, a '\r' dropped
 * only when it comes right before the '\n', lines read through a tiny buffer, an unterminated last
 * line at end of stream, the UTF-8-only charset rule, and close.
 */
package linereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LineReaderTest {

    /**
     * capacity sets the reader's buffer size, so small values force lines to be read over several
     * fills.
     */
    private static LineReader reader(String text, int capacity) {
        return new LineReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)),
                capacity, Charsets.UTF_8);
    }

    @Test
    public void readsLinesWithinOneFillAndAcrossFills() throws IOException {
        LineReader lines = reader("ab\r\n\nx\rz\n", 64);
        assertEquals("ab", lines.readLine());
        assertEquals("", lines.readLine());
        // Only a '\r' just before the '\n' is dropped.
        assertEquals("x\rz", lines.readLine());

        // A 3-byte buffer splits lines, "\r\n" pairs and the two bytes of 'é' between fills.
        lines = reader("premier\r\nd\u00e9j\u00e0\r\n\nfin\n", 3);
        assertEquals("premier", lines.readLine());
        assertEquals("d\u00e9j\u00e0", lines.readLine());
        assertEquals("", lines.readLine());
        assertEquals("fin", lines.readLine());
    }

    @Test
    public void endOfStreamThrowsAndDropsAnUnterminatedLine() throws IOException {
        // With capacity 4, "one\n" exactly fills the buffer; "two" then ends without a '\n'.
        LineReader lines = reader("one\ntwo", 4);
        assertEquals("one", lines.readLine());
        try {
            lines.readLine();
            fail("an unterminated last line must not be returned");
        } catch (EOFException expected) {
        }
        try {
            // The pending "two" is not handed back on a later call either; each further call
            // throws EOFException.
            lines.readLine();
            fail("the stream stays at its end");
        } catch (EOFException expected) {
        }
    }

    @Test
    public void acceptsOnlyUtf8AndRefusesToReadWhenClosed() throws IOException {
        try {
            // US_ASCII is refused when the reader is built, even over an empty stream.
            new LineReader(new ByteArrayInputStream(new byte[0]), StandardCharsets.US_ASCII);
            fail("only UTF-8 is accepted");
        } catch (IllegalArgumentException expected) {
        }

        final boolean[] closed = {false};
        // The overriding stream records close(), showing that LineReader.close() closes the stream
        // it wraps.
        LineReader lines = new LineReader(new ByteArrayInputStream("a\n".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                closed[0] = true;
            }
        }, Charsets.UTF_8);
        lines.close();
        assertTrue(closed[0]);
        try {
            lines.readLine();
            fail("a closed reader reads nothing");
        } catch (IOException expected) {
            // The exact message is asserted, so changing that text in LineReader breaks this test.
            assertEquals("LineReader is closed", expected.getMessage());
        }
    }
}
