/*
 * Collects the app's log files, zips them into log.zip in the log directory and uploads them with
 * device and app details to a feedback service. uploadLogs builds the zip, picks a request with or
 * without the file and enqueues it with the callback from createUploadCallback, which deletes
 * log.zip and reports the outcome. packLogsForUpload merges the current and rotated logs into one
 * file before zipping and hands the zip to the caller. uploadZipFile sends an existing zip through
 * OkHttpManager and relays the JSON result.
 */
package app.logupload;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.common.FileMerger;
import app.common.FileUtils2;
import app.common.ZipUtil;
import app.feedback.FeedbackApi;
import app.net.IntegralMallClient;
import app.result.ResultCode;
import app.util.AppUtils;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.xm.base.OkHttpManager;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LogUploader {

    public interface UploadResultListener {
        void onUploadResult(boolean success);
    }

    /**
     * The response counts as a success only when the body, URL-decoded as UTF-8, is non-empty and
     * contains "Success"; a null response, a null body or an IOException while reading all report
     * false.
     */
    public static Callback<ResponseBody> createUploadCallback(UploadResultListener listener) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // log.zip is deleted before the outcome is checked, on both the response and
                // failure paths, so each upload leaves no zip behind.
                FileUtils2.deleteFile(MyApplication.logDir + File.separator + "log.zip");

                boolean success = false;
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            String decoded = URLDecoder.decode(body.string(), "UTF-8");
                            if (!StringUtils.isStringNULL(decoded) && decoded.contains("Success")) {
                                success = true;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (listener != null) {
                    listener.onUploadResult(success);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileUtils2.deleteFile(MyApplication.logDir + File.separator + "log.zip");
                if (listener != null) {
                    listener.onUploadResult(false);
                }
            }
        };
    }

    public interface ZipReadyListener {
        void onZipReady(File zipFile);
    }

    // Merges the rotated log files (oldest first) with the current log and zips the result
    public static void packLogsForUpload(final ZipReadyListener listener) {
        // The merged file is written as logTemp.txt and zipped to log.zip, both in
        // MyApplication.logDir.
        final String path = MyApplication.logDir + File.separator + "log.txt";
        final List<File> files = new ArrayList<>();
        if (StringUtils.isStringNULL(path)) {
            return;
        }
        File file = new File(path);
        // Rotated logs are added from log.3.txt down to log.1.txt and the current log.txt last, so
        // the merged text runs oldest to newest; missing files are skipped.
        for (int i = 3; i > 0; i--) {
            String backupPath = MyApplication.logDir + File.separator + "log." + i + ".txt";
            File backupFile = new File(backupPath);
            if (backupFile.exists()) {
                files.add(backupFile);
            }
        }
        if (file.exists()) {
            files.add(file);
        }
        String parentPath = MyApplication.logDir + File.separator;

        // The start, progress and error callbacks are empty, so a merge error ends silently and
        // the listener is never called.
        FileMerger.merge(files, new File(parentPath), "logTemp.txt",
                new FileMerger.MergeListener() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onProgress(int progress) {}

                    @Override
                    public void onSuccess(File mergedFile) {
                        try {
                            String zipPath = MyApplication.logDir + File.separator + "log.zip";
                            ZipUtil.zipDirectory(mergedFile.getAbsolutePath(), zipPath);
                            // onZipReady is called only when both the merge and the zip succeed; a
                            // zip exception is printed and no callback follows.
                            listener.onZipReady(new File(zipPath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {}
                });
    }

    /**
     * Returns true once the request is enqueued, not when the upload succeeds; the real outcome
     * arrives later through the listener. It returns false, after telling the listener, only if
     * building or enqueuing the request throws.
     */
    public static boolean uploadLogs(Context context, String shortDesc, String longDesc,
                                     boolean withLogFiles, UploadResultListener listener) {
        String fileName;
        // Unlike packLogsForUpload, only the current log.txt is zipped here. Without log files an
        // empty empty.txt is written so the zip still has something to contain.
        if (withLogFiles) {
            fileName = MyApplication.logDir + File.separator + "log.txt";
        } else {
            fileName = MyApplication.logDir + File.separator + "empty.txt";
            try {
                FileUtils2.writeText(fileName, "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String zipPath = MyApplication.logDir + File.separator + "log.zip";
        File zipFile = null;
        try {
            // A zip failure is printed and leaves zipFile null; the upload then goes ahead without
            // a file part.
            ZipUtil.zipDirectory(fileName, zipPath);
            if (zipPath != null) {
                zipFile = new File(zipPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MultipartBody.Part bodyPart = null;
        // The file part is attached only when log.zip really exists on disk, under the form field
        // name "upload".
        if (zipFile != null && zipFile.exists()) {
            RequestBody requestFile = RequestBody.create(
                    MediaType.parse("application/x-zip-compressed"), zipFile);
            bodyPart = MultipartBody.Part.createFormData("upload", zipFile.getName(), requestFile);
        }

        FeedbackApi api = new Retrofit.Builder().baseUrl("https://logs.example/").client(IntegralMallClient.buildClient()).callbackExecutor(new Handler(Looper.getMainLooper())::post).build()
                .create(FeedbackApi.class);
        try {
            String htStatus = FunSDK.GetFunStrAttr(12);
            Call<ResponseBody> call;
            if (bodyPart == null) {
                // Both request variants send the same fields, such as "Android:33" on SDK 33 and a
                // version like "2.1(30)" for version name 2.1 and code 30; only the file part
                // differs.
                call = api.uploadFeedback(
                        "Android",
                        "Android:" + android.os.Build.VERSION.SDK_INT,
                        android.os.Build.MODEL,
                        AppUtils.getAppName(context),
                        AppUtils.getPackageName(context),
                        AppUtils.getVersionName(context) + "(" + AppUtils.getVersionCode(context) + ")",
                        htStatus,
                        shortDesc,
                        longDesc
                );
            } else {
                call = api.uploadFeedbackWithFile(
                        "Android",
                        "Android:" + android.os.Build.VERSION.SDK_INT,
                        android.os.Build.MODEL,
                        AppUtils.getAppName(context),
                        AppUtils.getPackageName(context),
                        AppUtils.getVersionName(context) + "(" + AppUtils.getVersionCode(context) + ")",
                        htStatus,
                        shortDesc,
                        longDesc,
                        bodyPart
                );
            }
            // The callback owns clean-up from here, deleting log.zip once the call completes or
            // fails.
            call.enqueue(createUploadCallback(listener));
            return true;
        } catch (Exception e) {
            // On a synchronous failure the callback never runs, so the zip is deleted and failure
            // reported here instead.
            e.printStackTrace();
            FileUtils2.deleteFile(zipPath);
            if (listener != null) {
                listener.onUploadResult(false);
            }
        }
        return false;
    }

    /**
     * Uploads a zip the caller already has, under the given file name, and passes the parsed
     * result's success or failure straight to the caller's listener. The zip file is not deleted
     * afterwards.
     */
    public static void uploadZipFile(String fileName, File zipFile,
                                     final OkHttpManager.OnOkHttpListener listener) {
        try {
            String baseUrl = "https://logs.example/";
            FeedbackApi api = OkHttpManager.createOkHttp(
                    baseUrl, FeedbackApi.class);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/x-zip-compressed"), zipFile);
            api.uploadFile(fileName, requestBody).enqueue(
                    OkHttpManager.createCallbackForJson(
                            new OkHttpManager.OnOkHttpListener() {
                                @Override
                                public void onSuccess(String message, Object data) {
                                    if (listener != null) {
                                        listener.onSuccess(message, data);
                                    }
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    if (listener != null) {
                                        listener.onFailed(code, message);
                                    }
                                }
                            }, ResultCode.class
                    )
            );
        } catch (Exception e) {
            // A synchronous exception is reported with ResultCode.SEND_FAILED's code and message,
            // so callers receive onFailed on every failure path.
            e.printStackTrace();
            if (listener != null) {
                ResultCode fail = ResultCode.SEND_FAILED;
                listener.onFailed(fail.getCode(), fail.getMessage());
            }
        }
    }
}
