// Stand-in for the vendor's device SDK: its table of capture resolutions, with the members the app
// uses.
package com.lib.sdk.entity;

import java.util.Arrays;
import java.util.List;

public class ResolutionInfo {
    /** Resolution names by their index in the device's capture-size numbering. */
    private static final List<String> NAMES = Arrays.asList("D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA",
            "SVCD", "QQVGA", "ND1", "650TVL", "720P", "1_3M", "UXGA", "1080P", "WUXGA", "2_5M", "3M", "5M");

    /** The index of a resolution name, or -1 for a name the table lacks. */
    public static int GetIndex(String name) {
        return NAMES.indexOf(name);
    }
}
