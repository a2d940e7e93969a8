/*
 * Attaches emoji processing to a TextView through an input filter and a wrapping transformation
 * method. The constructor picks one of two strategies once, and every public call is forwarded to
 * it. EnabledHelper keeps an enabled flag and follows it: it either appends its own
 * EmojiInputFilter to the view's filters or strips every EmojiInputFilter out, and it either wraps
 * the current transformation method or unwraps it to its delegate. DisabledHelper owns an
 * EnabledHelper and forwards to it only while EmojiCompat reports itself configured; before that
 * it leaves filters untouched and only records the flag. getFilters does not write the view, so
 * callers pass its result to setFilters.
 */
package app.emoji.text;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

/**
 * Helper that attaches the emoji input filter and transformation method to a TextView.
 */
public final class EmojiTextViewHelper {
    private final HelperBase helper;

    /**
     * @param textView TextView instance, cannot be {@code null}
     * @param expectInitializedEmojiCompat {@code true} to apply emoji handling directly,
     *                                     {@code false} to apply it only once emoji support
     *                                     is configured.
     */
    public EmojiTextViewHelper(final TextView textView,
                               final boolean expectInitializedEmojiCompat) {
        androidx.core.util.Preconditions.checkNotNull(textView, "textView cannot be null");
        // With false the decision to act is deferred: DisabledHelper checks
        // EmojiCompat.isConfigured() on every call, so the same helper starts working once
        // configuration happens.
        if (!expectInitializedEmojiCompat) {
            helper = new DisabledHelper(textView);
        } else {
            helper = new EnabledHelper(textView);
        }
    }

    /**
     * Returns the given filters with the emoji filter added or removed as needed.
     *
     * @param inputFilters input filters from the TextView
     */
    public InputFilter[] getFilters(final InputFilter[] inputFilters) {
        // The returned array can be the very array passed in when nothing needs to change, so it
        // is not always a copy.
        return helper.getFilters(inputFilters);
    }

    /**
     * In the shown helpers only true has an effect, re-wrapping or unwrapping the current
     * transformation method according to the enabled flag.
     */
    public void setAllCaps(final boolean allCaps) {
        helper.setAllCaps(allCaps);
    }

    /**
     * Updates the transformation method and then re-applies the view's filters from the new flag;
     * under DisabledHelper before configuration it only stores the flag.
     */
    public void setEnabled(final boolean enabled) {
        helper.setEnabled(enabled);
    }

    static class HelperBase {
        /**
         * The base methods only throw, so a bare HelperBase cannot serve; the constructor always
         * picks one of the two subclasses.
         */
        InputFilter[] getFilters(InputFilter[] filters) {
            // Each subclass overrides all three methods.
            throw new NullPointerException();
        }

        void setAllCaps(boolean allCaps) {
            throw new NullPointerException();
        }

        void setEnabled(final boolean enabled) {
            throw new NullPointerException();
        }
    }

    /**
     * Applies the emoji filter and transformation directly to the TextView.
     */
    private static class EnabledHelper extends HelperBase {
        private final TextView textView;
        /**
         * One instance per helper; addEmojiFilter looks for this exact object, so repeated calls
         * never add a second copy of it.
         */
        private final EmojiInputFilter emojiFilter;
        /**
         * Starts true; getFilters and pickTransformation both branch on it, so it must be set
         * before either runs.
         */
        private boolean enabled;

        EnabledHelper(final TextView textView) {
            this.textView = textView;
            enabled = true;
            emojiFilter = new EmojiInputFilter(textView);
        }

        /**
         * Scans by identity and returns the input unchanged when this helper's filter is already
         * present; otherwise copies into an array one longer with the filter last. Example: [A, B]
         * becomes [A, B, emoji], and passing that back returns the same array. An EmojiInputFilter
         * made by another helper does not count as present.
         */
        private InputFilter[] addEmojiFilter(final InputFilter[] filters) {
            final int length = filters.length;
            for (int i = 0; i < length; i++) {
                if (filters[i] == emojiFilter) {
                    return filters;
                }
            }

            final InputFilter[] result = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, result, 0, length);
            result[length] = emojiFilter;
            return result;
        }

