/*
 * Holds a single mutable static switch shared by the whole process, true by default.
 */
package app.codec;

public class DebugFlags {

    public static boolean enabled = true;

}
