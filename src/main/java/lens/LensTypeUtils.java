/*
 * Reads the lens code of a fish-eye frame (st_1_lensType): codes 1 and 2 are the 360° lenses,
 * as the player treats them.
 */
package lens;

public class LensTypeUtils {

    public static LensType getLensType(byte lensType) {
        return lensType == 1 || lensType == 2 ? LensType.GENERAL_360VR : LensType.OTHER;
    }
}
