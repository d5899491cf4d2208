/*
 * Keeps one shared manager that requests JSON configurations from a device through FunSDK, parses
 * the replies into typed objects, and moves their values to and from bound ConfigView controls by
 * reflection. A request stores the expected Class in configValues under its config id.
 * OnFunSDKResult routes the reply to handleConfigData, which replaces that Class with the parsed
 * object, flattens it into configObjects, refreshes matching views and notifies every registered
 * listener. saveConfig reverses the path: pushViewValues writes control values back before the
 * cached object is serialized and sent. The device serial, listener map and SDK id are static, and
 * switching devices through setDeviceSn clears all three caches.
 */
package app.alarm;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.ConfigView;
import com.sydevia.dialog.DialogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.callback.MessageListener;
import app.callback.ProgressListener;
import app.common.ObjectFlattener;
import loading.LoadingDialog;
import app.ui.ErrorHandler;
import convert.ByteConverter;

/**
 * Passed to FunSDK.GetId as the result receiver, and replies to requests sent with sdkId are
 * handled in OnFunSDKResult.
 */
public class DeviceConfigManager implements IFunSDKResult {

    /**
     * Single shared instance, created lazily by the two init methods and never reset in this
     * class.
     */
    public static DeviceConfigManager instance;
    /**
     * Static, so every caller shares one target device, and every request below is sent to it.
     */
    public static String deviceSn;
    /**
     * Keyed by caller id, so a second put with the same id replaces the earlier listener; the
     * constructor recreates it empty each time it runs.
     */
    public static HashMap<String, ProgressListener> listeners;
    /**
     * Static id from FunSDK.GetId, used on every request and obtained again in setDeviceSn.
     */
    public static int sdkId;
    public Context context;
    /**
     * Maps a config id either to the Class expected for a pending request or to the parsed object
     * once a reply arrives; getCachedValue tells the two apart with an instanceof Class check.
     */
    public HashMap<String, Object> configValues = new HashMap<>();
    /**
     * Keyed by configView.getKey() + configView.getId(); refreshViews, removeViews and
     * pushViewValues only match String keys that start with the config id and a colon.
     */
    public HashMap<Object, ConfigView> viewBindings = new HashMap<>();
    /**
     * Filled by ObjectFlattener with keys prefixed by the config id and a colon; loadViewValue and
     * pushViewValue look up a control's object here by its class name.
     */
    public HashMap<String, Object> configObjects = new HashMap<>();
    /**
     * Set by setDeviceSn to whether the device reports more than one channel.
     */
    public boolean hasMultipleChannels;
    /**
     * Passed to the login dialog on certain error replies, and cleared by every setContext call.
     */
    public ConfigListener resultCallback;

    public DeviceConfigManager() {
        listeners = new HashMap<>();
        sdkId = FunSDK.GetId(sdkId, this);
    }

    /**
     * Reuses the singleton, rebinds it to ctx (which clears resultCallback), and switches device
     * only when deviceMac is non-empty per StringUtils.isStringNULL. The listener is stored in the
     * ProgressListener map, so MessageListener must extend ProgressListener; such a listener also
     * gets the raw message in notifyListeners.
     */
    public static DeviceConfigManager initWithDeviceCallback(Context ctx, String id,
                                                             String deviceMac,
                                                             MessageListener listener) {
        if (instance == null) {
            instance = new DeviceConfigManager();
        }
        instance.setContext(ctx);
        if (!StringUtils.isStringNULL(deviceMac)) {
            instance.setDeviceSn(deviceMac);
        }
        if (listener != null) {
            listeners.put(id, listener);
        }
        return instance;
    }

    /**
     * Same steps as initWithDeviceCallback for a plain ProgressListener; a null listener leaves
     * any earlier one under id in place.
     */
    public static DeviceConfigManager initWithListener(Context ctx, String id,
                                                       String mac,
                                                       ProgressListener listener) {
        if (instance == null) {
            instance = new DeviceConfigManager();
        }
        instance.setContext(ctx);
        if (!StringUtils.isStringNULL(mac)) {
            instance.setDeviceSn(mac);
        }
        if (listener != null) {
            listeners.put(id, listener);
        }
        return instance;
    }

