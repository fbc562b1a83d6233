/*
 * Holds a compile-time DEBUG switch, fixed to false here.
 */
package xyz.brirador;

public final class AppFlags {
    public static final boolean DEBUG = false;
}
