/*
 * Retrofit interface for sending feedback and uploading files. Two POSTs go to the relative path
 * upload, resolved against the Retrofit base URL, with every field sent as a query parameter
 * rather than in the body; the multipart variant adds one file part. A PUT sends a raw body to a
 * full URL chosen at call time. Each method returns an unexecuted Call that the caller must run
 * and whose body it must close.
 */
package app.feedback;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Both upload methods take the question type before desc; Retrofit leaves out query parameters
 * passed as null.
 */
public interface FeedbackApi {
    //上传bug反馈
    @POST("upload")
    Call<ResponseBody> uploadFeedback(@Query("os") String os,
                                      @Query("os_ver") String os_ver,
                                      @Query("model") String model,
                                      @Query("app_name") String app_name,
                                      @Query("bundle_id") String bundle_id,
                                      @Query("app_ver") String app_ver,
                                      @Query("user_id") String user_id,
                                      @Query("ques_type") String ques_type,
                                      @Query("desc") String desc
                                      );

    //上传bug反馈（带文件）
    @Multipart
    @POST("upload")
    Call<ResponseBody> uploadFeedbackWithFile(@Query("os") String os,
                                              @Query("os_ver") String os_ver,
                                              @Query("model") String model,
                                              @Query("app_name") String app_name,
                                              @Query("bundle_id") String bundle_id,
                                              @Query("app_ver") String app_ver,
                                              @Query("user_id") String user_id,
                                              @Query("ques_type") String quesType,
                                              @Query("desc") String desc,
                                              @Part MultipartBody.Part file);

    /**
     * The target URL comes entirely from the url argument, not from the base URL.
     */
    @PUT
    Call<ResponseBody> uploadFile(@Url String url,
                                  @Body RequestBody body);

}
