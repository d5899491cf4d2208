/*
 * Kind of lens that a fish-eye frame reports: the list badges 360° panorama cameras.
 */
package lens;

public enum LensType {
    GENERAL_360VR,
    OTHER
}
