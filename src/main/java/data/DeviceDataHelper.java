/*
 * The live view (MonitorActivity) declares a field of this type and never uses it; the first
 * commit lacks the class, so it stands here with no members.
 */
package data;

public class DeviceDataHelper {
}