    /**
     * Broadcasts one result to every listener, not only to the one registered under id, so
     * listeners must check id themselves. Success calls onStatus and failure calls onProgress,
     * both with queryType. A failure with any queryType except 1 first drops the cached config,
     * its flattened objects and its view bindings through removeConfig, so the next get must
     * request it again.
     */
    public final void notifyListeners(Message msg, MsgContent msgContent, String id, boolean success,
                                      int queryType, boolean showProgress) {
        if (!success && queryType != 1) {
            removeConfig(id);
        }
        if (listeners.size() > 0) {
            Set<Map.Entry<String, ProgressListener>> entrys = listeners.entrySet();
            for (Map.Entry<String, ProgressListener> en : entrys) {
                ProgressListener listener = en.getValue();
                if (listener != null) {
                    if (success) {
                        listener.onStatus(id, queryType);
                    } else {
                        listener.onProgress(id, queryType);
                    }
                    if (listener instanceof MessageListener) {
                        ((MessageListener) listener).onMessage(msg, msgContent);
                    }
                }
            }
        }
        // Dismissal follows the caller's showProgress flag, which OnFunSDKResult derives from the
        // reply sequence.
        if (showProgress) {
            LoadingDialog.getInstance(context).dismiss();
        }
    }

    /**
     * Shows the loading dialog if asked, then sends the get request. An id that already has an
     * entry keeps it, so a previously parsed object, not type, later decides the parse class in
     * handleConfigData.
     */
    public void sendConfigGet(String id, int ch, int timeout, Class<?> type,
                              boolean showError, boolean showProgress) {
        if (showProgress) {
            LoadingDialog.getInstance(context).show();
        }
        if (!configValues.containsKey(id)) {
            configValues.put(id, type);
        }
        // The last argument packs the flags. It is negative when showProgress is false, and its
        // magnitude is 17 when showError is false and 1 otherwise, so bit 0x10 marks no error.
        FunSDK.DevGetConfigByJson(sdkId, deviceSn, id, 1024, ch, timeout,
                (showProgress ? 1 : -1)
                        * (showError ? 1 : 17));
    }

    /**
     * autoRefresh is passed as showError; the timeout is 5000 and the dialog is always shown.
     */
    public void getConfig(String id, int ch, Class<?> type, boolean autoRefresh) {
        sendConfigGet(id, ch, 5000, type, autoRefresh, true);
    }

    public void getConfigFull(String id, int ch, Class<?> type, boolean showError,
                              boolean showProgress) {
        sendConfigGet(id, ch, 5000, type, showError, showProgress);
    }

    /**
     * Answers from the cache when id already has an entry: views are refreshed and listeners told
     * of success with queryType 0, without contacting the device. Only an unknown id triggers a
     * request.
     */
    public void refreshConfig(String id, int ch, int timeout, Class<?> type,
                              boolean showError, boolean showProgress) {
        if (showProgress) {
            LoadingDialog.getInstance(context).show();
        }
        if (configValues.containsKey(id)) {
            refreshViews(id);
            // The dialog shown above is dismissed here when showProgress is true.
            notifyListeners(null, null, id,
                    true, 0, showProgress);
        } else {
            configValues.put(id, type);
            FunSDK.DevGetConfigByJson(sdkId, deviceSn, id, 1024, ch, timeout,
                    (showProgress ? 1 : -1)
                            * (showError ? 1 : 17));
        }
    }

