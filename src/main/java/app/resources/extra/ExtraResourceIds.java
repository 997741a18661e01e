/*
 * Holds one integer identifier as a public compile-time constant.
 */
package app.resources.extra;

public final class ExtraResourceIds {
    public static final int extraId=2131821335;
}
