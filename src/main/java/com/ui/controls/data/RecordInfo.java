/*
 * Colours of the record types on the time axis, indexed by type: 0 none, 1 normal recording,
 * 2 alarm recording, 3 motion detection, 4 manual recording.
 */
package com.ui.controls.data;

public class RecordInfo {

    public static final int[] color_type = {0x00000000, 0xFF1E88E5, 0xFFE53935, 0xFFFB8C00, 0xFF43A047};
}
