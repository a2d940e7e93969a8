package app.emoji.text;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Input filter that runs the inserted text through emoji processing. While emoji support is still
 * loading, the text goes in unchanged and the whole TextView text is processed once it is ready.
 */
final class EmojiInputFilter implements InputFilter {
    /**
     * A plain reference: the filter is installed on this view, so the two live together.
     */
    private final TextView textView;

    private EmojiCompat.InitCallback initCallback;

    EmojiInputFilter(final TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end,
                               final Spanned dest, final int dstart, final int dend) {
        // Null keeps the input as typed; the layout editor preview has no emoji support loaded.
        if (textView.isInEditMode()) {
            return null;
        }

        // EmojiCompat must have been initialised before text comes through, or get() throws.
        switch (EmojiCompat.get().getLoadState()) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                // An empty insertion, as in a deletion, has nothing to process.
                if (start == end) {
                    return null;
                }
                CharSequence text = source;
                // Only the inserted range is processed; the copy is skipped when the range is the
                // whole source.
                if (start != 0 || end != source.length()) {
                    text = source.subSequence(start, end);
                }
                return EmojiCompat.get().process(text, 0, text.length());
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT:
                // The same callback instance is registered each time, so it is held only once.
                EmojiCompat.get().registerInitCallback(getInitCallback());
                return null;
            // After a failed load the text stays as typed and no callback is registered.
            default:
                return null;
        }
    }

    /**
     * Created once per filter, so repeated registrations pass the same instance.
     */
    private EmojiCompat.InitCallback getInitCallback() {
        if (initCallback == null) {
            initCallback = new TextViewInitCallback(textView, this);
        }
        return initCallback;
    }

    /**
     * Puts the selection back after the text was replaced. A negative index means there was no
     * selection at that end.
     */
    static void restoreSelection(final Spannable spannable, final int start, final int end) {
        // Selection.getSelectionStart and getSelectionEnd give -1 for no selection; for example,
        // start 3 with end -1 puts the cursor at 3.
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        } else if (start >= 0) {
            Selection.setSelection(spannable, start);
        } else if (end >= 0) {
            Selection.setSelection(spannable, end);
        }
    }

    private static class TextViewInitCallback extends EmojiCompat.InitCallback {
        private final Reference<TextView> textViewRef;
        private final Reference<EmojiInputFilter> filterRef;

        TextViewInitCallback(final TextView textView, final EmojiInputFilter filter) {
            // Weak references, so a pending callback keeps neither the view nor the filter alive.
            textViewRef = new WeakReference<>(textView);
            filterRef = new WeakReference<>(filter);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            final TextView textView = textViewRef.get();
            // Once the filter has been taken off the view, its text is left alone.
            if (textView == null || !isFilterInstalled(textView, filterRef.get())) {
                return;
            }
            final CharSequence text = textView.getText();
            final CharSequence result = EmojiCompat.get().process(text);
            if (result == text) {
                // Spannable text was processed in place.
                return;
            }
            // Read from the old text, before setText replaces it.
            final int selectionStart = Selection.getSelectionStart(text);
            final int selectionEnd = Selection.getSelectionEnd(text);
            textView.setText(result);
            // Depending on its buffer type, the view may hold text that cannot take a selection.
            if (textView.getText() instanceof Spannable) {
                restoreSelection((Spannable) textView.getText(), selectionStart, selectionEnd);
            }
        }

        private static boolean isFilterInstalled(final TextView textView,
                                                 final InputFilter filter) {
            if (filter == null) {
                return false;
            }
            for (InputFilter installed : textView.getFilters()) {
                // By identity: an equal but different filter does not count as installed.
                if (installed == filter) {
                    return true;
                }
            }
            return false;
        }
    }
}