        private SparseArray<InputFilter> collectEmojiFilters(
                final InputFilter[] filters) {
            // Keys are the original indexes, so removeEmojiFilters can skip exactly those slots;
            // matching uses instanceof, so every EmojiInputFilter is caught, not just this
            // helper's.
            final SparseArray<InputFilter> removedFilters = new SparseArray<>(1);
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] instanceof EmojiInputFilter) {
                    removedFilters.put(i, filters[i]);
                }
            }
            return removedFilters;
        }

        private InputFilter[] removeEmojiFilters(final InputFilter[] filters) {
            final SparseArray<InputFilter> emojiFilters = collectEmojiFilters(filters);
            // With no emoji filter found, the original array is returned rather than a copy.
            if (emojiFilters.size() == 0) {
                return filters;
            }

            final int length = filters.length;
            // Example: [A, E1, B, E2] gives keys 1 and 3 and a result of length 2, and the loop
            // copies A then B in their order.
            final InputFilter[] result =
                    new InputFilter[filters.length - emojiFilters.size()];
            int index = 0;
            for (int i = 0; i < length; i++) {
                if (emojiFilters.indexOfKey(i) < 0) {
                    result[index] = filters[i];
                    index++;
                }
            }
            return result;
        }

        private TransformationMethod unwrapTransformation(
                final TransformationMethod transformationMethod) {
            // Returns the stored delegate, which is null when the wrapper was built around null;
            // that null is then set on the view.
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getDelegate();
            } else {
                return transformationMethod;
            }
        }

        private void applyFilters() {
            final InputFilter[] filters = textView.getFilters();
            textView.setFilters(getFilters(filters));
        }

        private TransformationMethod wrapTransformation(
                final TransformationMethod transformationMethod) {
            // An existing wrapper is returned as is, so wrapping never nests, and password
            // transformations stay unwrapped. Anything else, including null since instanceof is
            // false for null, gets a new EmojiTransformationMethod around it.
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            } else if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            } else {
                return new EmojiTransformationMethod(transformationMethod);
            }
        }

        @Override
        InputFilter[] getFilters(final InputFilter[] filters) {
            if (!enabled) {
                return removeEmojiFilters(filters);
            } else {
                return addEmojiFilter(filters);
            }
        }

        @Override
        void setEnabled(final boolean enabled) {
            // Stored first because updateTransformation and applyFilters both read it.
            this.enabled = enabled;
            updateTransformation();
            applyFilters();
        }

        void updateTransformation() {
            // Reads whatever transformation is currently on the view, so anything set since the
            // last call is what gets wrapped or unwrapped.
            final TransformationMethod transformationMethod = pickTransformation(
                    textView.getTransformationMethod());
            // either the emoji wrapper or the unwrapped delegate
            textView.setTransformationMethod(transformationMethod);
        }

        TransformationMethod pickTransformation(
                final TransformationMethod transformationMethod) {
            if (enabled) {
                return wrapTransformation(transformationMethod);
            } else {
                return unwrapTransformation(transformationMethod);
            }
        }

        @Override
        void setAllCaps(final boolean applyAllCaps) {
            if (applyAllCaps) {
                updateTransformation();
            }
        }

        /*
        Updates the flag without touching the TextView.
         */
        void setEnabledSilently(final boolean enabled) {
            // DisabledHelper uses this while EmojiCompat is not configured, so the stored value is
            // what later getFilters and setAllCaps calls see once it is.
            this.enabled = enabled;
        }
    }

    /**
     * Delegates to an EnabledHelper only while emoji support is configured.
     */
    private static class DisabledHelper extends HelperBase {
        private final EnabledHelper enabledHelper;

        DisabledHelper(TextView textView) {
            // Built eagerly; its constructor stores the view and creates the filter without
            // changing the view.
            enabledHelper = new EnabledHelper(textView);
        }

        private boolean isEmojiUnsupported() {
            // Not cached: each call re-checks, so forwarding begins as soon as EmojiCompat becomes
            // configured.
            return !androidx.emoji2.text.EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] getFilters(InputFilter[] filters) {
            if (isEmojiUnsupported()) {
                // Not configured: the same array comes back with no emoji filter added or removed.
                return filters;
            } else {
                return enabledHelper.getFilters(filters);
            }
        }

        @Override
        void setAllCaps(boolean allCaps) {
            if (isEmojiUnsupported()) {
                return;
            }
            enabledHelper.setAllCaps(allCaps);
        }

        @Override
        void setEnabled(boolean enabled) {
            if (isEmojiUnsupported()) {
                // Records the flag only; the view stays unchanged until a later call finds
                // EmojiCompat configured.
                enabledHelper.setEnabledSilently(enabled);
            } else {
                enabledHelper.setEnabled(enabled);
            }
        }
    }
}