    /**
     * Uses an 8000 timeout and always shows the dialog; the caller's showProgress becomes the
     * showError argument.
     */
    public void refreshConfigDefault(String id, int ch, Class<?> type,
                                     boolean showProgress) {
        refreshConfig(id, ch, 8000, type, showProgress, true);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // a non-negative sequence asks for the loading dialog to be dismissed
        boolean showProgress = msgContent.seq >= 0;
        // Made positive so that the bit 0x10 test below also works for negative sequences; for
        // example, -1 becomes 1, whose 0x10 bit is clear.
        msgContent.seq = Math.abs(msgContent.seq);

        // Each reply kind maps to a queryType for the listeners: 5128 to 0, 5129 to 1 and 5131 to
        // 2.
        switch (msg.what) {
            case 5128: {
                // A non-negative arg1 with data is parsed; with no data it is reported as a
                // failure with queryType 0, which also clears the cached entry.
                if (msg.arg1 >= 0) {
                    byte[] bytes = msgContent.pData;
                    if (bytes != null) {
                        String json = ByteConverter.bytesToString(bytes);
                        handleConfigData(msg, msgContent, json, msgContent.str, 0, showProgress);
                    }else {
                        notifyListeners(msg, msgContent,
                                msgContent.str, false, 0, showProgress);
                    }
                } else {
                    // These three codes lead to the login dialog branches below; every other
                    // negative code is handled here.
                    if (msg.arg1 != -11301
                            && msg.arg1 != -11302
                            && msg.arg1 != -11318) {
                        // -11406 only closes the dialog: no error is shown and listeners are not
                        // told.
                        if (msg.arg1 != -11406){
                            // The error dialog is skipped only when bit 0x10 of the positive
                            // sequence is set, as for a request sent with showError false.
                            if ((msgContent.seq & 0x10) != 16) {
                                ErrorHandler.getInstance()
                                        .showError(msg.what, msg.arg1,
                                                msgContent.str, false);
                            }
                            notifyListeners(msg, msgContent,
                                    msgContent.str, false, 0, showProgress);
                        } else{
                            if (showProgress) {
                                LoadingDialog.getInstance(context).dismiss();

                            }
                        }
                    } else if (msg.arg1 == -11302) {
                        try {
                            if (StringUtils.contrast(this.context.getClass().getName(),
                                    LoadingDialog.getCurrentActivity().getClass().getName())
                                    && resultCallback != null) {
                                DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                                        DataCenter.getInstance().getDeviceByMac(deviceSn), msg.what,
                                        FunSDK.TS("TR_Dlg_User_Exit_Title"),
                                        1,
                                        true, resultCallback,
                                        true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (showProgress) {
                            LoadingDialog.getInstance(context).dismiss();
                        }
                    } else {
                        // -11301 and -11318 reach this branch, which differs from the one above
                        // only in its title key and the mode value 2.
                        try {
                            if (StringUtils.contrast(this.context.getClass().getName(),
                                    LoadingDialog.getCurrentActivity().getClass().getName())
                                    && resultCallback != null) {
                                DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                                        DataCenter.getInstance().getDeviceByMac(deviceSn), msg.what,
                                        FunSDK.TS("input_device_psd"),
                                        2,
                                        true, resultCallback,
                                        true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (showProgress) { //弹出框了
                            LoadingDialog.getInstance(context).dismiss();
                        }
                    }
                }
                break;
            }
            // The dialog is always dismissed and errors are always shown regardless of the flags.
            // queryType 1 keeps the cache on failure, because notifyListeners skips removeConfig
            // for it.
            case 5129: {
                if (msg.arg1 < 0) {
                    LoadingDialog.getInstance(context).dismiss();
                    ErrorHandler.getInstance()
                            .showError(msg.what, msg.arg1,
                                    msgContent.str, false);
                    notifyListeners(msg, msgContent,
                            msgContent.str, false, 1, showProgress);
                } else {
                    LoadingDialog.getInstance(context).dismiss();
                    notifyListeners(msg, msgContent,
                            msgContent.str, true, 1, showProgress);
                }
                break;
            }
            // A success with data is parsed as in case 5128 but reported with queryType 2; a
            // success without data still counts as success, unlike case 5128.
            case 5131: {
                if (msg.arg1 < 0) {
                    notifyListeners(msg, msgContent,
                            msgContent.str, false, 2, showProgress);
                } else {
                    byte[] bytes = msgContent.pData;
                    if (bytes != null) {
                        String json = ByteConverter.bytesToString(bytes);
                        handleConfigData(msg, msgContent, json, msgContent.str, 2, showProgress);
                    }else {
                        notifyListeners(msg, msgContent,
                                msgContent.str, true, 2, showProgress);
                    }
                }
                break;
            }
        }
        return 0;
    }

    /**
     * A later bind with the same key and id replaces the earlier view, and the key string must
     * begin with the config id and a colon for the prefix lookups to find it.
     */
    public void bindView(ConfigView configView) {
        viewBindings.put(
                configView.getKey() + configView.getId(),
                configView);
    }

    public void addListener(String id, ProgressListener listener) {
        if (listener != null) {
            listeners.put(id, listener);
        }
    }

    /**
     * Fills every view bound under key from the current cache; it is called after each parse and
     * by refreshConfig for cached ids.
     */
    public final void refreshViews(String key) {
        for (Object k : viewBindings.keySet()) {
            if (k instanceof String) {
                String str = (String) k;
                if (str.startsWith(key + ":")) {
                    ConfigView view = viewBindings.get(k);
                    loadViewValue(key, view);
                }
            }
        }
    }

    //将查询到配置对象赋值给控件
    public final void loadViewValue(String key, ConfigView configView) {
        if (configView == null) {
            return;
        }
        // An id of -1 marks a view bound to the whole config: its getter receives the cached
        // object and its return value is ignored.
        if (configView.getId() == -1) {
            invokeGetter(configView, configValues.get(key));
            return;
        }

        try {
            // A missing flattened object means the config has not been parsed or was removed, so
            // the control is disabled.
            Object instanceObj = configObjects.get(configView.getClassName());
            if (instanceObj == null) { //实例不存在
                configView.setEnable(false);
                return;
            }
            try {
                if (configView.getFieldName() == null) { //不存在字段名字的控件,用get和set方法操作
                    Object result = invokeGetter(configView,
                            configValues.get(key));
                    if (result != null) {
                        configView.setValue(result);
                    }
                } else {
                    Field field = instanceObj.getClass()
                            .getDeclaredField(configView.getFieldName());
                    field.setAccessible(true);
                    // Modifiers must equal Modifier.PUBLIC exactly, so a public field that is also
                    // static or final is read only when it carries @JSONField; any other field
                    // disables the control.
                    if (field.getModifiers() == Modifier.PUBLIC
                            || field.getAnnotation(JSONField.class) != null) {
                        Object fieldValue = field.get(instanceObj);
                        // Ability views only toggle visibility: a Boolean is used as is, and an
                        // Integer shows the view when non-zero (0 hides, 2 shows); other types
                        // change nothing.
                        if (configView.isAbility()) {
                            if (fieldValue instanceof Boolean) {
                                configView.setVisible((Boolean) fieldValue);
                            } else if (fieldValue instanceof Integer) {
                                configView.setVisible(0 != ((Integer) fieldValue));
                            }
                        } else {
                            if (fieldValue instanceof String) {
                                String fVal = (String) fieldValue;
                                // Strings that begin with 0x are converted with
                                // ByteConverter.parseHex before the getter sees them.
                                if (!StringUtils.isStringNULL(fVal)
                                        && fVal.startsWith("0x")) {
                                    fieldValue = ByteConverter.hexToInt(fVal);
                                }
                            }
                            // The getter receives the whole config and the field value, and a
                            // non-null return replaces the value shown.
                            Object result = invokeGetter(configView,
                                    configValues.get(key), fieldValue);
                            if (result != null) {
                                fieldValue = result;
                            }
                            // Hidden views are not updated, so a view must be visible before its
                            // value is loaded.
                            if (configView.isVisible()) {
                                configView.setValue(fieldValue);
                            }
                        }
                    } else {
                        configView.setEnable(false);
                    }
                }

            } catch (NoSuchFieldException e) {
                // Any reflection failure prints the trace and disables the control.
                e.printStackTrace();
                configView.setEnable(false);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            configView.setEnable(false);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            configView.setEnable(false);
        }
    }

    /**
     * Leaves listeners, deviceSn and sdkId untouched; in this class only setDeviceSn calls it.
     */
    public void clearAll() {
        configValues.clear();
        viewBindings.clear();
        configObjects.clear();
    }

    public void removeViews(String key) {
        // Keys are collected first and removed afterwards, because removing from viewBindings
        // while iterating its keySet would throw ConcurrentModificationException.
        List<Object> removeList = new ArrayList<>();
        for (Object k : viewBindings.keySet()) {
            if (k instanceof String) {
                String str = (String) k;
                if (str.startsWith(key + ":")) {
                    removeList.add(k);
                }
            }
        }
        for (int i = 0; i < removeList.size(); i++) {
            if (viewBindings.containsKey(removeList.get(i))) {
                viewBindings.remove(removeList.get(i));
            }
        }
        removeList.clear();
    }

    /**
     * Parses json with the type recorded for id and returns true only when parsing, caching,
     * flattening and view refresh all finish. Any exception is printed and reported to listeners
     * as a failure, and the method returns false; a null parse result also ends there, through
     * config.getClass().
     */
    public final boolean handleConfigData(Message msg, MsgContent msgContent,
                                          String json, String id, int queryType, boolean showProgress) {
        try {
            if (configValues.containsKey(id)) {
                Object config;
                Object type = configValues.get(id);

                // A null entry means the id was cached with no type, so the reply counts as
                // success but nothing is parsed.
                if (type == null) {
                    notifyListeners(msg, msgContent, id, true,
                            queryType, showProgress);
                    return false;
                } else {
                    HandleConfigData configData = new HandleConfigData();

                    if (type instanceof Class) {
                        Class<?> clz = (Class<?>) type;
                        if (!configData.getDataObj(json, clz)) {
                            notifyListeners(msg, msgContent, id, false,
                                    queryType, showProgress);
                            return false;
                        }
                    }else if (type instanceof ArrayList<?>){
                        if(((ArrayList<?>) type).size()>0){
                            if(!configData.getDataObj(json, ((ArrayList<?>) type).get(0).getClass())){
                                notifyListeners(msg, msgContent, id, false,
                                        queryType, showProgress);
                                return false;
                            }
                        }else {
                            if (!configData.getDataObj(json, type.getClass())) {
                                notifyListeners(msg, msgContent, id, false,
                                        queryType, showProgress);
                                return false;
                            }
                        }
                    } else {
                        // Any other entry is a previously parsed object, whose own class is reused
                        // for the new reply.
                        if (!configData.getDataObj(json, type.getClass())) {
                            notifyListeners(msg, msgContent, id, false,
                                    queryType, showProgress);
                            return false;
                        }
                    }

                    config = configData.getObj();
                    // Only a non-empty list replaces the entry. For an empty result, the entry
                    // becomes the element Class again when the old list had items, so
                    // getCachedValue reports null and the next reply can still be parsed; if the
                    // old entry was a Class, an empty list leaves it unchanged.
                    if(config instanceof ArrayList<?>){
                        if(((ArrayList<?>) config).size()>0){
                            configValues.put(id, config);
                        }else {
                            if(type instanceof ArrayList<?> && ((ArrayList<?>) config).size()==0){
                                if(((ArrayList<?>) type).size()>0){
                                    configValues.put(id, ((ArrayList<?>) type).get(0).getClass());
                                } else{
                                    configValues.put(id, config);
                                }
                            }
                        }
                    }else {
                        configValues.put(id, config);
                    }
                    // Each nested object is stored in configObjects under the id prefix, where
                    // loadViewValue reads it by class name.
                    ObjectFlattener.flattenObject(configObjects, config.getClass(), config,
                            id + ":");
                    refreshViews(id);
                    notifyListeners(msg, msgContent, id, true,
                            queryType, showProgress);
                    return true;
                }
            } else {
                // Replies for ids never requested through this manager are reported as success
                // without parsing.
                notifyListeners(msg, msgContent, id,
                        true, queryType, showProgress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyListeners(msg, msgContent, id, false,
                    queryType, showProgress);
        }
        return false;
    }

    /**
     * Returns null both when id is unknown and when only its expected Class is stored, that is,
     * while a request is pending or after its last result was an empty list.
     */
    public Object getCachedValue(String id) {
        if (configValues.containsKey(id)) {
            Object obj = configValues.get(id);
            if (obj instanceof Class) {
                return null;
            } else {
                return obj;
            }
        }
        return null;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    /**
     * Calls the view's get method on its instance object with args as the parameter list, so the
     * method must match the callers' (config) or (config, value) arguments. Returns null when
     * there is no method or reflection fails.
     */
    public final Object invokeGetter(ConfigView configView, Object... args) {
        Object config = null;
        Method method = configView.getGetMethod();
        if (method != null) {
            try {
                method.setAccessible(true);
                try {
                    config = method.invoke(configView.getInstanceObj(), args);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * Mirror of invokeGetter for the view's set method; its return value lets pushViewValue
     * replace what is written to the field.
     */
    public final Object invokeSetter(ConfigView configView,
                                     Object... args) {
        Object config = null;
        Method method = configView.getSetMethod();

        if (method != null) {
            try {
                method.setAccessible(true);
                try {
                    config = method.invoke(configView.getInstanceObj(), args);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * Does nothing when id has no entry. Otherwise it removes the flattened objects and bindings
     * under the id prefix, then the entry itself; listeners are kept.
     */
    public void removeConfig(String id) {
        if (configValues.containsKey(id)) {
            List<String> removeList = new ArrayList<>();
            for (String k : configObjects.keySet()) {
                String str = k;
                if (str.startsWith(id + ":")) {
                    removeList.add(k);
                }
            }
            for (int i = 0; i < removeList.size(); i++) {
                if (configObjects.containsKey(removeList.get(i))) {
                    configObjects.remove(removeList.get(i));
                }
            }
            removeViews(id);
            configValues.remove(id);
        }
    }

    public void removeListener(String id) {
        if (listeners.containsKey(id)) {
            listeners.remove(id);
        }
    }

    public boolean saveConfig(String id, int ch, boolean showError) {
        // The dialog is shown even when nothing is sent, and this method does not dismiss it when
        // it returns false.
        LoadingDialog.getInstance(context).show();
        Object config = configValues.get(id);

        if (config != null && !(config instanceof Class)) {
            // Views are written back before the JSON is built.
            pushViewValues(id);
            String full_name = HandleConfigData.getFullName(id, ch);
            String json = HandleConfigData.getSendData(full_name, "0x01", config);
            // Only showError is encoded in the sequence here, as 0 or -1.
            FunSDK.DevSetConfigByJson(sdkId, deviceSn, id, json,
                    ch, 8000,
                    showError ? 0 : -1);
            return true;
        }
        return false;
    }

    /**
     * Writes every view bound under key back; the results of pushViewValue are ignored.
     */
    public final void pushViewValues(String key) {
        for (Object k : viewBindings.keySet()) {
            if (k instanceof String) {
                String str = (String) k;
                if (str.startsWith(key + ":")) {
                    ConfigView view = viewBindings.get(k);
                    pushViewValue(key, view);
                }
            }
        }
    }

    /**
     * Returns true when the value was written, and for id -1 views and field-less views whatever
     * the setter did; returns false when the flattened object, field or a converted value is
     * missing.
     */
    public final boolean pushViewValue(String key, ConfigView configView) {
        if (configView == null) {
            return false;
        }

        // Whole-config views pass the cached object to their setter and nothing else is written.
        if (configView.getId() == -1) {
            invokeSetter(configView, configValues.get(key));
            return true;
        }

        try {
            Object instanceObj = configObjects.get(configView.getClassName());
            if (instanceObj == null) { //实例不存在
                return false;
            }
            Object fieldValue = null;

            try {
                Object result = configView.getValue();
                if (configView.getFieldName() == null) { //不存在字段名字的控件,用get和set方法操作

                    // With a null view value the setter gets only the config; otherwise it also
                    // gets the value.
                    if (result == null) {
                        invokeSetter(configView,
                                configValues.get(key));
                    } else {
                        invokeSetter(configView,
                                configValues.get(key), result);
                    }
                } else {
                    // Here the setter runs with the value even when it is null, and a non-null
                    // return is written instead of the view value.
                    Object setterResult = invokeSetter(configView, configValues.get(key), result);
                    if (setterResult != null) {
                        result = setterResult;
                    }
                    Field field = instanceObj.getClass()
                            .getDeclaredField(configView.getFieldName());
                    field.setAccessible(true);
                    //根据字段类型确定字段值
                    if (field.getType() == int.class) {
                        if (result instanceof String) {
                            fieldValue = Integer.valueOf((String) result);
                        } else if (result instanceof Boolean) {
                            fieldValue = (boolean) result ? 1 : 0;
                        } else {
                            fieldValue = result;
                        }
                    } else if (field.getGenericType().toString().contains("java.lang.String")) {
                        if (result instanceof Integer) {
                            fieldValue = ByteConverter.intToHex((Integer) result);
                        } else if (result != null) {
                            fieldValue = "" + result;
                        }
                    } else if (field.getType() == boolean.class) {
                        if (result instanceof Integer) {
                            fieldValue = (Integer) result == 1;
                        } else if (result instanceof String) {
                            fieldValue = StringUtils.contrast((String) result, "true");
                        }
                    }
                    // A hidden view or an unconverted value returns false without touching the
                    // field; other field types, such as long, always end here.
                    if (fieldValue != null && configView.isVisible()) {
                        field.set(instanceObj, fieldValue);
                    } else {
                        return false;
                    }
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return false;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends with enable as the sign of the channel and always shows the dialog.
     */
    public void sendCommand(String id, int msgId, String json, Class<?> clz, int chn, boolean enable) {
        sendCommandRaw(id, msgId, json, clz, chn, enable, true);
    }

    /**
     * Overwrites any cached entry for id with clz, so a parsed object is dropped and
     * getCachedValue returns null until the reply is parsed. A false enable negates the channel,
     * so 3 becomes -3, while channel 0 stays 0.
     */
    public void sendCommandRaw(String id, int msgId, String json, Class<?> clz, int chn,
                               boolean enable, boolean showError) {
        if (showError) {
            LoadingDialog.getInstance(context).show();
        }
        configValues.put(id, clz);
        FunSDK.DevCmdGeneral(sdkId, deviceSn, msgId, id, -1, 8000, json != null ? json.getBytes() : null, -1,
                enable ? chn : -chn);
    }

    /**
     * Same as sendCommandRaw, but with the caller's timeout instead of 8000.
     */
    public void sendCommandWithTimeout(String id, int msgId, String json, Class<?> clz,
                                       int chn, boolean enable,
                                       boolean showError, int timeout) {
        if (showError) {
            LoadingDialog.getInstance(context).show();
        }
        configValues.put(id, clz);
        FunSDK.DevCmdGeneral(sdkId, deviceSn, msgId, id, -1, timeout, json != null ? json.getBytes() : null, -1,
                enable ? chn : -chn);
    }

    /**
     * enable is forwarded as showError, so the dialog is always shown.
     */
    public void sendCommandSimple(String id, int msgId, String json,
                                  Class<?> clz, boolean enable) {
        sendCommandFull(id, msgId, json, clz, enable, true);
    }

    /**
     * Unlike the other command methods, the last argument carries the display flags, packed as in
     * sendConfigGet, instead of a channel.
     */
    public void sendCommandFull(String id, int msgId, String json, Class<?> clz,
                                boolean showError, boolean showProgress) {
        if (showProgress) {
            LoadingDialog.getInstance(context).show();
        }
        configValues.put(id, clz);
        FunSDK.DevCmdGeneral(sdkId, deviceSn, msgId, id, -1, 8000, json != null ? json.getBytes() : null, -1,
                (showProgress ? 1 : -1)
                        * (showError ? 1 : 17));
    }

    /**
     * Clears resultCallback, so setResultCallback must be called after each init for the login
     * dialogs to appear.
     */
    public void setContext(Context context) {
        this.context = context;
        this.resultCallback = null;
    }

    /**
     * A different serial clears every cache and, when an id exists, calls FunSDK.UnRegUser and
     * then GetId; the same serial only calls GetId again. hasMultipleChannels is then derived from
     * DataCenter's device entry, when one exists.
     */
    public void setDeviceSn(String deviceSn) {
        if (!StringUtils.contrast(deviceSn, DeviceConfigManager.deviceSn)) {
            clearAll();
            DeviceConfigManager.deviceSn = deviceSn;
            if (sdkId > 0) {
                FunSDK.UnRegUser(sdkId);
                sdkId = FunSDK.GetId(sdkId, this);
            }
        } else {
            sdkId = FunSDK.GetId(sdkId, this);
        }
        SDBDeviceInfo dInfo = DataCenter.getInstance().getDeviceByMac(DeviceConfigManager.deviceSn);
        if (dInfo != null) {
            hasMultipleChannels = dInfo.getChnCount() > 1;
        }
    }

    public void setResultCallback(ConfigListener callback) {
        this.resultCallback = callback;
    }
}
