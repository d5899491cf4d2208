/*
 * The devices opened last from the device list, the most recent first (at most 10).
 */
package devicelist;

import java.util.LinkedList;

public class RecentDeviceCache {
    static final int MAX = 10;
    private static RecentDeviceCache instance;
    private final LinkedList<String> devIds = new LinkedList<>();

    public static synchronized RecentDeviceCache getInstance() {
        if (instance == null) {
            instance = new RecentDeviceCache();
        }
        return instance;
    }

    public synchronized void put(String devId) {
        devIds.remove(devId);
        devIds.addFirst(devId);
        if (devIds.size() > MAX) {
            devIds.removeLast();
        }
    }
}
