/*
 * Reads the local album's folders, laid out as root/deviceId/yyyy-MM-dd/files: which devices have
 * media, and on which days a device (or, for a null device, any device) has some.
 */
package media;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public final class LocalMediaFinder {
    private LocalMediaFinder() {
    }

    /** Adds the ids of the devices with at least one day folder under root, sorted. */
    public static void findDeviceIds(String root, List<String> out) {
        File[] devices = listDirs(new File(root));
        for (File device : devices) {
            if (listDirs(device).length > 0) {
                out.add(device.getName());
            }
        }
    }

    /** Adds each day "yyyy-MM-dd" with at least one file of the device (every device for null) once. */
    public static void findDates(String root, String devId, List<String> out) {
        File[] devices = devId == null ? listDirs(new File(root)) : new File[]{new File(root, devId)};
        for (File device : devices) {
            for (File day : listDirs(device)) {
                String[] files = day.list();
                if (day.getName().matches("\\d{4}-\\d{2}-\\d{2}") && files != null && files.length > 0
                        && !out.contains(day.getName())) {
                    out.add(day.getName());
                }
            }
        }
    }

    private static File[] listDirs(File dir) {
        File[] dirs = dir.listFiles(File::isDirectory);
        if (dirs == null) {
            return new File[0];
        }
        Arrays.sort(dirs);
        return dirs;
    }
}
