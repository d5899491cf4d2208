/*
 * Stand-in for the vendor media library's picture kind (md.b_2): a plain video picture, or a
 * fish-eye picture that the app corrects itself.
 */
package md;

public enum b_2 {
    GENERAL_VIDEO,
    FISH_EYE
}
