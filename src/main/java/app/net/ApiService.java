/*
 * Retrofit endpoints of the account service: the country list with each country's area code and
 * phone number rule, signed with RequestSigner.
 */
package app.net;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.manager.request.BaseResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface ApiService {
    @GET("api/account/countries")
    Call<BaseResponse<List<PhoneLocalResp>>> getCountries(@Header("sign") String sign, @Header("nonce") String nonce, @Header("appKey") String appKey);
}
