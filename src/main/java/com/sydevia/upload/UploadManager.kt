/*
 * Runs the app's cloud-disk uploads and downloads from one process-wide object. Uploads go through
 * a quota check in requestCloudInfo, get a LocalUploadRecord stored by enqueueUpload on the record
 * database executor, and then run on uploadExecutor as either a single multipart post or an
 * offset-based video post. Their results pass through onUploadSuccess or handleUploadFailure,
 * which persist the state and post listener callbacks to the main thread. Downloads keep a local
 * path per file code in SPUtils and resume from the local file length with a Range header; m3u8
 * downloads report back through OnFunSDKResult. The maps activeCalls and downloadingFiles are
 * shared by both sides and decide when the wake lock is released.
 */
package com.sydevia.upload

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import callback.ProgressRequestBody
import callback.ResultCallback
import com.sydevia.activity.cloud_store.fragment.UploadListener
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lib.FunSDK
import com.lib.IFunSDKResult
import com.lib.MsgContent
import com.mobile.base.BaseActivity
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import com.sydevia.activity.cloud_store.CloudMemberData
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment
import com.sydevia.activity.localset.LocalImageShowActivity
import com.sydevia.activity.localset.LocalVideoActivity
import com.sydevia.base.BaseH5Activity
import com.sydevia.data.CloudInfo
import com.sydevia.data.H5DownloadFileBean
import com.sydevia.data.LocalUploadRecord
import com.sydevia.data.UploadedCloudRecord
import com.sydevia.data.eventbusbean.CloudDiskUploadSuccessEvent
import com.sydevia.dialog.DialogHelper
import com.sydevia.manager.request.BaseResponse
import com.sydevia.manager.request.RequestCallBack
import com.sydevia.room.LocalUploadRecordDataBase
import app.common.DebugLog
import app.common.FileUtils2
import app.common.Md5Util
import app.common.NotificationHelper
import app.common.ToastUtil
import app.common.ViewExtensionsKt.fileNameSafe
import dao.LocalUploadRecordDao
import loading.LoadingDialog
import app.net.CloudApi
import app.net.IntegralMallClient
import okhttp3.Call
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Response
import app.state.UploadState
import app.storage.StorageManager
import app.track.EventLogBuilder
import app.track.TrackEvent
import app.common.DateUtils
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.lang.reflect.Type
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * A single instance serves the whole process; as an IFunSDKResult it receives the SDK messages
 * addressed to funSdkId in OnFunSDKResult.
 */
object UploadManager : IFunSDKResult {
    /**
     * At most one lock is held at a time. Every upload and download shares it, and it is dropped
     * only when releaseWakeLock finds no call and no download left.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Keyed by file code for HTTP downloads and by temp path for m3u8 downloads. An entry blocks a
     * second start of the same code, keeps the wake lock held and holds back the save-success
     * toast until every entry is gone.
     * downloadFile's download is keyed by the file's path.
     */
    private val downloadingFiles = ConcurrentHashMap<String, Boolean>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Allows five uploads to run at once; further tasks wait in the pool's queue.
     */
    private val uploadExecutor: ExecutorService = Executors.newFixedThreadPool(5)
    private val downloadExecutor: ExecutorService = Executors.newFixedThreadPool(5)
    /**
     * Every callback to these listeners is posted through mainHandler, so listeners run on the
     * main thread.
     */
    private val uploadListeners = HashSet<UploadListener>()
    /**
     * Holds the running OkHttp call of each upload, so stopUpload, pauseAllUploads and
     * cancelAndDelete can cancel it and notifyUploadFinished can tell whether any upload is still
     * running.
     */
    private val activeCalls = ConcurrentHashMap<LocalUploadRecord, Call>()
    /**
     * Records are added here when queued, before their task starts, and removed in the upload
     * methods' finally blocks; pauseAllUploads marks them stopped, so tasks still waiting return
     * at isTaskStopped.
     */
    private val uploadingRecords: MutableSet<LocalUploadRecord> =
        Collections.newSetFromMap(ConcurrentHashMap<LocalUploadRecord, Boolean>())
    /**
     * Connect, read and write timeouts of 600 s each let a long multipart body go out over a slow
     * link without the call being aborted.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(600L, TimeUnit.SECONDS)
        .connectTimeout(600L, TimeUnit.SECONDS)
        .writeTimeout(600L, TimeUnit.SECONDS)
        .addInterceptor(app.net.HostSettingInterceptor())
        .build()
    private var funSdkId = 0

    init {
        // Registers this object with FunSDK, passing the previous id (0 on first use), and keeps
        // the returned id for MediaDownloadM3u8ByUrl.
        funSdkId = FunSDK.GetId(funSdkId, this)
    }

    /**
     * Time of the last progress flush, in uptimeMillis, so the one-second throttle is not affected
     * by changes to the wall clock.
     */
    private var lastProgressTime = SystemClock.uptimeMillis()
    /**
     * Latest progress per file path since the last flush; a newer value for the same path replaces
     * the older one.
     */
    private val progressMap = ConcurrentHashMap<String, Int>()
    /**
     * Text and wall-clock time of the last toast, used by showToast to drop repeats.
     */
    private var lastToast = Pair("", 0L)
    /**
     * 1024 * 1024 = 1,048,576 bytes; startDownloadTask shows a loading toast for files above this
     * size that are opened after download.
     */
    private const val SIZE_LIMIT = 1024L * 1024

    fun addUploadListener(uploadListener: UploadListener) {
        uploadListeners.add(uploadListener)
    }

    fun removeUploadListener(uploadListener: UploadListener?) {
        uploadListener?.let(uploadListeners::remove)
    }

    /**
     * Starts an upload with no quota check: the record is inserted in the upload state and then
     * queued, with isVideo choosing the offset-based path.
     */
    fun uploadFile(file: File, isVideo: Boolean) {
        val localUploadRecord = LocalUploadRecord(file.absolutePath, isVideo, UploadState.STATE_UPLOAD.value)
        enqueueUpload(localUploadRecord, isVideo, file, true)
    }

