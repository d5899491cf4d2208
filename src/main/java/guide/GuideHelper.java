/*
 * The live view (MonitorActivity) declares a field of this type and never uses it, so the class
 * stands here with no members.
 */
package guide;

public class GuideHelper {
}
