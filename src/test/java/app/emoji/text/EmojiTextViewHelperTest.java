/*
 * Robolectric tests of EmojiTextViewHelper and its input filter against EmojiCompat, whose load
 * each test starts and then finishes by hand with a one-emoji metadata repo built in memory. The
 * first test checks how the helper adds, keeps and removes its EmojiInputFilter and wraps or
 * unwraps the transformation method. The second checks that emoji set before the load get spans
 * once it ends, and emoji typed afterwards get them at once. The @After reset clears the
 * EmojiCompat singleton so each test starts its own load.
 */
package app.emoji.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.flatbuffer.FlatBufferBuilder;
import androidx.emoji2.text.flatbuffer.MetadataItem;
import androidx.emoji2.text.flatbuffer.MetadataList;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiTextViewHelperTest {
    private static final String GRINNING = new String(Character.toChars(0x1F600));

    /**
     * Collects the loader callbacks EmojiCompat hands to the config's loader; nothing loads until
     * a test calls onLoaded on one, so the test chooses when the load ends.
     */
    private final List<EmojiCompat.MetadataRepoLoaderCallback> pendingLoads = new ArrayList<>();

    @After
    public void resetEmojiCompat() {
        EmojiCompat.reset((EmojiCompat) null);
    }

    private void startLoadingEmojiCompat() {
        // An anonymous Config whose loader only queues the callback; init starts loading through
        // it.
        EmojiCompat.init(new EmojiCompat.Config(pendingLoads::add) { });
    }

    /** A font holding only the 'meta' table with one emoji, U+1F600, added after this SDK. */
    private static MetadataRepo oneEmojiRepo() throws Exception {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int codepoints = MetadataItem.createCodepointsVector(builder, new int[]{0x1F600});
        int item = MetadataItem.createMetadataItem(builder, 1, true, (short) 99, (short) 1,
                (short) 10, (short) 10, codepoints);
        int list = MetadataList.createListVector(builder, new int[]{item});
        builder.finish(MetadataList.createMetadataList(builder, 1, list, 0));
        byte[] metadata = builder.sizedByteArray();

        // The buffer is a 12-byte font header, one 16-byte table record, the table's own 16-byte
        // header and one 12-byte data map, so the metadata begins at byte 56: the table starts at
        // 28 and its data 28 bytes into it.
        ByteBuffer font = ByteBuffer.allocate(56 + metadata.length);
        font.putInt(0x00010000).putShort((short) 1).put(new byte[6]);
        font.putInt(0x6d657461).putInt(0).putInt(28).putInt(28 + metadata.length); // 'meta' at 28
        font.putInt(1).putInt(0).putInt(0).putInt(1);
        font.putInt(0x456d6a69).putInt(28).putInt(metadata.length); // 'Emji' at 28 in 'meta'
        // rewind puts the position back at 0 so MetadataRepo.create reads from the header.
        font.put(metadata).rewind();
        return MetadataRepo.create(Typeface.DEFAULT, font);
    }

    /**
     * True only for spanned text with exactly one EmojiSpan over its whole length; plain String
     * text fails.
     */
    private static boolean hasEmojiSpan(CharSequence text) {
        return text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), EmojiSpan.class).length == 1;
    }

    @Test
    public void helperAddsAndRemovesItsFilterAndWrapsTheTransformation() {
        startLoadingEmojiCompat();
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        InputFilter lengthFilter = new InputFilter.LengthFilter(20);
        textView.setFilters(new InputFilter[]{lengthFilter});
        EmojiTextViewHelper helper = new EmojiTextViewHelper(textView, true);

        InputFilter[] filters = helper.getFilters(textView.getFilters());
        assertEquals(2, filters.length);
        assertSame(lengthFilter, filters[0]);
        assertTrue(filters[1] instanceof EmojiInputFilter);
        // Passing filters that already hold the emoji filter returns the very same array, so a
        // second call adds nothing.
        assertSame(filters, helper.getFilters(filters));
        textView.setFilters(filters);

        textView.setAllCaps(true);
        TransformationMethod allCaps = textView.getTransformationMethod();
        helper.setAllCaps(true);
        assertSame(allCaps,
                ((EmojiTransformationMethod) textView.getTransformationMethod()).getDelegate());

        // Disabling removes only the emoji filter and unwraps the transformation back to the
        // all-caps one.
        helper.setEnabled(false);
        assertEquals(1, textView.getFilters().length);
        assertSame(lengthFilter, textView.getFilters()[0]);
        assertSame(allCaps, textView.getTransformationMethod());

        helper.setEnabled(true);
        assertEquals(2, textView.getFilters().length);
        assertTrue(textView.getTransformationMethod() instanceof EmojiTransformationMethod);

        // A password transformation is never wrapped.
        textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        helper.setAllCaps(true);
        assertSame(PasswordTransformationMethod.getInstance(), textView.getTransformationMethod());
    }

    @Test
    public void filterMarksEmojiTypedWhileLoadingOnceLoadedAndThenAtOnce() throws Exception {
        startLoadingEmojiCompat();
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        for (TextView view : new TextView[]{textView, editText}) {
            view.setFilters(new EmojiTextViewHelper(view, true).getFilters(view.getFilters()));
            view.setText("hi " + GRINNING);
            assertFalse(hasEmojiSpan(view.getText()));
        }

        // Ends the pending load with the one-emoji repo; idling the main looper runs the work
        // EmojiCompat posts after loading.
        pendingLoads.get(0).onLoaded(oneEmojiRepo());
        shadowOf(Looper.getMainLooper()).idle();
        // The plain text is replaced, the editable one is marked in place.
        for (TextView view : new TextView[]{textView, editText}) {
            assertTrue(hasEmojiSpan(view.getText()));
            assertEquals("hi " + GRINNING, view.getText().toString());
        }

        editText.setText("");
        // Once loaded, appended text is marked as it passes the filter, without another looper
        // turn.
        editText.append(GRINNING + "!");
        assertTrue(hasEmojiSpan(editText.getText()));
    }
}