    /**
     * Restarts every record found in the error or stopped state. dataUpdateEnd is posted to the
     * main thread on success and on failure, so a caller waiting on it is always released.
     */
    fun resumeAllTasks(dataUpdateEnd: () -> Unit) {
        LocalUploadRecordDataBase.executor.execute {
            try {
                val recordDao = recordDao
                // The query runs before resetStates, so the list is taken from the states as they
                // were before that call.
                val resetList = recordDao?.queryByStates(
                    UploadState.STATE_ERROR.value,
                    UploadState.STATE_STOP.value
                )
                recordDao?.resetStates()
                mainHandler.post {
                    dataUpdateEnd()
                }
                // Each record gets its own task on uploadExecutor; startUpload then hands the
                // record back to the database executor before it is queued again.
                resetList?.forEach { localUploadRecord ->
                    uploadExecutor.execute {
                        startUpload(localUploadRecord)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                DebugLog.log("UploadManager", "allResumeTask 错误")
                mainHandler.post {
                    dataUpdateEnd()
                }
            }
        }
    }

    /**
     * States are set to stop before the calls are cancelled. The cancelled execute throws, and
     * handleUploadFailure keeps the stop state instead of writing error, and notifyUploadError
     * shows no toast for it.
     */
    fun pauseAllUploads() {
        uploadingRecords.forEach {
            it.state = UploadState.STATE_STOP.value
        }
        DebugLog.log("UploadManager", "暂停---${uploadingRecords.size}")
        activeCalls.values.forEach(Call::cancel)
        val localUploadRecordDataBase = LocalUploadRecordDataBase.getInstance(MyApplication.getInstance())
        val recordDao = localUploadRecordDataBase.localUploadRecordDao()
        // stopAll runs on the database executor, so the stored states may change after this method
        // has already returned.
        LocalUploadRecordDataBase.executor.execute {
            try {
                recordDao.stopAll()
            } catch (exception: Exception) {
                exception.printStackTrace()
                DebugLog.log("UploadManager", "allStopTask 错误")
            }
        }
    }

    /**
     * Writes only the record's path and state on the database executor. onResult runs on that
     * executor thread, not the main thread, with true after the update and false if it threw.
     */
    fun updateRecordState(
        localUploadRecord: LocalUploadRecord,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        LocalUploadRecordDataBase.executor.execute {
            try {
                val localUploadRecordDataBase = LocalUploadRecordDataBase.getInstance(MyApplication.getInstance())
                val recordDao = localUploadRecordDataBase.localUploadRecordDao()
                recordDao?.updateState(localUploadRecord.path, localUploadRecord.state)
                onResult?.invoke(true)
            } catch (exception: Exception) {
                exception.printStackTrace()
                onResult?.invoke(false)
                DebugLog.log("UploadManager", "updateState 错误")
            }
        }
    }

    /**
     * Synchronized because upload threads call it at the same time; the throttle check, the
     * database writes and the clear of progressMap must not interleave.
     */
    @Synchronized
    fun updateProgress(localUploadRecord: LocalUploadRecord) {
        try {
            // A progress value of exactly 1 is neither stored nor reported.
            if (localUploadRecord.progress == 1) return

            val currentTime = SystemClock.uptimeMillis()
            progressMap[localUploadRecord.path] = localUploadRecord.progress

            // Progress is written to the database and reported at most once per second
            if (currentTime - lastProgressTime > 1000) {
                lastProgressTime = currentTime
                progressMap.forEach { (key, value) ->
                    DebugLog.log("UploadManager", "progress = $value")
                    recordDao?.updateProgress(key, value)
                }
                // A copy is needed because progressMap is cleared on the next line, while the
                // listeners read the map later on the main thread.
                val syncProgressMap = ConcurrentHashMap<String, Int>()
                progressMap.forEach { (key, value) ->
                    syncProgressMap[key] = value
                }
                progressMap.clear()
                mainHandler.post {
                    notifyProgressListeners(syncProgressMap)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            DebugLog.log("UploadManager", "updateProgress 错误")
        }
    }

    /**
     * Returns the first stored row for the path, or null for a null path, no match or a database
     * error. The query runs on the caller's thread, which is why uploadFiles calls it from the
     * database executor.
     */
    fun queryRecordByPath(path: String?): LocalUploadRecord? {
        if (path == null) return null
        return try {
            val recordDao = recordDao
            val list = recordDao?.queryByPath(path)
            list?.takeIf(List<*>::isNotEmpty)?.get(0)
        } catch (exception: Exception) {
            exception.printStackTrace()
            DebugLog.log("UploadManager", "queryTask 错误")
            null
        }
    }

    /**
     * The total size goes to the quota check. An exception while summing leaves the sum of the
     * files read so far, and files with an empty path count as 0. Only a passing quota check leads
     * to the loading dialog being dismissed and resultCallback being called.
     */
    fun uploadFiles(
        checkSync: Boolean,
        activity: BaseActivity,
        files: List<File>,
        isVideoRecord: Boolean,
        resultCallback: ResultCallback?
    ) {
        var totalSize = 0L
        try {
            files.forEach { file ->
                file.path.takeIf(String::isNotEmpty)?.let { path ->
                    totalSize += File(path).length()
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        if (!CloudMemberData.isCloudEnabled()) {
            Log.e("tag1", "云盘开关未开启")
            return
        }
        requestCloudInfo(checkSync, activity, totalSize) {
            // The counter starts at the number of files. Whichever task brings it to 0 does the
            // final step: with 3 files, the third task to finish dismisses the dialog, whatever
            // its order in the list.
            val atomicInteger = AtomicInteger(files.size)
            files.forEach { file ->
                LocalUploadRecordDataBase.executor.execute {
                    val uploadManager = UploadManager
                    val queryRecord = uploadManager.queryRecordByPath(file.absolutePath)
                    // A path seen for the first time is inserted and queued; a known path reuses
                    // its stored row instead of adding a duplicate.
                    if (queryRecord == null) {
                        val stateUpload = LocalUploadRecord(
                            file.absolutePath,
                            isVideoRecord,
                            UploadState.STATE_UPLOAD.value
                        )
                        uploadManager.enqueueUpload(stateUpload, isVideoRecord, file, true)
                    } else {
                        // A finished record starts over from progress 0. resumeUpload ignores
                        // records that are already in the upload state.
                        if (UploadState.STATE_FINISH.value == queryRecord.state) {
                            queryRecord.progress = 0
                        }
                        uploadManager.resumeUpload(queryRecord)
                    }
                    if (atomicInteger.decrementAndGet() == 0) {
                        DebugLog.log("UploadManager", "插入数据库完成")
                        mainHandler.post {
                            LoadingDialog.dismiss()
                            resultCallback?.onResult("")
                        }
                    }
                }
            }
        }
    }

    /**
     * True means the bean needs no new download: its code is empty (error toast), it is already
     * downloading, or a cached file of the same length was saved to the gallery. False, including
     * after an exception, tells downloadFiles to start a download.
     */
    fun handleCachedDownload(bean: H5DownloadFileBean): Boolean {
        try {
            if (TextUtils.isEmpty(bean.fileCode)) {
                mainHandler.post {
                    showToast("error")
                }
                return true
            }
            if (downloadingFiles[bean.fileCode] == true) {
                mainHandler.post {
                    showToast(FunSDK.TS("downloading"))
                }
                return true
            }
            val localPath = SPUtils.getInstance().getString(bean.fileCode)
            val file = File(localPath)
            // The length must equal fileSize exactly; a partial file falls through to false, and
            // startDownloadTask then resumes it from its current length.
            if (!TextUtils.isEmpty(localPath) && file.exists() && file.length() == bean.fileSize) {
                mainHandler.post {
                    saveToGallery(bean.fileType, file)
                }
                return true
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return false
    }

    /**
     * Only "image" and "img" go to the pictures collection; every other type, including an unknown
     * one, is saved as a video.
     */
    private fun saveToGallery(type: String, file: File) {
        if ("image" == type || "img" == type) {
            StorageManager.saveToAlbum(MyApplication.getInstance().applicationContext, file.absolutePath)
        } else {
            StorageManager.saveVideoToGallery(MyApplication.getInstance().applicationContext, file.absolutePath)
        }
    }

    /**
     * The file code identifies both the cloud file and its SPUtils entry. A second start for a
     * code already in downloadingFiles is ignored, and a complete cached file is opened or saved
     * without any network use.
     */
    fun startDownloadTask(
        fileCode: String,
        fileType: String = "img",
        fileName: String,
        fileSize: Long = 0L,
        videoType: Int = 0,
        playUrl: String? = null,
        openAfterDownload: Boolean = false,
        activity: Activity? = null
    ) {
        if (TextUtils.isEmpty(fileCode) || downloadingFiles[fileCode] == true) {
            return
        }
        val localFile: File
        val localPath = SPUtils.getInstance().getString(fileCode)
        // A cached path whose file still exists but whose length differs from fileSize is kept as
        // localFile. Example: a 5,000,000-byte file with 2,000,000 bytes on disk is requested from
        // byte 2,000,000 on.
        if (!TextUtils.isEmpty(localPath) && File(localPath).exists()) {
            localFile = File(localPath)
            if (fileSize == localFile.length()) {
                if (openAfterDownload) {
                    openDownloadedFile(localPath, videoType, activity)
                } else {
                    notifySaveSuccessIfIdle()
                    saveToGallery(fileType, localFile)
                }
                return
            }
        } else {
            // A new random name in the cloud download directory keeps the extension of fileName.
            // It is stored under the file code before the download starts, so an interrupted
            // download is found and resumed next time.
            localFile = File(
                StorageManager.getInstance(MyApplication.getInstance().applicationContext).cloudDownloadDir,
                "${UUID.randomUUID()}_${System.currentTimeMillis()}.${FileUtils2.getExtension(File(fileName))}"
            )
            SPUtils.getInstance().put(fileCode, localFile.absolutePath)
        }
        // Marked before the task is queued, so a repeat call made while the task still waits in
        // the pool is already rejected at the first check.
        downloadingFiles[fileCode] = true
        acquireWakeLock()
        // Example: a 3 MiB file to be opened is larger than SIZE_LIMIT, so "Loading" is shown; a
        // 500 KiB file opens without it.
        if (openAfterDownload && fileSize > SIZE_LIMIT) {
            mainHandler.post {
                showToast(FunSDK.TS("Loading"))
            }
        }
        downloadExecutor.execute {
            downloadFileTask(fileCode, playUrl, localFile, openAfterDownload, fileType, videoType, activity)
        }
    }

    /**
     * Because downloadingFiles must be empty, a batch of downloads shows the success toast once,
     * when the last one ends.
     */
    private fun notifySaveSuccessIfIdle() {
        if (downloadingFiles.size == 0) {
            mainHandler.post {
                showToast(FunSDK.TS("Save_LocalPhotos_Success"))
            }
        }
    }

    /**
     * Does nothing without an activity or a path; otherwise the file is opened on the main thread.
     */
    private fun openDownloadedFile(path: String?, videoType: Int, activity: Activity?) {
        if (activity != null && !TextUtils.isEmpty(path)) {
            mainHandler.post {
                openLocalFile(path!!, activity)
            }
        }
    }

    /**
     * Cancelling first makes the running upload fail out of execute; the row removal itself runs
     * later on the database executor.
     */
    fun cancelAndDelete(item: LocalUploadRecord) {
        activeCalls[item]?.cancel()
        deleteUploadTask(item)
    }

    /**
     * Called on the upload thread. The record is persisted as finished and an EventBus event
     * carries its path; its progress entry is dropped so the next flush does not report a stale
     * value.
     */
    fun onUploadSuccess(record: LocalUploadRecord?) {
        record?.let {
            try {
                it.state = UploadState.STATE_FINISH.value
                updateRecordState(it)
                EventBus.getDefault().post(CloudDiskUploadSuccessEvent(it.path))
            } catch (exception: Exception) {
                exception.printStackTrace()
                DebugLog.log("UploadManager", "uploadSuccess 错误")
            }
        }
        progressMap.remove(record?.path.orEmpty())
        record?.let { activeCalls.remove(it) }
        mainHandler.post {
            notifyUploadFinished(record)
        }
    }

    /**
     * Passes checkSync as true, so the upload starts only if sync is on, the service has not
     * expired and the file fits in the remaining space.
     */
    fun uploadWithCloudCheck(activity: BaseActivity, isVideo: Boolean, file: File) {
        if (!CloudMemberData.isCloudEnabled()) {
            return
        }
        requestCloudInfo(true, activity, file.length()) {
            uploadFile(file, isVideo)
        }
    }

    /**
     * The try only covers handing the task to the executor; errors inside deleteRecordFromDb are
     * not caught here.
     */
    fun deleteUploadTask(record: LocalUploadRecord) {
        try {
            LocalUploadRecordDataBase.executor.execute {
                deleteRecordFromDb(record)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            DebugLog.log("UploadManager", "deleteUploadTask 错误")
        }
    }

    /**
     * Blocking request, so it must run off the main thread. It asks the server how many bytes of
     * this file it already holds, using the MD5 of the local path as file_uuid.
     */
    fun getUploadOffset(record: LocalUploadRecord): Long? {
        return try {
            val params = HashMap<String, String>()
            params["uid"] = DataCenter.getCurrentUserId()
            params["file_name"] = fileNameSafe(File(record.path)).toString()
            params["file_uuid"] = Md5Util.md5(record.path).toString()
            val requestBody = RequestBody.create(null, JSON.toJSONString(params))
            val request = Request.Builder()
                .url("https://files.example/file/uploadoffset")
                .header("Content-Type", "application/json")
                .header("Authorization", DataCenter.getInstance().getAccessToken())
                .header("uid", DataCenter.getCurrentUserId())
                .post(requestBody)
                .build()
            val response = httpClient.newCall(request).execute()
            val body = response.body?.string()
            // Gson reads an untyped JSON number as Double, hence the cast. Example: data 1048576.0
            // becomes 1048576L; missing data gives null, and data that is not a number makes the
            // cast throw, which the catch turns into null.
            val responseResult = parseBaseResponse<Any>(body)
            (responseResult?.data as Double?)?.toLong()
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
    }

    /**
     * Asynchronous: dataUpdateEnd runs only when the response has data, sync is on or not
     * required, the service has not expired and the free space covers totalSize. Every failed
     * check returns without calling back, and onFail only dismisses the loading dialog.
     */
    private fun requestCloudInfo(checkSync: Boolean, activity: BaseActivity, totalSize: Long, dataUpdateEnd: () -> Unit) {
        val service = IntegralMallClient.createService(CloudApi::class.java)
        val params = HashMap<String, String>()
        params["uid"] = DataCenter.getCurrentUserId()
        val call = service.getCloudInfo(params)
        val lifecycleOwner = activity
        call.enqueue(object : RequestCallBack<BaseResponse<CloudInfo>>(lifecycleOwner) {
            override fun onSuccess(response: Response<BaseResponse<CloudInfo>>?) {
                if (response?.body()?.data != null) {
                    // The latest cloud info is stored in CloudMemberData before any check, so
                    // other code sees it even when the upload is refused.
                    CloudMemberData.cloudInfo = response.body()?.data
                    val data = response.body()!!.data
                    if (checkSync && !data.syncIs()) {
                        return
                    }
                    if (data.expireIs()) {
                        val message = FunSDK.TS("TR_Cloud_Storage_Expire_Tips")
                        showExpireTips(activity, checkSync, message)
                        return
                    }
                    // memory_size is converted from GiB to bytes. Example: 5 gives 5,368,709,120
                    // bytes; with 5,000,000,000 used, 368,709,120 remain and a 400,000,000-byte
                    // batch is refused.
                    val requiredSize = 1024L * 1024L * 1024L * data.memory_size
                    val usedSize = data.memory_size_used
                    if (requiredSize - usedSize < totalSize) {
                        val message = FunSDK.TS("TR_Cloud_Storage_MemNotEnough_Tips")
                        showNotEnoughTips(activity, checkSync, message)
                        return
                    }
                    dataUpdateEnd()
                }
            }

            override fun onError(message: String?, code: Int) {
                LoadingDialog.dismiss()
            }
        })
    }

    /**
     * Skipping records already in the upload state keeps a running upload from being queued a
     * second time.
     */
    fun resumeUpload(item: LocalUploadRecord) {
        if (item.state != UploadState.STATE_UPLOAD.value) {
            startUpload(item)
        }
    }

    /**
     * Always opens the file after the download. A null activity makes this a no-op, since
     * openDownloadedFile needs one.
     */
    fun startVideoDownload(activity: FragmentActivity?, h5DownloadFileBean: H5DownloadFileBean) {
        activity?.let {
            startDownloadTask(
                h5DownloadFileBean.fileCode,
                h5DownloadFileBean.fileType,
                h5DownloadFileBean.fileName,
                h5DownloadFileBean.fileSize,
                h5DownloadFileBean.videoType,
                h5DownloadFileBean.playUrl,
                true,
                it
            )
        }
    }

    /**
     * The SPUtils key combines the current formatted date with a suffix. With checkSync the dialog
     * shows only while that key is unset; without it, the dialog always shows and sets the key.
     */
    fun showExpireTips(activity: BaseActivity?, checkSync: Boolean, tips: String) {
        if (activity == null) return
        val showKey = DateUtils.dateFormat.format(System.currentTimeMillis()) + "_isShow"
        val previewShow = SPUtils.getInstance().getBoolean(showKey, false)
        if (!checkSync || !previewShow) {
            SPUtils.getInstance().put(showKey, true)
            DialogHelper.showConfirmDialog(
                activity,
                FunSDK.TS("tips"),
                tips,
                FunSDK.TS("cancel"),
                FunSDK.TS("TR_To_Renew_Service"),
                null,
                { _ ->
                    EventLogBuilder(TrackEvent.CLICK_DIALOG_CLOUD_DISK_EXPIRE).send()
                    // The confirm button logs a track event and opens the purchase page in
                    // H5CloudStoreFragment.
                    BaseH5Activity.launchH5WithSn(
                        activity,
                        BaseH5Activity.defaultApiUrl,
                        "",
                        "buy",
                        "xmc.cloud.disk",
                        DataCenter.getCurrentUserId(),
                        H5CloudStoreFragment::class.java
                    )
                },
                false
            )
        }
    }

    /**
     * Uses its own key suffix, so the out-of-space dialog is counted apart from the expiry dialog
     * under the same date.
     */
    fun showNotEnoughTips(activity: BaseActivity?, checkSync: Boolean, tips: String) {
        if (activity == null) return
        val showKey = DateUtils.dateFormat.format(System.currentTimeMillis()) + "_isShowEnough"
        val previewShow = SPUtils.getInstance().getBoolean(showKey, false)
        if (!checkSync || !previewShow) {
            SPUtils.getInstance().put(showKey, true)
            DialogHelper.showConfirmDialog(
                activity,
                FunSDK.TS("tips"),
                tips,
                FunSDK.TS("cancel"),
                FunSDK.TS("TR_Upgrade"),
                null,
                { _ ->
                    EventLogBuilder(TrackEvent.CLICK_DIALOG_CLOUD_DISK_NO_MEMBER).send()
                    BaseH5Activity.launchH5WithSn(
                        activity,
                        BaseH5Activity.defaultApiUrl,
                        "",
                        "buy",
                        "xmc.cloud.disk",
                        DataCenter.getCurrentUserId(),
                        H5CloudStoreFragment::class.java
                    )
                },
                false
            )
        }
    }

    /**
     * The insert and the addResult callback both run on the database executor thread.
     */
    private fun addUploadRecord(localUploadRecord: LocalUploadRecord, addResult: (Boolean) -> Unit) {
        LocalUploadRecordDataBase.executor.execute {
            insertRecordToDb(localUploadRecord, addResult)
        }
    }

    /**
     * addResult is called on every path, with true after the insert and false after an exception.
     */
    private fun insertRecordToDb(localUploadRecord: LocalUploadRecord, addResult: (Boolean) -> Unit) {
        try {
            val localUploadRecordDataBase = LocalUploadRecordDataBase.getInstance(MyApplication.getInstance())
            val recordDao = localUploadRecordDataBase.localUploadRecordDao()
            recordDao?.insert(localUploadRecord)
            addResult(true)
        } catch (exception: Exception) {
            exception.printStackTrace()
            DebugLog.log("UploadManager", "addUploadRecordToDB 错误")
            addResult(false)
        }
    }

    private fun deleteRecordFromDb(localUploadRecord: LocalUploadRecord) {
        val localUploadRecordDataBase = LocalUploadRecordDataBase.getInstance(MyApplication.getInstance())
        val recordDao = localUploadRecordDataBase.localUploadRecordDao()
        recordDao?.deleteByPath(localUploadRecord.path)
    }

    /**
     * viaDb is true for new records, which need a row inserted first, and false for restarts,
     * whose row already exists and has just had its state updated.
     */
    private fun enqueueUpload(
        record: LocalUploadRecord,
        isVideo: Boolean,
        file: File,
        viaDb: Boolean
    ) {
        if (viaDb) {
            addUploadRecord(record) {
                queueUpload(isVideo, file, record)
            }
        } else {
            queueUpload(isVideo, file, record)
        }
    }

    /**
     * The record is tracked before the task is queued, so pauseAllUploads also reaches uploads
     * still waiting in the pool.
     */
    private fun queueUpload(isVideo: Boolean, file: File, record: LocalUploadRecord) {
        uploadingRecords.add(record)
        uploadExecutor.execute {
            runUploadTask(isVideo, file, record)
        }
    }

    /**
     * Video uploads take the offset-based path that can resume; all other files are sent whole in
     * one multipart post.
     */
    private fun runUploadTask(isVideo: Boolean, file: File, record: LocalUploadRecord) {
        if (isVideo) {
            uploadVideoFile(file, record)
        } else {
            uploadSmallFile(file, record)
        }
    }

    /**
     * Sets the in-memory state first, then persists it and queues the record without a new insert.
     * isBigFile serves as the video flag, and the file is rebuilt from the stored path.
     */
    private fun startUpload(record: LocalUploadRecord) {
        record.state = UploadState.STATE_UPLOAD.value
        LocalUploadRecordDataBase.executor.execute {
            try {
                updateRecordState(record) {
                    enqueueUpload(record, record.isBigFile, File(record.path), false)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * The stop state is set before the cancel, so the failing call leaves the record stopped and
     * shows no error toast. The stopped state is written to the database only for a record still
     * tracked in uploadingRecords.
     */
    fun stopUpload(item: LocalUploadRecord) {
        item.state = UploadState.STATE_STOP.value
        val call = activeCalls[item]
        call?.cancel()
        uploadingRecords.forEach {
            if (it == item) {
                it.state = UploadState.STATE_STOP.value
                updateRecordState(it)
            }
        }
    }

    /**
     * The whole file goes in one multipart request whose body reports progress through
     * ProgressRequestBody. A server code of 200 means success; any other code, an unreadable body
     * or an exception, including a cancel, is reported as a failure.
     */
    private fun uploadSmallFile(file: File, record: LocalUploadRecord) {
        try {
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileNameSafe(file), ProgressRequestBody(file, record))
                .addFormDataPart("contents_id", "0")
                .addFormDataPart("file_name", fileNameSafe(file))
                .addFormDataPart("file_uuid", Md5Util.md5(file.absolutePath))
                .addFormDataPart("uid", DataCenter.getCurrentUserId())
                .addFormDataPart("source_type", record.countFileType().toString())
                .build()
            val request = Request.Builder()
                .url("https://files.example/file/upload")
                .header("Content-Type", "multipart/form-data")
                .header("Authorization", DataCenter.getInstance().getAccessToken())
                .post(requestBody)
                .build()

            // Checked before the call is created or registered; a stopped record returns here and
            // the finally block still untracks it.
            if (isTaskStopped(record)) return
            val call = httpClient.newCall(request)
            // Registered before execute, so a stop or cancel issued during the transfer reaches
            // this call.
            activeCalls[record] = call
            acquireWakeLock()
            val response = call.execute()
            val body = response.body?.string()
            val responseResult = parseBaseResponse<Any>(body)
            if (responseResult != null && 200 == responseResult.code) {
                DebugLog.log("UploadManager", "上传成功")
                onUploadSuccess(record)
            } else {
                handleUploadFailure(responseResult?.msg, record, responseResult?.code)
                DebugLog.log("UploadManager", "上传失败 $body")
            }
        } catch (exception: Exception) {
            DebugLog.log("UploadManager", "上传失败 ${exception.message}")
            exception.printStackTrace()
            handleUploadFailure(exception.message, record, null)
        } finally {
            // Untracking comes before releaseWakeLock, so the release check counts this upload as
            // finished.
            activeCalls.remove(record)
            uploadingRecords.remove(record)
            releaseWakeLock()
        }
    }

    /**
     * Asks the server for its stored offset before sending and treats a missing file as an error
     * reported with code 4041. The request carries the size and offset in headers next to the
     * multipart body.
     */
    private fun uploadVideoFile(file: File, record: LocalUploadRecord) {
        try {
            if (isTaskStopped(record)) return
            val offset = getUploadOffset(record)
            record.offset = offset ?: 0L
            // A file that is not present yet is given one more check after 500 ms before the
            // upload fails.
            if (!file.exists()) {
                Thread.sleep(500L)
            }
            if (!file.exists()) {
                handleUploadFailure(FunSDK.TS("File_Not_Exist"), record, 4041)
                return
            }
            // Example: a 10,485,760-byte file whose offset is also 10,485,760 is reported as
            // uploaded without a request; an offset of 4,194,304 is sent in the offset header
            // instead.
            if (offset != null && file.length() == offset) {
                onUploadSuccess(record)
                return
            }
            DebugLog.log("UploadManager", "准备上传 ${file.name}  size = ${file.length()}  offset = $offset")

            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileNameSafe(file), ProgressRequestBody(file, record))
                .addFormDataPart("contents_id", "0")
                .addFormDataPart("file_name", fileNameSafe(file))
                .addFormDataPart("file_uuid", Md5Util.md5(file.absolutePath))
                .addFormDataPart("uid", DataCenter.getCurrentUserId())
                .addFormDataPart("source_type", record.countFileType().toString())
                .build()
            val request = Request.Builder()
                .url("https://files.example:5636/file/uploadvideo")
                .header("Content-Type", "multipart/form-data")
                .header("Authorization", DataCenter.getInstance().getAccessToken())
                .header("contents_id", "0")
                .header("file_name", fileNameSafe(file))
                .header("file_size", file.length().toString())
                .header("offset", record.offset.toString())
                .header("file_uuid", Md5Util.md5(file.absolutePath))
                .header("uid", DataCenter.getCurrentUserId())
                .header("source_type", record.countFileType().toString())
                .post(requestBody)
                .build()
            val call = httpClient.newCall(request)
            activeCalls[record] = call
            acquireWakeLock()
            // Checked again after registration, so a stop that came in during the offset query
            // ends the task before the body goes out.
            if (isTaskStopped(record)) return
            val response = call.execute()
            val body = response.body?.string()
            val responseResult = parseBaseResponse<Any>(body)
            if (responseResult != null && 200 == responseResult.code) {
                DebugLog.log("UploadManager", "上传成功")
                onUploadSuccess(record)
            } else {
                handleUploadFailure(responseResult?.msg, record, responseResult?.code)
                DebugLog.log("UploadManager", "上传失败 $body")
            }
        } catch (exception: Exception) {
            DebugLog.log("UploadManager", "上传失败 ${exception.message}")
            handleUploadFailure(exception.message, record, null)
            exception.printStackTrace()
        } finally {
            activeCalls.remove(record)
            uploadingRecords.remove(record)
            releaseWakeLock()
        }
    }

    /**
     * Checks the in-memory state first, then the stored row for the path. Either stop leads to a
     * failure report with an empty message, which notifyUploadError does not toast; a database
     * error counts as not stopped.
     */
    private fun isTaskStopped(record: LocalUploadRecord): Boolean {
        try {
            if (UploadState.STATE_STOP.value == record.state) {
                handleUploadFailure("", record, null)
                return true
            }
            val recordDao = recordDao
            val dataList = recordDao?.queryByPath(record.path)
            val list = dataList.orEmpty()
            if (list.isNotEmpty()) {
                val data = list.get(0)
                DebugLog.log("UploadManager", "record = ${data.path} = ${data.state}")
                if (data.state == UploadState.STATE_STOP.value) {
                    handleUploadFailure("", record, null)
                    return true
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            DebugLog.log("UploadManager", "checkStopTask 错误")
        }
        return false
    }

    /**
     * Downloads a URL straight into filePath/fileName on the download executor. The wake lock is
     * taken before the task is queued.
     */
    fun downloadFile(url: String, filePath: String, fileName: String) {
        if (TextUtils.isEmpty(fileName) && FileUtils2.isFilePath(filePath + fileName)) {
            return;
        }
        acquireWakeLock()
        val file = File(filePath, fileName)
        downloadingFiles[file.absolutePath] = true
        downloadExecutor.execute {
            downloadVideoFile(url, file)
        }
    }

    /**
     * Non-picture m3u8 items go to the SDK. All others are first checked against the cache, and
     * only the ones not handled there start a download. Example: one m3u8 video, one cached image
     * and one new image lead to one immediate gallery save, one HTTP download and one SDK
     * download.
     */
    fun downloadFiles(downloadFileBeanList: List<H5DownloadFileBean>) {
        val m3u8List = ArrayList<H5DownloadFileBean>()
        val normalList = ArrayList<H5DownloadFileBean>()
        for (bean in downloadFileBeanList) {
            if (bean.isM3u8 && !bean.isPic) {
                m3u8List.add(bean)
                continue
            }
            if (!handleCachedDownload(bean)) {
                normalList.add(bean)
            }
        }
        // When every item was served from the cache, the success toast is shown right away, as
        // long as no other download is running.
        if (normalList.size == 0 && m3u8List.size == 0) {
            notifySaveSuccessIfIdle()
            return
        }
        for (bean in normalList) {
            startDownloadTask(
                bean.fileCode,
                bean.fileType,
                bean.fileName,
                bean.fileSize
            )
        }
        if (m3u8List.size > 0) {
            downloadM3u8Files(m3u8List)
        }
    }

    private fun downloadM3u8Files(m3u8List: List<H5DownloadFileBean>) {
        for (bean in m3u8List) {
            downloadM3u8File(bean)
        }
    }

    /**
     * The temp path is tracked in downloadingFiles, so the success toast waits until
     * OnFunSDKResult removes it using content.str.
     */
    private fun downloadM3u8File(bean: H5DownloadFileBean) {
        val storageManager = StorageManager.getInstance(MyApplication.getInstance())
        val path = storageManager.newM3u8TempPath()
        downloadingFiles[path] = true
        FunSDK.MediaDownloadM3u8ByUrl(funSdkId, bean.playUrl, path, 0)
    }

    fun downloadSingleFile(downloadFileBean: H5DownloadFileBean) {
        downloadFiles(arrayListOf(downloadFileBean))
    }

    /**
     * Resumes from the current file length: the Range header asks for the bytes after it, and they
     * are appended with RandomAccessFile. Example: 3,000,000 local bytes and a contentLength of
     * 7,000,000 give a totalSize of 10,000,000, with writing starting at offset 3,000,000.
     */
    private fun downloadVideoFile(url: String, file: File) {
        var totalSize = 0L
        var publicNotified = false
        var localFileSize = 0L
        var downloadLog: InputStream? = null
        var randomAccess: RandomAccessFile? = null
        try {
            if (TextUtils.isEmpty(url)) {
                throw RuntimeException("downloadUrl is null")
            }
            localFileSize = file.length()
            val request = Request
                .Builder()
                .header("RANGE", "bytes=" + localFileSize + "-")
                .url(url)
                .build()
            DebugLog.log("UploadManager", "start Download..." + url)
            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                throw RuntimeException("download failed ${response.code}")
            }
            // In "rwd" mode each write of file content is synced to storage, so an interrupted
            // download leaves the bytes written so far for the next resume.
            randomAccess = RandomAccessFile(file, "rwd")
            // A full reply ignores the range, so the file is written again from the start.
            if (response.code != 206 && localFileSize > 0) {
                randomAccess.setLength(0L)
                localFileSize = 0L
            }
            val body = response.body ?: return
            downloadLog = body.byteStream()
            totalSize = body.contentLength() + localFileSize
            DebugLog.log("UploadManager", "totalSize = $totalSize")
            // A response with no further bytes means the local file is already complete; the
            // loading dialog is dismissed and nothing is written.
            if (totalSize == localFileSize) {
                publicNotified = true
                LoadingDialog.dismiss()
                DebugLog.log("UploadManager", "已经下载完毕 无需下载")
                return
            }
            DebugLog.log("UploadManager", "localFileSize = $localFileSize")
            var writeSize = 0L
            val buffer = ByteArray(8192)
            // The server only sends the bytes after the local part, so append behind it
            if (localFileSize > 0) {
                randomAccess.seek(localFileSize)
                writeSize += localFileSize
            }
            var read = downloadLog.read(buffer)
            while (read >= 0) {
                randomAccess.write(buffer, 0, read)
                writeSize += read
                val progress = (writeSize * 100) / totalSize
                DebugLog.log("UploadManager", "progress = $progress")
                read = downloadLog.read(buffer)
            }
            // Set only when the copy loop ends normally; the finally block uses it to decide
            // whether to show the success toast.
            publicNotified = true
            saveToGallery("video", file)
            DebugLog.log("UploadManager", "size = $writeSize")
        } catch (exception: Exception) {
            publicNotified = false
            exception.printStackTrace()
            mainHandler.post {
                if ("downloadUrl is null" == exception.message) {
                    showToast(FunSDK.TS("download_failure"))
                } else {
                    showToast(FunSDK.TS("download_failure"))
                }
            }
        } finally {
            DebugLog.log("UploadManager", "下载任务结束")
            downloadingFiles.remove(file.absolutePath)
            releaseWakeLock()
            if (publicNotified) {
                notifySaveSuccessIfIdle()
            }
            try {
                if (downloadLog != null) {
                    downloadLog.close()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            try {
                randomAccess?.close()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Same resume logic as downloadVideoFile, but the URL comes from queryCloudRecord with playUrl
     * as the fallback, and the file is either saved to the gallery or opened afterwards.
     */
    private fun downloadFileTask(
        fileCode: String,
        playUrl: String?,
        file: File,
        openAfterDownload: Boolean,
        fileType: String,
        videoType: Int,
        activity: Activity?
    ) {
        var totalSize = 0L
        var publicNotified = false
        var localFileSize = 0L
        var downloadLog: InputStream? = null
        var randomAccess: RandomAccessFile? = null
        try {
            val queryCloudRecord = queryCloudRecord(fileCode)
            // The server's download_url takes precedence; playUrl is used only when the lookup
            // returns no record or no URL.
            val downloadUrl = queryCloudRecord?.download_url ?: playUrl
            if (TextUtils.isEmpty(downloadUrl)) {
                throw RuntimeException("downloadUrl is null")
            }
            localFileSize = file.length()
            val request = Request
                .Builder()
                .header("RANGE", "bytes=" + localFileSize + "-")
                .url(downloadUrl!!)
                .build()
            DebugLog.log("UploadManager", "start Download..." + downloadUrl)
            val response = httpClient.newCall(request).execute()
            // A range past the end (416) leaves nothing to fetch, as an empty reply does below.
            if (response.code == 416) {
                response.close()
                publicNotified = true
                return
            }
            if (!response.isSuccessful) {
                response.close()
                throw RuntimeException("download failed ${response.code}")
            }
            randomAccess = RandomAccessFile(file, "rwd")
            // A full reply ignores the range, so the file is written again from the start.
            if (response.code != 206 && localFileSize > 0) {
                randomAccess.setLength(0L)
                localFileSize = 0L
            }
            val body = response.body ?: return
            downloadLog = body.byteStream()
            totalSize = body.contentLength() + localFileSize
            DebugLog.log("UploadManager", "totalSize = $totalSize")
            if (totalSize == localFileSize) {
                publicNotified = true
                DebugLog.log("UploadManager", "已经下载完毕 无需下载")
                return
            }
            DebugLog.log("UploadManager", "localFileSize = $localFileSize")
            var writeSize = 0L
            val buffer = ByteArray(8192)
            if (localFileSize > 0) {
                DebugLog.log(
                    "UploadManager",
                    "进入断点续传逻辑 skipLength = $localFileSize"
                )
                randomAccess.seek(localFileSize)
                writeSize += localFileSize
            }
            var read = downloadLog.read(buffer)
            while (read >= 0) {
                randomAccess.write(buffer, 0, read)
                writeSize += read
                val progress = (writeSize * 100) / totalSize
                DebugLog.log("UploadManager", "progress = $progress")
                read = downloadLog.read(buffer)
            }
            publicNotified = true
            if (!openAfterDownload) {
                saveToGallery(fileType, file)
            }
            DebugLog.log("UploadManager", "size = $writeSize")
        } catch (exception: Exception) {
            publicNotified = false
            exception.printStackTrace()
            mainHandler.post {
                if ("downloadUrl is null" == exception.message) {
                    showToast(FunSDK.TS("download_failure"))
                } else {
                    showToast(FunSDK.TS("download_failure"))
                }
            }
        } finally {
            DebugLog.log("UploadManager", "下载任务结束")
            // The code is removed before releaseWakeLock and before the idle check, so both see
            // this download as finished; this also clears it for the next startDownloadTask.
            downloadingFiles.remove(fileCode)
            releaseWakeLock()
            if (publicNotified && !openAfterDownload) {
                notifySaveSuccessIfIdle()
            }
            try {
                if (downloadLog != null) {
                    downloadLog.close()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            try {
                randomAccess?.close()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            // The file is opened only after both streams are closed, so the viewer gets the
            // complete file.
            if (openAfterDownload && publicNotified) {
                openDownloadedFile(file.absolutePath, videoType, activity)
            }
        }
    }

    /**
     * Blocking lookup of one file code, sent as a one-element list. Parse errors, empty data and
     * an empty list all end as null, the last through the outer catch around get(0).
     */
    private fun queryCloudRecord(str: String): UploadedCloudRecord? {
        return try {
            val params = HashMap<String, Any>()
            params["uid"] = DataCenter.getCurrentUserId()
            params["file_code"] = listOf(str)
            val requestBody = RequestBody.create(
                null,
                JSON.toJSONString(params)
            )
            val request = Request.Builder()
                .url("https://files.example/file/download")
                .header("Content-Type", "application/json")
                .header("Authorization", DataCenter.getInstance().getAccessToken())
                .post(requestBody)
                .build()
            val response = httpClient.newCall(request).execute()
            val string = response.body?.string()
            DebugLog.log("UploadManager", "response = ${string}")
            val responseResult: BaseResponse<List<UploadedCloudRecord>>? = try {
                Gson().fromJson(string, object : TypeToken<BaseResponse<List<UploadedCloudRecord>>>() {}.type)
            } catch (exception: Exception) {
                exception.printStackTrace()
                null
            }
            responseResult?.data?.get(0)
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
    }

    /**
     * A null result from JPGHead_Read_Exif opens LocalImageShowActivity with the path under
     * "iamgePath"; any other result opens LocalVideoActivity.
     */
    fun openLocalFile(filePath: String, activity: Activity) {
        val exif = FunSDK.JPGHead_Read_Exif(filePath)
        if (exif == null) {
            activity.startActivity(
                Intent(activity, LocalImageShowActivity::class.java)
                    .apply {
                        putExtra("iamgePath", filePath)
                        putExtra("isUrl", true)
                    })
        } else {
            activity.startActivity(
                Intent(activity, LocalVideoActivity::class.java)
                    .putExtra("filePath", filePath))
        }
    }

    /**
     * Parses against the raw BaseResponse class, so T is not applied: nested numbers come back as
     * Double and objects as maps. A null json becomes the text "null", for which Gson returns
     * null.
     */
    private fun <T> parseBaseResponse(json: String?): BaseResponse<T>? {
        return try {
            DebugLog.log("UploadManager", "response = $json")
            Gson().fromJson<BaseResponse<T>>(json.toString(), BaseResponse::class.java as Type)
        } catch (e: Exception) {
            e.printStackTrace()
            DebugLog.log("UploadManager", "上传失败")
            null
        }
    }

    /**
     * Drops the pending progress entry so no stale value is flushed. A stopped record keeps its
     * stop state; any other record becomes error and is persisted before listeners hear of it on
     * the main thread.
     */
    private fun handleUploadFailure(message: String?, record: LocalUploadRecord?, code: Int?) {
        progressMap.remove(record?.path ?: "")
        if (record != null && record.state != UploadState.STATE_STOP.value) {
            record.state = UploadState.STATE_ERROR.value
            updateRecordState(record)
        }
        mainHandler.post { notifyUploadError(record, code, message) }
    }

    /**
     * No toast for stopped records. Code 4041 shows the given message, empty, "Canceled" and
     * "Socket closed" messages show the generic failure only with code 434, and any other message
     * shows it always. Listeners get onUploadError whenever a record is given.
     */
    private fun notifyUploadError(record: LocalUploadRecord?, code: Int?, message: String?) {
        if (record == null || UploadState.STATE_STOP.value != record.state) {
            if (code != null && 4041 == code) {
                showToast(message)
            } else if (TextUtils.isEmpty(message) || "Canceled" == message || "Socket closed" == message) {
                if (code != null && 434 == code) {
                    showToast(FunSDK.TS("Upload_F"))
                }
            } else {
                showToast(FunSDK.TS("Upload_F"))
            }
        }
        if (record != null) {
            for (listener in uploadListeners) {
                listener.onRecordError(record)
            }
        }
    }

    /**
     * The notification is cancelled only when no upload call is registered; listeners are told of
     * the record in every case.
     */
    private fun notifyUploadFinished(record: LocalUploadRecord?) {
        val activeCallsCount = activeCalls.size
        if (activeCallsCount == 0) {
            NotificationHelper.INSTANCE.cancelNotification(MyApplication.getInstance(), 10086)
        }
        if (record != null) {
            for (listener in uploadListeners) {
                listener.onRecordRemoved(record)
            }
        }
    }

    private fun notifyProgressListeners(map: ConcurrentHashMap<String, Int>) {
        for (listener in uploadListeners) {
            listener.onProgressUpdate(map)
        }
    }

    /**
     * Receives SDK messages for funSdkId. Message 5117 saves the file at content.str as a video
     * and untracks that path, then shows the success toast if nothing else is downloading; 5118
     * only logs arg3. It returns 0 in every case.
     */
    override fun OnFunSDKResult(message: Message?, content: MsgContent?): Int {
        if (message == null || content == null) {
            return 0
        }
        when (message.what) {
            5117 -> {
                // 下载成功
                StorageManager.saveVideoToGallery(MyApplication.getInstance(), content.str)
                downloadingFiles.remove(content.str)
                notifySaveSuccessIfIdle()
            }

            5118 -> {
                Log.e("tag1", "下载中${content.arg3}")
            }
        }
        return 0
    }

    /**
     * Example: the same text at 0 ms and 600 ms shows once, and again at 1200 ms. Empty text is
     * never held back, and a null text is passed on without updating lastToast.
     */
    fun showToast(s: String?) {
        // The same text is not shown again within one second
        if (!TextUtils.isEmpty(s) && s == lastToast.first &&
            System.currentTimeMillis() - lastToast.second < 1000L
        ) {
            return
        }
        if (s != null) {
            lastToast = Pair(s, System.currentTimeMillis())
        }
        ToastUtil.showToast(s)
    }

    /**
     * Looks up the database instance on every access instead of caching the DAO.
     */
    private val recordDao: LocalUploadRecordDao?
        get() {
            val localUploadRecordDataBase = LocalUploadRecordDataBase.getInstance(MyApplication.getInstance())
            return localUploadRecordDataBase.localUploadRecordDao()
        }

    /**
     * Does nothing while a lock is held. The lock uses the same object monitor as releaseWakeLock
     * and updateProgress, so acquiring and releasing cannot interleave.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Synchronized
    fun acquireWakeLock() {
        if (wakeLock != null) return
        val powerManager = MyApplication.getInstance().getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                    PowerManager.ON_AFTER_RELEASE,
            "DownloadTaskActivity"
        )
        wakeLock?.acquire()
        DebugLog.log("UploadManager", "获取电源")
    }

    @Synchronized
    private fun releaseWakeLock() {
        // The last upload or download to finish releases the lock; earlier calls leave it held for
        // the ones still running.
        if (wakeLock != null && activeCalls.size == 0 && downloadingFiles.size == 0) {
            DebugLog.log("UploadManager", "释放电源")
            wakeLock?.release()
            wakeLock = null
        }
    }
}
