/*
 * Reads newline-terminated UTF-8 lines from an InputStream through a reusable byte buffer, in
 * which pos and limit mark the unread bytes. readLine first searches the current buffer for a
 * newline, and it copies into a growing stream only when a line crosses a refill; either way, the
 * newline and a carriage return just before it are removed. readLine and close both lock on the
 * stream, and close sets the buffer to null to mark the reader closed.
 */
package linereader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class LineReader implements Closeable {
    private final InputStream stream;
    private final Charset charset;
    private byte[] buffer;
    private int pos;
    private int limit;


    public LineReader(InputStream stream, Charset charset) {
        this(stream, 8192, charset);
    }

    /**
     * Accepts only a charset equal to Charsets.UTF_8; a null stream or charset throws
     * NullPointerException.
     */
    public LineReader(InputStream stream, int capacity, Charset charset) {
        if(stream == null || charset == null) {
            throw new NullPointerException();
        }
        if(capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if(!charset.equals(Charsets.UTF_8)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = stream;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    /**
     * End of stream comes out as EOFException, not as a null line; otherwise, pos and limit frame
     * exactly the bytes just read.
     */
    private void fillBuffer() throws IOException {
        int result = stream.read(buffer, 0, buffer.length);
        if(result == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.limit = result;

    }

    @Override
    public void close() throws IOException {
        // Closing twice does no harm, because the second call sees the null buffer and skips
        // stream.close.
        synchronized(this.stream) {
            if(this.buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    public String readLine() throws IOException {
        synchronized(this.stream) {
            if(this.buffer == null) {
                throw new IOException("LineReader is closed");
            }
            if(this.pos >= this.limit) {
                fillBuffer();
            }
            for(int i = this.pos; i != this.limit; i++) {
                if(buffer[i] == (byte)'\n') {
                    final int pos = this.pos;
                    int end = i;
                    // Example: for the bytes ab\r\ncd with pos 0, the newline is found at 3, so
                    // end becomes 2, the line is ab and pos moves to 4. The i != pos check stops a
                    // \r that sits before this line from being cut.
                    if(i != pos && buffer[i-1] == (byte) '\r') {
                        end = i - 1;
                    }
                    final String result = new String(this.buffer, pos, end - pos, charset.name());
                    this.pos = i + 1;
                    return result;
                }
            }
            // The line spans several buffer fills; a trailing '\r' is dropped when the text is built.
            ByteArrayOutputStream out = new ByteArrayOutputStream(this.limit - this.pos + 80) {
                @Override
                public String toString() {
                    int length = (this.count > 0 && this.buf[this.count-1] == (byte) '\r') ? this.count - 1: count;
                    try{
                        // Passing the charset name brings a checked exception, but UTF-8 is always
                        // supported, so that case is treated as impossible.
                        return new String(this.buf, 0, length, LineReader.this.charset.name());
                    }catch(UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            while(true) {
                out.write(this.buffer, this.pos, (this.limit - this.pos));
                // Marks the copied bytes as used, so if fillBuffer throws, a later readLine
                // refills instead of returning those bytes again.
                this.limit = -1;
                fillBuffer();
                for(int i = this.pos; i != this.limit; i++) {
                    if(this.buffer[i] == (byte) '\n') {
                        if(i != this.pos) {
                            out.write(this.buffer, this.pos, i - this.pos);
                        }
                        this.pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
