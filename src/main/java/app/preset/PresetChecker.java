/*
 * Declares checks on a preset index and names, plus a lookup of the name at that index.
 */
package app.preset;

public interface PresetChecker {

    boolean isPresetValid(int index);

    boolean isNameAvailable(int index, String name);

    String getPresetName(int index);

    boolean isNameValid(int index, String name);
}
