/*
 * Declares three integer attribute identifiers as public compile-time constants.
 */
package app.resources;

public final class AttributeIds {
    public static final int attrIdFirst = 0x7f040030;
    public static final int attrIdSecond = 0x7f040229;
    public static final int attrIdThird = 0x7f0402d7;
}
