package linereader;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charsets that {@link LineReader} accepts. */
final class Charsets {
    /**
     * The only charset offered; the class cannot be instantiated.
     */
    static final Charset UTF_8 = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
