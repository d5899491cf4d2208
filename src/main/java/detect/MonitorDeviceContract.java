package detect;

/** What the live view asks of the device shown in the bottom panel. */
public interface MonitorDeviceContract {
    boolean isPtzSupported();
}
