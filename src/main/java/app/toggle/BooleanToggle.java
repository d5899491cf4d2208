/*
 * Declares a switch that can be turned on or off and read back.
 */
package app.toggle;

public interface BooleanToggle {
    void setEnabled(boolean enabled);

    boolean isEnabled();
}
