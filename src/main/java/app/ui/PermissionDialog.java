/*
 * Shows a non-cancelable permission explanation dialog for an Activity and maps Android permission
 * strings to localized title and body text. getInstance caches one dialog per Activity, and the
 * constructor inflates the layout and binds its views through DialogViews. Callers fill the
 * permission text with showPermission or showPermissions, then call showDialog. The OK button runs
 * the stored listener and the exit button notifies the stored callback, and each then dismisses
 * the dialog. PermissionType's lookups choose the text from the permissions requested.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.BaseWifiDlg;

import java.util.List;

import app.common.PermissionRequester;

public class PermissionDialog extends BaseWifiDlg {

    public Activity activity2;
    public View rootView;
    public DialogViews holder;
    public View.OnClickListener onOkListener;
    public static PermissionDialog instance;
    public PermissionRequester.PermissionCallback callback;

    public AlertDialog dialog2;

    public PermissionDialog(Activity activity) {
        activity2 = activity;
        initDialog();
    }

    /**
     * Returns the cached dialog while it still belongs to the same Activity, compared by
     * reference, and otherwise builds a new one. The result is always bound to the Activity passed
     * in.
     */
    public synchronized static PermissionDialog getInstance(Activity activity) {
        if (instance == null || instance.activity2 != activity) {
            instance = new PermissionDialog(activity);
            // Forgotten when its activity is destroyed, so the static field does not keep it.
            if (activity instanceof LifecycleOwner) {
                final PermissionDialog dialog = instance;
                ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                    synchronized (PermissionDialog.class) {
                        if (event == Lifecycle.Event.ON_DESTROY && instance == dialog) {
                            instance = null;
                        }
                    }
                });
            }
        }
        return instance;
    }

    /**
     * rootView must be inflated before DialogViews is created, because its constructor looks up
     * every child view through rootView and would fail if rootView were unset. Making the dialog
     * non-cancelable means only the OK and exit buttons close it.
     */
    public final void initDialog() {
        dialog2 = new AlertDialog.Builder(activity2, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        rootView = LayoutInflater.from(activity2).inflate(R.layout.dialog_permission_tips, null);
        BaseActivity.initViewGroup(findRootLayout(rootView));
        dialog2.setView(rootView);
        dialog2.setCancelable(false);
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        holder = new DialogViews();
    }

    /**
     * The listener is stored rather than attached to a view, and the OK handler in DialogViews
     * reads it at click time. A later call therefore replaces the earlier listener.
     */
    public void showDialog(final View.OnClickListener dialogListener) {
        this.onOkListener = dialogListener;
        dialog2.show();
    }

    /**
     * The exit button reports to this callback. A null value is allowed, and in that case exit
     * only dismisses the dialog.
     */
    public void setCallback(PermissionRequester.PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    /**
     * The TS calls in the constants run once, when the enum class is first initialised, so each
     * title and content string is fixed from then on.
     */
    public enum PermissionType {
        CAMERA(FunSDK.TS("TR_Camera_Permission_Title"), FunSDK.TS("TR_Camera_Permission_Content"), Manifest.permission.CAMERA),

        RECORD_AUDIO(FunSDK.TS("TR_Record_Permission_Title"), FunSDK.TS("TR_Record_Permission_Content"), Manifest.permission.RECORD_AUDIO),

        CAMERA_AND_RECORD_AUDIO(FunSDK.TS("TR_Camera_Permission_Title") + "\n" + FunSDK.TS("TR_Record_Permission_Title"), FunSDK.TS("TR_Video_Talk_Permission_Content") + "  " + FunSDK.TS("TR_Record_Permission_Content"), Manifest.permission.CAMERA + Manifest.permission.RECORD_AUDIO),

        EXTERNAL_STORAGE(FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Title"), FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Content"), Manifest.permission.WRITE_EXTERNAL_STORAGE),

        READ_EXTERNAL_STORAGE(FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Title"), FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Content"), Manifest.permission.READ_EXTERNAL_STORAGE),

        LOCATION(FunSDK.TS("TR_LOCATION_Permission_Title"), FunSDK.TS("TR_LOCATION_Permission_Content"), Manifest.permission.ACCESS_FINE_LOCATION),

        NOTIFICATIONS(FunSDK.TS("TR_NOTIFICATIONS_Permission_Title"), FunSDK.TS("TR_NOTIFICATIONS_Permission_Content"), Manifest.permission.POST_NOTIFICATIONS),

        READ_MEDIA_VIDEO(FunSDK.TS("TR_READ_MEDIA_VIDEO_Permission_Title"), FunSDK.TS("TR_READ_MEDIA_VIDEO_Permission_Content"), Manifest.permission.READ_MEDIA_VIDEO),

        READ_MEDIA_IMAGE(FunSDK.TS("TR_READ_MEDIA_IMAGE_Permission_Title"), FunSDK.TS("TR_READ_MEDIA_VIDEO_Permission_Content"), Manifest.permission.READ_MEDIA_IMAGES),

        NEARBY_WIFI_DEVICES(FunSDK.TS("TR_ACCESS_NEARBY_WIFI_Permission_Title"), FunSDK.TS("TR_LOCATION_Permission_Content"), Manifest.permission.NEARBY_WIFI_DEVICES),
        BLUETOOTH_SCAN(FunSDK.TS("TR_Common_Blue_Tooth_Permission"), FunSDK.TS("TR_Common_Blue_Tooth_Permission_Content"), Manifest.permission.BLUETOOTH_SCAN),
        BLUETOOTH_CONNECT(FunSDK.TS("TR_Common_Blue_Tooth_Permission"), FunSDK.TS("TR_Common_Blue_Tooth_Permission_Content"), Manifest.permission.BLUETOOTH_CONNECT),
        BLUETOOTH_AND_LOCATION(FunSDK.TS("TR_Common_Blue_Tooth_Permission") + "\n"
                + FunSDK.TS("TR_LOCATION_Permission_Title"), FunSDK.TS("TR_Common_Blue_Tooth_Permission_Content") + " " + FunSDK.TS("TR_LOCATION_Permission_Content"), Manifest.permission.ACCESS_FINE_LOCATION + Manifest.permission.BLUETOOTH);


        public String title;
        public String content;
        public String permission;

        PermissionType(String title, String content, String permission) {
            this.title = title;
            this.content = content;
            this.permission = permission;
        }

        /**
         * Builds a new array on each call, in declaration order, so callers can change it without
         * affecting the enum.
         */
        public static PermissionType[] getAll() {
            return new PermissionType[]{
                    CAMERA,
                    RECORD_AUDIO,
                    CAMERA_AND_RECORD_AUDIO,
                    EXTERNAL_STORAGE,
                    READ_EXTERNAL_STORAGE,
                    LOCATION,
                    NOTIFICATIONS,
                    READ_MEDIA_VIDEO,
                    READ_MEDIA_IMAGE,
                    NEARBY_WIFI_DEVICES,
                    BLUETOOTH_SCAN,
                    BLUETOOTH_CONNECT,
                    BLUETOOTH_AND_LOCATION
            };
        }

        /**
         * The Bluetooth-and-location text is chosen only when both ACCESS_FINE_LOCATION and
         * BLUETOOTH_SCAN are present. Otherwise the first constant in declaration order whose
         * permission is in the list wins, so for [RECORD_AUDIO, CAMERA] the CAMERA text is
         * returned. An empty or unmatched list gives "".
         */
        public static String getContent(List<String> permissions) {
            if (permissions.size() > 1
                    && permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                    && permissions.contains(Manifest.permission.BLUETOOTH_SCAN)) {
                return BLUETOOTH_AND_LOCATION.content;
            }
            for (PermissionType type : values()) {
                if (permissions.contains(type.permission)) {
                    return type.content;
                }
            }
            return "";
        }

        /**
         * Follows the same selection rules as getContent, so the title and the content that
         * showPermissions pairs always come from the same constant.
         */
        public static String getTitle(List<String> permissions) {
            if (permissions.size() > 1
                    && permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                    && permissions.contains(Manifest.permission.BLUETOOTH_SCAN)) {
                return BLUETOOTH_AND_LOCATION.title;
            }
            for (PermissionType type : values()) {
                if (permissions.contains(type.permission)) {
                    return type.title;
                }
            }
            return "";
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The format string takes three arguments: the app name, the permission title and the
     * permission content. Call this before showDialog, because it only updates text and does not
     * show anything. The return value allows chaining into showDialog.
     */
    public PermissionDialog showPermission(PermissionType permissionType) {
        holder.permissionTitleView.setText(permissionType.title);
        String tips = String.format(FunSDK.TS("TR_Permission_Dlg_Permission_Tips"), activity2.getResources().getString(R.string.app_name), permissionType.title, permissionType.content);
        holder.permissionTipsView.setText(tips);
        return instance;
    }

    /**
     * If no permission matches, the title and content are both "", and the tips are formatted with
     * empty values.
     */
    public PermissionDialog showPermissions(List<String> permissions) {
        String title = PermissionType.getTitle(permissions);
        holder.permissionTitleView.setText(PermissionType.getTitle(permissions));
        String tips = String.format(FunSDK.TS("TR_Permission_Dlg_Permission_Tips"), activity2.getResources().getString(R.string.app_name), title, PermissionType.getContent(permissions));
        holder.permissionTipsView.setText(tips);
        return instance;
    }

    /**
     * An inner class so it can read rootView, activity2 and dialog2 from the enclosing dialog. The
     * header text set here depends only on the app name, while the permission-specific views are
     * filled later.
     */
    public class DialogViews {
        public ImageView iconView;
        public LinearLayout layoutRoot;
        public TextView titleView;
        public TextView tipsView;
        public TextView permissionTitleView;
        public TextView permissionTipsView;
        public ImageView exitButton;
        public TextView okButton;

        public DialogViews() {
            layoutRoot = rootView.findViewById(R.id.layoutRoot);
            exitButton = rootView.findViewById(R.id.ivExit);
            okButton = rootView.findViewById(R.id.btn_ok);
            iconView = rootView.findViewById(R.id.iv_icon);
            iconView.setBackground(activity2.getResources().getDrawable(R.drawable.icon));
            titleView = rootView.findViewById(R.id.tv_title);
            String title = String.format(FunSDK.TS("TR_Permission_Dlg_Title"), activity2.getResources().getString(R.string.app_name));
            titleView.setText(title + "");
            tipsView = rootView.findViewById(R.id.tv_tips);
            String tips = String.format(FunSDK.TS("TR_Permission_Dlg_Tips"), activity2.getResources().getString(R.string.app_name));
            tipsView.setText(tips);
            permissionTitleView = rootView.findViewById(R.id.tv_permission_title);
            permissionTipsView = rootView.findViewById(R.id.tv_permission_tips);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it still sees the dialog as showing.
                    if (onOkListener != null) {
                        onOkListener.onClick(v);
                    }
                    dialog2.dismiss();
                }
            });
            exitButton.setOnClickListener(v -> onExitClick(v));
        }

        /**
         * The exit button reports onDenied to the callback and then dismisses the dialog.
         */
        private void onExitClick(View view) {
            if (callback != null) {
                callback.onDenied();
            }
            dialog2.dismiss();
        }
    }
}
