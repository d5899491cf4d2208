/*
 * The cloud pairing service that a device reports to after it joined Wi-Fi from a QR code: asked
 * with the code's UUID and its creation time (seconds), it answers the device's serialNumber,
 * adminToken and deviceType once the device has reported.
 */
package api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PairingApi {
    @GET("pairing/result")
    Call<ResponseBody> getPairingResult(@Query("uuid") String uuid, @Query("effectiveTime") long effectiveTime);
}
