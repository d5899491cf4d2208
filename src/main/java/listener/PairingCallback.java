/*
 * The answer of a pairing-service poll (devicepairing.PairingTokenFetcher): true once the service
 * named the device that joined Wi-Fi, false for no answer yet or a failed request.
 */
package listener;

public interface PairingCallback {
    void onPairingResult(boolean success);
}
