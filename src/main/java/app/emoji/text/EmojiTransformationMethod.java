/*
 * Wraps an optional TransformationMethod. The delegate transforms first, then EmojiCompat
 * processes the result once loading has succeeded. Focus changes pass straight to the delegate,
 * and getDelegate lets the helper unwrap it again.
 */
package app.emoji.text;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

class EmojiTransformationMethod implements TransformationMethod {
    private final TransformationMethod transformation;

    EmojiTransformationMethod(final TransformationMethod transformationMethod) {
        transformation = transformationMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // In edit mode the source is returned untouched and the delegate is not called.
        if (view.isInEditMode()) {
            return source;
        }

        // A null delegate leaves the source as it came in.
        source = transformation != null ? transformation.getTransformation(source, view) : source;

        // Only a non-null result in state 1 goes through process(). Otherwise the delegate's output is
        // returned.
        return source != null && androidx.emoji2.text.EmojiCompat.get().getLoadState() == androidx.emoji2.text.EmojiCompat.LOAD_STATE_SUCCEEDED
                ? androidx.emoji2.text.EmojiCompat.get().process(source)
                : source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
                               Rect previouslyFocusedRect) {
        // With no delegate, focus changes are ignored.
        if (transformation != null) {
            transformation.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }

    /**
     * Returns {@link TransformationMethod} used when creating this instance, could be {@code null}.
     */
    public TransformationMethod getDelegate() {
        return transformation;
    }
}
