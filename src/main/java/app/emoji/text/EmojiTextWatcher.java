/*
 * Watches an EditText and runs EmojiCompat processing over text as it is inserted. onTextChanged
 * processes only the changed range once EmojiCompat has finished loading. While it is still in the
 * default or loading state, it registers one lazily created init callback, which later processes
 * the whole editable through processEditText while keeping the selection. setEnabled unregisters
 * that callback on any change and, when turning on, processes the whole text at once. Nothing is
 * processed in edit mode, when disabled, or, unless ignoreSupportCheck is set, while EmojiCompat
 * is not configured.
 */
package app.emoji.text;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * When true, isDisabled skips the EmojiCompat.isConfigured() check.
     */
    private final boolean ignoreSupportCheck;
    /**
     * minLength and maxLength are never reassigned in this class; they are passed unchanged to
     * every range process call.
     */
    private int minLength = Integer.MAX_VALUE;
    private int maxLength = 0;

    private boolean enabled;

    private androidx.emoji2.text.EmojiCompat.InitCallback processor;

    EmojiTextWatcher(final EditText editText, final boolean ignoreSupportCheck) {
        this.editText = editText;
        this.ignoreSupportCheck = ignoreSupportCheck;
        this.enabled = true;
    }

    private androidx.emoji2.text.EmojiCompat.InitCallback getProcessor() {
        // Created once and reused, so the instance handed to registerInitCallback later is the same
        // one passed to unregisterInitCallback in setEnabled.
        if (processor == null) {
            processor = new EditTextProcessor(editText);
        }
        return processor;
    }

    static void processEditText(final EditText editText,
                                final int emojiCompatState) {
        // Nothing happens unless loading has succeeded and the view is non-null and attached.
        if (emojiCompatState == androidx.emoji2.text.EmojiCompat.LOAD_STATE_SUCCEEDED && editText != null
                && editText.isAttachedToWindow()) {
            final Editable editable = editText.getEditableText();
            // Selection bounds are read before process runs and handed to
            // EmojiInputFilter.restoreSelection afterwards.
            final int selectionStart = Selection.getSelectionStart(editable);
            final int selectionEnd = Selection.getSelectionEnd(editable);
            androidx.emoji2.text.EmojiCompat.get().process(editable);
            EmojiInputFilter.restoreSelection(editable, selectionStart, selectionEnd);
        }
    }

    public void setEnabled(final boolean enabled) {
        // Same value: nothing is unregistered or reprocessed.
        if (this.enabled == enabled) {
            return;
        }

        // Unregistered in both directions; the field is kept, so getProcessor later re-registers
        // the same instance.
        if (processor != null) {
            androidx.emoji2.text.EmojiCompat.get().unregisterInitCallback(processor);
        }

        this.enabled = enabled;

        if (this.enabled) {
            processEditText(editText, androidx.emoji2.text.EmojiCompat.get().getLoadState());
        }
    }

    @Override
    public void onTextChanged(final CharSequence sequence, final int start,
                              final int before, final int count) {
        // if the editText is still in edit mode, or emojis are disabled
        if (editText.isInEditMode() || isDisabled()) {
            return;
        }

        // Example: typing one character (before 0, count 1) is processed; replacing three
        // characters with one (before 3, count 1) is not.
        final boolean shouldProcess =
                (before <= count)
                        && sequence instanceof Spannable;
        if (!shouldProcess) {
            // deletions and non-spannable text need no processing
            return;
        }
        final int compatState = androidx.emoji2.text.EmojiCompat.get().getLoadState();
        switch (compatState) {
            case androidx.emoji2.text.EmojiCompat.LOAD_STATE_SUCCEEDED:
                // Call into emoji processing.
                final Spannable spannable = (Spannable) sequence;
                // Only the inserted range from start to start + count is processed, not the whole
                // text.
                androidx.emoji2.text.EmojiCompat.get().process(spannable, start, start + count, minLength,
                        maxLength);
                break;
            // The default and loading states hand over the processor. Any other state is ignored.
            case androidx.emoji2.text.EmojiCompat.LOAD_STATE_DEFAULT:
            case androidx.emoji2.text.EmojiCompat.LOAD_STATE_LOADING:
                androidx.emoji2.text.EmojiCompat.get().registerInitCallback(getProcessor());
                break;
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {
        // Do nothing
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Do nothing
    }

    private boolean isDisabled() {
        // Reads as !enabled || (!ignoreSupportCheck && !isConfigured()), so a disabled watcher is
        // off whatever the support check says.
        return !enabled || !ignoreSupportCheck && !androidx.emoji2.text.EmojiCompat.isConfigured();
    }

    /**
     * Holds the EditText weakly, so a registered callback does not keep it reachable; once
     * cleared, get() yields null and processEditText does nothing.
     */
    private static class EditTextProcessor extends androidx.emoji2.text.EmojiCompat.InitCallback {
        private final Reference<EditText> editTextRef;

        EditTextProcessor(final EditText editText) {
            this.editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // the same state in which processEditText processes the text
            processEditText(editTextRef.get(), androidx.emoji2.text.EmojiCompat.LOAD_STATE_SUCCEEDED);
        }
    }

}
