/*
 * Lets a user start recovering a device password, either by picking a device found by a local
 * search or by scanning a QR code. initViews builds the list and starts a search, and
 * OnFunSDKResult fills deviceList from the search reply. Tapping a device asks it for its safety
 * abilities, and the reply's seq is used to find the device again in deviceList. A scanned or
 * device-supplied code text goes to fetchQrCodeInfo, whose HTTP reply arrives on a background
 * thread and is passed to handler to be shown on the main thread.
 */
package com.sydevia.activity;

import app.ui.ErrorHandler;
import app.ui.PermissionActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.DeviceListAdapter3;

import app.util.AppUtils;
import utils.PreferenceHelper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetSafetyAbility;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.widget.MyListView;

import com.tbruyelle.rxpermissions2.Permission;

import loading.LoadingDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import convert.ByteConverter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordByScanActivity extends PermissionActivity {
    public DeviceListAdapter3 deviceAdapter;
    /**
     * Shared by reference with deviceAdapter, so adding to or clearing this list followed by
     * notifyDataSetChanged is what updates the screen; it stays null until initViews runs.
     */
    public List<SDK_CONFIG_NET_COMMON_V2> deviceList;
    /**
     * Bound to the main looper so the OkHttp callback, which runs off the UI thread, can post
     * results here for the Toast and dialog calls.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is always a VerifyCodeInfo here because fetchQrCodeInfo is the only sender,
            // and msg.what tells which kind of contact the code was sent to.
            RetrievePasswordActivity.VerifyCodeInfo info = (RetrievePasswordActivity.VerifyCodeInfo) msg.obj;
            // An empty serial number means the reply was unusable, so control falls through the
            // switch to the invalid-QR toast below; org.json's optString gives an empty string
            // when "sn" is missing.
            if (!AppUtils.isEmpty(info.getSn())) {
                switch (msg.what) {
                    // what 0 (phone) and what 1 (email) show the same text, for example the send
                    // notice, then the returned phone value, then the check prompt.
                    case 0:
                        Toast.makeText(RetrievePasswordByScanActivity.this, FunSDK.TS("TR_REGISTER_VF_Code_Send") + info.getContent() + "  " + FunSDK.TS("pls_check"), 1).show();
                        return;
                    case 1:
                        Toast.makeText(RetrievePasswordByScanActivity.this, FunSDK.TS("TR_REGISTER_VF_Code_Send") + info.getContent() + "  " + FunSDK.TS("pls_check"), 1).show();
                        return;
                    // what 2 carries the security code itself, so it goes in a dialog that stays
                    // until the user taps confirm rather than a toast that disappears.
                    case 2:
                        AlertDialog.Builder builder = new AlertDialog.Builder(RetrievePasswordByScanActivity.this);
                        builder.setTitle(FunSDK.TS("TR_Verification_Code"));
                        builder.setMessage(info.getContent());
                        builder.setPositiveButton(FunSDK.TS("confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setCancelable(true);
                        builder.create().show();
                        return;
                    default:
                        return;
                }
            }
            Toast.makeText(RetrievePasswordByScanActivity.this, FunSDK.TS("TR_Invalid_QR_code_information"), 1).show();
        }
    };
    public RelativeLayout retrievePwdLayout;
    public MyListView resultListView;
    public XTitleBar titleBar;

    /**
     * Results come back asynchronously through OnFunSDKResult; the list is emptied first so a
     * refresh shows only devices that answer this search.
     */
    public final void searchDevices() {
        this.deviceList.clear();
        LoadingDialog.getInstance(this);
        // The dialog cannot be cancelled, so it stays until OnFunSDKResult dismisses it on the
        // search reply or on an error.
        getLoadingDialog().setCancelable(false);
        getLoadingDialog().show(FunSDK.TS("LOADING"));
        FunSDK.DevSearchDevice(getUserId(), 0, 0);
    }

    public void fetchQrCodeInfo(String codeInfo) {
        try {
            // The scanned text is URL-encoded before it is put in the verify URL, so characters
            // such as spaces or ampersands cannot break the query.
            String url = AppUtils.getVerifyUrl(this, URLEncoder.encode(codeInfo, "UTF-8"));
            // The request runs asynchronously with a 10 second connect timeout and a 20 second
            // read timeout; onResponse runs on an OkHttp worker thread, not the UI thread.
            new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build().newCall(new Request.Builder().get().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = new RetrievePasswordActivity.VerifyCodeInfo("", "");
                    RetrievePasswordByScanActivity.this.handler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resultData = response.body().string();
                    try {
                        JSONObject json = new JSONObject(resultData);
                        // Keys are tested in a fixed order and the first one present wins: a body
                        // holding both notifyPhone and notifyEmail yields only what 0. A body
                        // holding none of the three keys sends no message at all.
                        if (json.has("notifyPhone")) {
                            String notify = json.optString("notifyPhone");
                            String sn = json.optString("sn");
                            // Each branch hands the serial and value to handler because Toasts and
                            // dialogs must be created on the main thread.
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, notify);
                            RetrievePasswordByScanActivity.this.handler.sendMessage(msg);
                        } else if (json.has("notifyEmail")) {
                            String notify2 = json.optString("notifyEmail");
                            String sn2 = json.optString("sn");
                            Message msg2 = new Message();
                            msg2.what = 1;
                            msg2.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn2, notify2);
                            RetrievePasswordByScanActivity.this.handler.sendMessage(msg2);
                        } else if (json.has("securityCode")) {
                            String notify3 = json.optString("securityCode");
                            String sn3 = json.optString("sn");
                            Message msg3 = new Message();
                            msg3.what = 2;
                            msg3.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn3, notify3);
                            RetrievePasswordByScanActivity.this.handler.sendMessage(msg3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (UnsupportedEncodingException ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 marks a failed request; the loading dialog is closed first so it does
        // not stay up after the failure.
        if (msg.arg1 < 0) {
            getLoadingDialog().dismiss();
            // A device that rejects the ability query gets a specific "cannot reset password"
            // toast instead of the generic error display.
            if ("GetSafetyAbility".equals(msgContent.str)) {
                Toast.makeText(this, FunSDK.TS("dev_not_support_reset_devPwd"), 0).show();
                return 0;
            }
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            // Device search reply: arg2 is the number of devices and pData holds their packed
            // structs.
            case 5126:
                if (msg.arg2 == 0) {
                    Toast.makeText(this, FunSDK.TS("No_device"), 0).show();
                } else {
                    // ByteConverter fills existing objects, so arg2 empty structs are created
                    // first; with arg2 = 3, three structs are decoded in order from pData.
                    SDK_CONFIG_NET_COMMON_V2[] configs = new SDK_CONFIG_NET_COMMON_V2[msg.arg2];
                    for (int i = 0; i < msg.arg2; i++) {
                        configs[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    ByteConverter.bytesToStructs(configs, msgContent.pData);
                    for (int i2 = 0; i2 < msg.arg2; i2++) {
                        SDK_CONFIG_NET_COMMON_V2 config = configs[i2];
                        // A struct the list already holds, as judged by contains, is not added a
                        // second time.
                        if (!this.deviceList.contains(config)) {
                            this.deviceList.add(config);
                        }
                    }
                    this.deviceAdapter.notifyDataSetChanged();
                }
                // Ends the pull-to-refresh animation if this search was started by a pull, so the
                // list does not keep spinning.
                if (this.resultListView != null && this.resultListView.isRefreshing()) {
                    this.resultListView.stopRefresh();
                }
                getLoadingDialog().dismiss();
                break;
            case 5150:
                getLoadingDialog().dismiss();
                // Reply to the ability query sent from the item click.
                if ("GetSafetyAbility".equals(msgContent.str)) {
                    HandleConfigData conf = new HandleConfigData<>();
                    if (conf.getDataObj(ByteConverter.bytesToString(msgContent.pData), GetSafetyAbility.class)) {
                        GetSafetyAbility safetyAbility = (GetSafetyAbility) conf.getObj();
                        // seq is read as a position in deviceList; the item click passes the
                        // tapped position as the last argument of its request.
                        SDK_CONFIG_NET_COMMON_V2 config2 = this.deviceList.get(msgContent.seq);
                        if (config2 != null) {
                            // Folds the two abilities into one stored code per serial: 0 for
                            // neither ability; 0, 1 or 2 (the question value) when VerifyQRCode is
                            // 0 or 2; 3, 4 or 5 (question plus 3) when VerifyQRCode is 1. For
                            // example VerifyQRCode 1 with Question 2 stores 5.
                            if (safetyAbility.getQuestion() <= 0 && safetyAbility.getVerifyQRCode() <= 0) {
                                PreferenceHelper.getInstance(getApplicationContext()).putInt(ByteConverter.bytesToString(config2.st_14_sSn) + "QuestionORVerifyQRCode", 0);
                            } else if (safetyAbility.getVerifyQRCode() == 0 || safetyAbility.getVerifyQRCode() == 2) {
                                if (safetyAbility.getQuestion() == 0) {
                                    PreferenceHelper.getInstance(getApplicationContext()).putInt(ByteConverter.bytesToString(config2.st_14_sSn) + "QuestionORVerifyQRCode", 0);
                                } else if (safetyAbility.getQuestion() == 1) {
                                    PreferenceHelper.getInstance(getApplicationContext()).putInt(ByteConverter.bytesToString(config2.st_14_sSn) + "QuestionORVerifyQRCode", 1);
                                } else if (safetyAbility.getQuestion() == 2) {
                                    PreferenceHelper.getInstance(getApplicationContext()).putInt(ByteConverter.bytesToString(config2.st_14_sSn) + "QuestionORVerifyQRCode", 2);
                                }
                            } else if (safetyAbility.getVerifyQRCode() == 1) {
                                if (safetyAbility.getQuestion() == 0) {
                                    PreferenceHelper.getInstance(getApplicationContext()).putInt(ByteConverter.bytesToString(config2.st_14_sSn) + "QuestionORVerifyQRCode", 3);
                                } else if (safetyAbility.getQuestion() == 1) {
                                    PreferenceHelper.getInstance(getApplicationContext()).putInt(ByteConverter.bytesToString(config2.st_14_sSn) + "QuestionORVerifyQRCode", 4);
                                } else if (safetyAbility.getQuestion() == 2) {
                                    PreferenceHelper.getInstance(getApplicationContext()).putInt(ByteConverter.bytesToString(config2.st_14_sSn) + "QuestionORVerifyQRCode", 5);
                                }
                            }
                            // Codes 1, 3, 4 and 5 open RetrievePasswordActivity; codes 0 and 2
                            // show the "not supported" toast. With 0 passed as the fallback, a
                            // serial that never had a code written is treated as unsupported.
                            if (PreferenceHelper.getInstance(this).getInt(ByteConverter.bytesToString(config2.st_14_sSn) + "QuestionORVerifyQRCode", 0) == 1 || PreferenceHelper.getInstance(this).getInt(ByteConverter.bytesToString(config2.st_14_sSn) + "QuestionORVerifyQRCode", 0) > 2) {
                                Intent intent = new Intent(this, RetrievePasswordActivity.class);
                                // Opens RetrievePasswordActivity for this device, passing its
                                // serial as devId and isJumpFromAdd as true.
                                intent.putExtra("isJumpFromAdd", true);
                                intent.putExtra("devId", ByteConverter.bytesToString(config2.st_14_sSn));
                                startActivity(intent);
                            } else {
                                Toast.makeText(this, FunSDK.TS("dev_not_support_reset_devPwd"), 0).show();
                            }
                        }
                    }
                } else if ("GetVerifyQRCode".equals(msgContent.str)) {
                    try {
                        String data = null;
                        // With empty or missing pData, data stays null and nothing is requested.
                        if (msgContent.pData != null && msgContent.pData.length > 0) {
                            JSONObject json = new JSONObject(ByteConverter.bytesToString(msgContent.pData));
                            JSONObject GetVerifyQRCodeInfo = json.optJSONObject("GetVerifyQRCode");
                            JSONObject VerifyQRCodeInfo = GetVerifyQRCodeInfo != null ? GetVerifyQRCodeInfo.optJSONObject("VerifyQRCode") : null;
                            data = VerifyQRCodeInfo != null ? VerifyQRCodeInfo.optString("Text") : null;
                        }
                        if (data != null) {
                            fetchQrCodeInfo(data);
                            break;
                        } else {
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                break;
        }
        // Every path returns 0, whether the reply was handled, ignored or an error.
        return 0;
    }

    public final void initViews() {
        ((TextView) findViewById(R.id.tv_way1)).setText(FunSDK.TS("TR_Method") + " 1:" + FunSDK.TS("skill_dev_code_reset_pwd"));
        ((TextView) findViewById(R.id.tv_way2)).setText(FunSDK.TS("TR_Method") + " 2:" + FunSDK.TS("resetPwdByIP"));
        this.titleBar = (XTitleBar) findViewById(R.id.reset_dev_psd_title);
        this.titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // The left title-bar action just closes this screen.
                RetrievePasswordByScanActivity.this.finish();
            }
        });
        this.retrievePwdLayout = (RelativeLayout) findViewById(R.id.rl_retrieve_pwd);
        // Clicks go to the shared handler, which calls onViewClick with the view id.
        this.retrievePwdLayout.setOnClickListener(this);
        this.resultListView = (MyListView) findViewById(R.id.pslv_search_result);
        // Pull-down refresh repeats the search; load-more is turned off because every device
        // arrives in one search reply.
        this.resultListView.setPullLoadEnable(false);
        this.resultListView.setPullRefreshEnable(true);
        // The list must exist before the adapter is built, because the adapter is given this same
        // list instance.
        this.deviceList = new ArrayList();
        this.deviceAdapter = new DeviceListAdapter3(this, this.deviceList);
        this.deviceAdapter.setRetrieveMode(true);
        this.resultListView.setAdapter(this.deviceAdapter);
        this.resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative position is ignored before the list is read.
                if (position < 0) {
                    return;
                }
                SDK_CONFIG_NET_COMMON_V2 config = RetrievePasswordByScanActivity.this.deviceList.get(position);
                getLoadingDialog().show(FunSDK.TS("Waiting2"));
                // The tapped position goes in the last argument so the reply in OnFunSDKResult can
                // find the same device by seq.
                FunSDK.DevConfigJsonNotLogin(RetrievePasswordByScanActivity.this.getUserId(), ByteConverter.bytesToString(config.st_14_sSn), "GetSafetyAbility", "", 1650, -1, 0, 5000, position);
            }
        });
        this.resultListView.setXListViewListener(new MyListView.ListLoadListener() {
            @Override
            public void onRefresh() {
                RetrievePasswordByScanActivity.this.searchDevices();
                // This redraws the list emptied by searchDevices at once, before any devices
                // answer.
                RetrievePasswordByScanActivity.this.deviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Must come last: searchDevices clears deviceList, which is null until the lines above
        // create it.
        searchDevices();
    }

    @Override
    public void onViewClick(int v) {
        // Both the retrieve row and the QR-code text start the same flow, which first makes sure
        // camera permission is held.
        if (v == R.id.rl_retrieve_pwd || v == R.id.tv_skill_QR_code) {
            checkPermissions(FunSDK.TS("TR_No_Permission_CAMERA"), "android.permission.CAMERA");
        }
    }

    @Override
    public void onPermissionGranted(Permission info) {
        if ("android.permission.CAMERA".equals(info.name)) {
            // Opens the scanner screen with Add_Dev_Type 11; request code 101 is what
            // onActivityResult checks for.
            Intent intent = new Intent(this, SnAddDevActivity.class);
            intent.putExtra("Add_Dev_Type", 11);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onPermissionResult(boolean granted, Permission info) {
    }

    @Override
    public void onPermissionDenied(Permission info) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = "";
        // -1 is Activity.RESULT_OK; a cancelled scan or a result for another request code is
        // ignored.
        if (resultCode == -1 && requestCode == 101) {
            // The scanned text comes back in the "core_result" extra, and an empty result is not
            // sent to the server.
            result = data.getStringExtra("core_result");
            if (!AppUtils.isEmpty(result)) {
                fetchQrCodeInfo(result);
            }
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // The layout must be set before initViews, since initViews looks up its views with
        // findViewById.
        setContentView(R.layout.activity_retrieve_password_by_scan);
        initViews();
    }
}
