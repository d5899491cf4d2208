/*
 * Holds two process-wide mutable strings, both initially empty.
 */
package app.common;

public final class GlobalState {
    public static String cachedValue = "";
    public static final GlobalState instance = new GlobalState();
    public static String cachedExtra = "";

}
