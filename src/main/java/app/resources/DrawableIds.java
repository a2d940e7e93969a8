/*
 * Declares two integer drawable identifiers as public compile-time constants.
 */
package app.resources;

public final class DrawableIds {
    public static final int drawableIdFirst = 0x7f070063;
    public static final int drawableIdSecond = 0x7f070064;
}
