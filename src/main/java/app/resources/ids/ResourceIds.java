/*
 * Groups four integer identifiers as public constants; the last three have consecutive values.
 */
package app.resources.ids;

public final class ResourceIds {
    public static final int firstId=2131821054;
    public static final int secondId=2131821069;
    public static final int thirdId=2131821070;
    public static final int fourthId=2131821071;
}
