/*
 * Drives Bluetooth LE setup of devices through one shared BleManager: scanning turns advertisement
 * fields into XMBleInfo records, connect stores the GATT profile that addDataCallback and
 * sendPackets rely on, and connectWifi builds a config string and writes it in MTU-sized chunks.
 * Incoming notifications are handled either as one packet or gathered per MAC in receiveBuffers
 * until the length from the packet head is reached, then parsed into XMBleData for the callback.
 * Send progress is tracked per MAC under the key MAC plus ":send". Static helpers decode the
 * device's hex reply into a result map and register the device in FunSDK's LAN cache. Sending only
 * works after startScan and connect, because it needs client and gattProfile.
 */
package app.ble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleHead;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.CONFIG_IPAddress;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import advert.BleAdvField;
import advert.BleAdvParser;
import bean.BleWifiResult;
import com.inuker.bluetooth.library.BluetoothClient;
import convert.ByteConverter;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import app.common.DebugLog;
import util.PacketChecker;
import util.WifiConfigHelper;

/**
 * @function BLE 控制器实现 (Base on 蓝牙 SDK 库 )
 *
 */
public class BleManager implements BleController {

    private static final String TAG = "[APP_BEL]->";

    /**
     * Lazily created by getInstance and returned by setScanTimeout for chaining; all per-device
     * state lives in this one object.
     */
    public static BleController instance;

    //  蓝牙 SDK 操作客户端 ( 核心委托类 )
    public BluetoothClient client;
    //  已搜索设备
    public HashMap<String, XMBleInfo> devices;
    //  搜索超时时间
    public int scanTimeout = 60 * 1000;
    //  蓝牙设配相关信息
    public BleGattProfile gattProfile;
    //  按设备 MAC 缓存的 Callback 列表
    public HashMap<String, List<BleCallback>> pendingCallbacks = new HashMap<>();
    //  蓝牙状态回调通知
    public HashMap<String, BleConnectStatusListener> notifiers = new HashMap<>();
    //  发送完成的 Callback
    public HashMap<String, BleCallback> sendCallbacks = new HashMap<>();
    //  发送计数
    public HashMap<String, AtomicInteger> sendCounters = new HashMap<>();
    //  缓存数据集合
    public HashMap<String, Object> receiveBuffers = new HashMap<>();
    //  MTU 值集合
    public HashMap<String, Integer> mtuSizes = new HashMap<>();
    //	数据类型
    public String dataType;

    /**
     * Synchronized so that two threads racing on the first call cannot create two managers with
     * separate maps and clients.
     */
    public static synchronized BleController getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /**
     * Rejects a pid only when it is non-empty, does not start with "A8", is at least 13 characters
     * long and has "26FF" (any case) at characters 9 to 12. For example "XX000000026FF" returns
     * true, while "A8000000026FF" and any pid shorter than 13 characters return false.
     */
    public static boolean isUnsupportedProduct(String pro) {
        // 不是以A8开头且第 9~13 位为 26FF 的产品不支持
        if (!TextUtils.isEmpty(pro) && !pro.startsWith("A8")) {
            if (pro.length() >= 13) {
                return "26FF".equalsIgnoreCase(pro.substring(9, 13));
            }
        }
        return false;
    }

    /**
     * 开始搜索设备, 搜索结果通过 Callback 回调
     *
     * @param cont     上下文
     * @param callback 搜索结果回调
     */
    @Override
    public void startScan(Context cont, BleCallback callback) {

        // Fails fast here, because BluetoothClient is built from this Context on the first search and is
        // then reused by every later call.
        Objects.requireNonNull(cont, "Context null");

        // The client is created once and kept; release stops the search but does not drop it, so
        // later connects and writes use the same client.
        if (client == null) {
            client = new BluetoothClient(cont);
        }

        if (devices == null) {
            devices = new HashMap<>();
        }

        SearchRequest.Builder b2 = new SearchRequest.Builder();
        // scanTimeout, 60000 ms unless setScanTimeout changed it, is handed to the builder
        // as the search duration.
        b2.searchBluetoothLeDevice(scanTimeout);
        SearchRequest bleSearchRequest = b2.build();

        // 以 SDK 内置 Listener 作为搜索监听 , 传递到业务层
        client.search(bleSearchRequest, new SearchResponse() {

            @Override
            public void onDeviceFounded(SearchResult bleSearchResult) {

                if (bleSearchResult == null) {
                    return;
                }

                // Without a callback, found devices are neither parsed nor added to devices.
                if (callback != null) {
                    XMBleInfo bleInfo = parseBleInfo(bleSearchResult);
                    // devices is checked again because release may have set it to null while the
                    // scan was still reporting. Entries are keyed by the scanned MAC, so a device
                    // seen twice overwrites its earlier record and is reported again each time.
                    if (bleInfo != null && devices != null) {
                        devices.put(bleInfo.getMac(), bleInfo);
                        callback.onScanResult(bleInfo);
                    }
                }
            }

            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {
            }
        });

    }

    /**
     * 连接并通知连接结果
     *
     * @param mac      需要连接的设备 MAC
     * @param callback 连接状态回调
     */
    @Override
    public void connect(final String mac, final BleCallback callback) {

        if (mac == null) {
            return;
        }

        // Options are built anew for each connect with the values 3, 30000, 3 and 20000 passed to
        // connect retry, connect timeout, service-discover retry and timeout.
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(3).setConnectTimeout(30000).setServiceDiscoverRetry(3).setServiceDiscoverTimeout(20000).build();

        if (client != null) {
            client.connect(mac, options, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile bleGattProfile) {
                    // Runs for success and failure codes alike. The profile is stored and the MTU
                    // request is made whatever the code is, and the code goes to the caller
                    // unchanged.
                    DebugLog.log(TAG, "BleManager->connect ble failed:" + code);
                    // One field holds the profile of the most recently connected device, and
                    // addDataCallback and sendPackets use it for every MAC.
                    gattProfile = bleGattProfile;

                    //  请求更改 MTU
                    client.requestMtu(mac, 512, new BleMtuResponse() {
                        @Override
                        public void onResponse(int code, final Integer data) {
                            DebugLog.log(TAG, "requestMtu() called with: code = [" + code + "], data = [" + data + "]");
                        }
                    });

                    //	更新回调状态
                    if (callback != null) {
                        callback.onConnectResult(mac, code);
                    }
                }

            });
        }
    }

    /**
     * @param mac 需要执行注册的设备 MAC
     */
    @Override
    public void addDataCallback(final String mac, final BleCallback callback) {
        if (mac == null) {
            return;
        }

        // Needs connect to have stored a profile first; without a profile or this service, nothing
        // is registered and the callback is never called.
        BleGattService service = gattProfile != null
                ? gattProfile.getService(UUID.fromString("00001910-0000-1000-8000-00805f9b34fb"))
                : null;

        UUID uuid = UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb");

        if (client != null && gattProfile != null && service != null) {
            client.enableNotify(mac, service.getUUID(), uuid, new BleNotifyResponse() {
                @Override
                public void onNotify(UUID service, UUID character, byte[] value) {
                    // Every notification for this characteristic goes into reassembly with the
                    // caller's callback, so partial packets build up in receiveBuffers under this
                    // MAC.
                    handleReceivedData(mac, value, callback);
                }

                @Override
                public void onResponse(int code) {
                    // 出现回调码 , 表示对应的接收数据代码异常
                    if (code != 0) {
                        if (callback != null) {
                            callback.onDataReceived(mac, null, code);
                        }
                    }
                }
            });
        }
    }

    /**
     * @param mac 发送设备 MAC
     */
    public boolean sendDataIfReady(String mac, byte[] data, final BleCallback callback) {
        // Returns false before any state changes when a precondition fails; once true is returned
        // the chunks have been queued, and the final result still arrives through
        // callback.onSendResult.
        if (mac == null) {
            DebugLog.log(TAG, "mac is null");
            return false;
        }

        if (data == null) {
            DebugLog.log(TAG, "data is null");
            return false;
        }

        if (client == null || gattProfile == null) {
            DebugLog.log(TAG, "bluetoothClient is null or bleGattProfile is null");
            return false;
        }

        sendPackets(mac, data, callback);

        return true;
    }

    /**
     *
     * @param mac      需要执行注册的设备 MAC
     * @param ssid     Wifi 名称
     * @param password Wifi 密码
     * @param security Wifi 加密方式
     */
    @Override
    public void connectWifi(String mac, String ssid, String password, String security, List<String> passwordList, final BleCallback callback) {
        // The security string is mapped by WifiConfigHelper.parseSecurity before building, and the
        // last argument is passed as "".
        String connData = WifiConfigHelper.buildConfigData(ssid, password, WifiConfigHelper.parseSecurity(security), passwordList, "");
        DebugLog.log(TAG, "Connect WiFi:" + ssid);

        // The config string goes through ConvertUtils.hexString2Bytes before sending, and the wrapper turns the
        // send-complete event into onConnectWifiResult. The boolean from sendDataIfReady is
        // dropped, so when the device is not ready the caller gets no callback at all.
        sendDataIfReady(mac, ConvertUtils.hexString2Bytes(connData), new BleCallback() {
            @Override
            public void onSendResult(String mac, int code) {
                super.onSendResult(mac, code);
                if (callback != null) {
                    callback.onConnectWifiResult(mac, code);
                }
            }
        });
    }

    /**
     * @param mac 断开连接的设备 MAC
     */
    @Override
    public void disconnect(final String mac) {

        if (mac == null) {
            return;
        }

        // 清理各个队列
        if (sendCallbacks != null) {
            // These suffixed keys must match the ones that sendPackets, handleReceivedData and
            // readDataLength write, or stale counters and half-built buffers would outlive the
            // connection.
            sendCallbacks.remove(mac + ":send");
        }

        if (sendCounters != null) {
            sendCounters.remove(mac + ":send");
        }

        if (receiveBuffers != null) {
            receiveBuffers.remove(mac);
            receiveBuffers.remove(mac + ":allDataLen");
        }

        if (mtuSizes != null) {
            mtuSizes.remove(mac);
        }

        if (pendingCallbacks != null) {
            pendingCallbacks.remove(mac);
        }

        if (notifiers != null) {
            // The notifier is removed from the map and also unregistered from the client, so a
            // later connect to the same MAC does not deliver status events to an old listener.
            BleConnectStatusListener notifier = notifiers.remove(mac);
            if (notifier != null && client != null) {
                client.removeConnectStatusListener(mac, notifier);
            }
        }

        if (client != null) {
            DebugLog.log(TAG, "disconnect : " + mac);
            client.disconnect(mac);
        }
    }

    /**
     * 释放资源并清空已搜索设备
     */
    @Override
    public void release() {
        // Only the scan and the device cache are dropped; client, gattProfile and the per-MAC maps
        // stay until disconnect is called for each MAC.
        if (client != null) {
            client.stopSearch();
        }

        if (devices != null) {
            devices.clear();
            devices = null;
        }


    }


    /**
     * 设置本次搜索的超时时间
     *
     * @param timeout 超时时间 (ms)
     */
    @Override
    public BleController setScanTimeout(int timeout) {
        // Takes effect on the next startScan only, because the SearchRequest is built when the
        // search starts.
        this.scanTimeout = timeout;
        return instance;
    }

    /**
     * 解析搜索结果中的广播数据
     *
     * @param scanInfo 搜索结果
     * @return 设备信息, 不符合时返回 null
     */
    public final XMBleInfo parseBleInfo(SearchResult scanInfo) {

        // Stays 0 unless one of the legacy layouts below is long enough to hold a status byte.
        int bleStautsCode = 0;

        if (scanInfo == null) {
            return null;
        }

        // Fields are keyed by advertisement type; key 255 is read first as manufacturerData, and
        // without it the scan result is dropped.
        BleAdvParser parser = new BleAdvParser(scanInfo.scanRecord);
        HashMap<Integer, BleAdvField> map = parser.fields;

        if (map == null || map.isEmpty()) {
            return null;
        }

        BleAdvField manufacturerData = null;
        String byteData = null;

        if (map.containsKey(255)) {
            manufacturerData = map.get(255);
        }

        if (manufacturerData == null) {
            return null;
        }

        byteData = ConvertUtils.bytes2HexString(manufacturerData.data);
        Log.d("BleManager", byteData);

        if (TextUtils.isEmpty(byteData)) {
            return null;
        }

        // Data starting with "8B8D" is handled entirely by parseNewBleInfo. Anything else must
        // match one of the "8B8B" forms below, or null is returned.
        if (byteData.startsWith("8B8D")) {
            return parseNewBleInfo(scanInfo, map, manufacturerData, byteData);
        }

        if (byteData.endsWith("8B8B8B8B") || byteData.startsWith("8B8B") || byteData.startsWith("8BB88B8B8B8B")) {

            String devId = null;
            int version = 0;
            // Layout used when data starts with "8B8B" and does not end with "8B": characters 4 to
            // 43 give the device id, 44 to 45 the status and 46 to 47 the version. Shorter data
            // keeps devId null and status and version 0.
            if (byteData.startsWith("8B8B") && !byteData.endsWith("8B")) {
                String byteData1 = ConvertUtils.bytes2HexString(manufacturerData.data);
                if (byteData1.length() >= 48) {
                    devId = new String(ConvertUtils.hexString2Bytes(byteData1.substring(4, 44)));
                    bleStautsCode = ConvertUtils.hexString2Int(byteData1.substring(44, 46));
                    version = ConvertUtils.hexString2Int(byteData1.substring(46, 48));
                }
            } else {
                // For the "8BB88B8B8B8B" prefix the id is read from characters 12 to 51 and the
                // status from 52 to 53. Each is read only when the data is long enough, and the
                // version stays 0.
                if (byteData.startsWith("8BB88B8B8B8B")) {
                    String byteData1 = ConvertUtils.bytes2HexString(manufacturerData.data);
                    if (byteData1.length() >= 52) {
                        devId = new String(ConvertUtils.hexString2Bytes(byteData1.substring(12, 52)));
                    }
                    if (byteData1.length() >= 54) {
                        bleStautsCode = ConvertUtils.hexString2Int(byteData1.substring(52, 54));
                    }
                }
            }

            String searchMac = "";

            try {
                // The search MAC comes either from characters 4 to 15 directly or from the first 8
                // characters of FunSDK.DevMD5Encrypt over the serial in characters 4 to 43. Any
                // failure leaves it as "".
                if (byteData.startsWith("8B8B") || byteData.endsWith("8B8B8B8B")) {
                    if (byteData.endsWith("8B8B8B8B")) {
                        // Example: with the "d007" prefix, the substring "112233445566" becomes
                        // "665544332211" through reverseHexPairs; with any other prefix it is used
                        // as is.
                        if (byteData.startsWith("d007") || byteData.startsWith("D007")) {
                            //  d007 开头时 MAC 需按字节倒序
                            searchMac = reverseHexPairs(byteData.substring(4, 16));
                        } else {
                            searchMac = byteData.substring(4, 16);
                        }
                        FunSDK.Log("V1  搜索到 byteData = " + byteData);
                        FunSDK.Log("V1  searchMac = " + searchMac);
                    } else {
                        String sn = ByteConverter.bytesToString(ConvertUtils.hexString2Bytes(byteData.substring(4, 44)), "UTF-8");
                        searchMac = FunSDK.DevMD5Encrypt(sn).substring(0, 8);
                        FunSDK.Log("V2  搜索到 byteData = " + byteData);
                        FunSDK.Log("V2  searchMac = " + searchMac);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When field 22 is absent, the variable still holds field 255, so the product id below
            // is then read from the manufacturer data.
            if (map.containsKey(22)) {
                manufacturerData = map.get(22);
            }

            if (manufacturerData == null) {
                return null;
            }

            String uuid = ConvertUtils.bytes2HexString(manufacturerData.data);
            FunSDK.Log("uuid = " + uuid);

            if (!TextUtils.isEmpty(uuid)) {
                XMBleInfo xmBleInfo = new XMBleInfo();
                xmBleInfo.setBleStatusCode(bleStautsCode);

                String name = "";
                try {
                    // The advertised name is URL-decoded as UTF-8; if decoding throws, the name
                    // stays "".
                    name = URLDecoder.decode(scanInfo.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                xmBleInfo.setName(name);
                xmBleInfo.setSearchMac(searchMac);
                xmBleInfo.setMac(scanInfo.getAddress());


                // The product id is built from everything after the first 4 characters of that
                // field. Unsupported ids drop the device from the results entirely.
                String pid = new String(ConvertUtils.hexString2Bytes(uuid.substring(4)));
                FunSDK.Log("pid = " + pid);
                if (isUnsupportedProduct(pid)) {
                    return null;
                }
                xmBleInfo.setProductId(pid);

                xmBleInfo.setRssi(scanInfo.rssi);
                // devSn is set only when an id was read above. Version is always set, so the
                // "8BB88B8B8B8B" form reports 0.
                if (!StringUtils.isStringNULL(devId)) {
                    xmBleInfo.setDevSn(devId);
                    FunSDK.Log("devId = " + devId);
                }

                xmBleInfo.setVersion(version);
                return xmBleInfo;
            }
        }

        return null;
    }

    /**
     * 解析新版本设备
     *
     * @param scanInfo         搜索结果
     * @param map              广播数据字段
     * @param manufacturerData 厂商数据字段
     * @param byteData         厂商数据十六进制串
     * @return 设备信息, 不符合时返回 null
     */
    public final XMBleInfo parseNewBleInfo(SearchResult scanInfo, HashMap<Integer, BleAdvField> map, BleAdvField manufacturerData, String byteData) {

        String productData = ConvertUtils.bytes2HexString(manufacturerData.data);
        FunSDK.Log("productData = " + productData);
        FunSDK.Log("V2 New 搜索到 byteData = " + byteData);

        // At least 6 characters are needed: two 2-character fields the loop skips, then the
        // version in characters 4 to 5. The rest is parsed as type-length-value entries.
        if (productData.length() < 6) {
            return null;
        }
        int version = ConvertUtils.hexString2Int(productData.substring(4, 6));
        productData = productData.substring(6);

        HashMap<Integer, String> temp = new HashMap<>();
        int len = productData.length();
        // Each entry is a 2-character type, a 2-character length n and 2n characters of content,
        // and i moves on by 4 + 2n. For example, with n = 3 the next entry starts 10 characters
        // later. Parsing stops at type 0, at a truncated entry or at any exception, and keeps the
        // entries read so far.
        for (int i = 0; i < len; ) {
            if (i + 2 > len) {
                break;
            }

            try {
                int tpye = ConvertUtils.hexString2Int(productData.substring(i, i + 2));
                if (tpye != 0) {
                    if (i + 4 > len) {
                        break;
                    }
                    int len2 = ConvertUtils.hexString2Int(productData.substring(i + 2, i + 4));
                    if (i + 4 + len2 * 2 > len) {
                        break;
                    }
                    String content = productData.substring(i + 4, i + 4 + len2 * 2);

                    // A one-byte value is stored as its number in decimal text; longer values go
                    // through ConvertUtils.hexString2Bytes and are stored as a String. A repeated type overwrites the
                    // earlier value.
                    if (len2 == 1) {
                        content = String.valueOf(ConvertUtils.hexString2Int(content));
                    } else {
                        content = new String(ConvertUtils.hexString2Bytes(content));
                    }
                    temp.put(tpye, content);
                    i += 4 + len2 * 2;
                } else {
                    //	碰到END类型后，跳出
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

        }

        if (map.containsKey(22)) {
            manufacturerData = map.get(22);
        }

        if (manufacturerData == null) {
            return null;
        }

        String uuid = ConvertUtils.bytes2HexString(manufacturerData.data);
        FunSDK.Log("uuid = " + uuid);

        if (!TextUtils.isEmpty(uuid)) {
            // At least 50 characters are needed: serial in 4 to 43, status in 44 to 45, extra info
            // in 46 to 47 and ability in 48 to 49. Any exception while reading them returns null.
            if (uuid.length() < 50) {
                return null;
            }
            try {
                String sn = ByteConverter.bytesToString(ConvertUtils.hexString2Bytes(uuid.substring(4, 44)), "UTF-8");
                // The search MAC is the first 8 characters of FunSDK.DevMD5Encrypt over the
                // serial, the same rule that parseBleInfo uses for "8B8B" data.
                String searchMac = FunSDK.DevMD5Encrypt(sn).substring(0, 8);

                int bleStatusCode = ConvertUtils.hexString2Int(uuid.substring(44, 46));
                String extraInfo = new String(ConvertUtils.hexString2Bytes(uuid.substring(46, 48)));
                int devAbility = ConvertUtils.hexString2Int(uuid.substring(48, 50));

                XMBleInfo xmBleInfo = new XMBleInfo();
                xmBleInfo.setNewConfig(true);
                xmBleInfo.setDevSn(sn);
                FunSDK.Log("devId = " + sn);
                xmBleInfo.setVersion(version);
                xmBleInfo.setDevInfoMap(temp);
                xmBleInfo.setDevState(bleStatusCode);
                xmBleInfo.setDevAbility(devAbility);
                xmBleInfo.setExtraInfo(extraInfo);
                xmBleInfo.setSearchMac(searchMac);

                // The product id comes from entry type 0x09 of the parsed list; without that entry
                // the record has no product id and is still returned.
                if(temp.containsKey(0x09)) {
                    String pid = temp.get(0x09);
                    FunSDK.Log("pid = " + pid);
                    if (isUnsupportedProduct(pid)) {
                        return null;
                    }
                    if (!TextUtils.isEmpty(pid)) {
                        xmBleInfo.setProductId(pid);
                    }
                }

                String name = "";
                try {
                    name = URLDecoder.decode(scanInfo.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                xmBleInfo.setName(name);
                xmBleInfo.setSearchMac(searchMac);
                xmBleInfo.setMac(scanInfo.getAddress());
                xmBleInfo.setRssi(scanInfo.rssi);

                return xmBleInfo;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Takes the ConvertUtils.bytes2HexString string of the bytes and keeps it from the last "8B8B" onward. A marker at
     * index 0, or no marker at all, returns null, since cutting there would not drop anything.
     */
    public final byte[] extractDataFromHex(byte[] dataBytes) {
        String data = ConvertUtils.bytes2HexString(dataBytes);
        int index = data.lastIndexOf("8B8B");
        if (index > 0) {
            data = data.substring(index);
            return ConvertUtils.hexString2Bytes(data);
        }
        return null;
    }

    /**
     * Called with a whole packet, either a single notification or the bytes gathered so far. On
     * success both reassembly keys for the MAC are cleared so the next packet starts fresh.
     */
    public final void handleCompleteData(String mac, byte[] value, BleCallback callback) {
        XMBleData xmBleData;
        boolean isSuccess = false;
        xmBleData = new XMBleData();
        isSuccess = xmBleData.parseData(value, dataType);
        if (isSuccess) {
            receiveBuffers.remove(mac);
            receiveBuffers.remove(mac + ":allDataLen");
        } else {
            // On a failed parse, the tail from the last "8B8B" marker is written back to the start
            // of the buffer, so a new packet that began mid-stream keeps building instead of being
            // lost.
            value = extractDataFromHex(value);
            if (value != null) {
                //  数据存在问题
                ByteBuffer buffer = (ByteBuffer) receiveBuffers.get(mac);
                if (buffer == null) {
                    buffer = ByteBuffer.allocate(65545);
                    receiveBuffers.put(mac, buffer);
                }
                buffer.clear();
                buffer.put(value);
                // The return value is dropped; this call only records a length key when none is
                // stored yet.
                readDataLength(mac, buffer);
            } else {
                receiveBuffers.remove(mac);
                receiveBuffers.remove(mac + ":allDataLen");
            }
        }

        if (callback != null) {
            // The callback still fires on failure, with null data and code 0, so callers have to
            // check the data and not the code.
            if (!isSuccess) {
                xmBleData = null;
            }
            callback.onDataReceived(mac, xmBleData, 0);
        }
    }

    /**
     * 发送计数归零时通知 Callback 发送完成
     *
     * @param mac  设备 MAC
     * @param code 发送结果码
     */
    public final void onSendComplete(final String mac, int code) {

        // Each write response decrements the counter that sendPackets set up for the current send,
        // and the send callback fires once the count reaches zero or below. For example, with
        // three chunks it fires on the third response.
        AtomicInteger counter = sendCounters.get(mac + ":send");
        int tail = counter.decrementAndGet();
        if (tail <= 0) {
            BleCallback callback = sendCallbacks.get(mac + ":send");
            if (callback != null) {
                callback.onSendResult(mac, code);
            }
        }

    }

    /**
     * 处理收到的数据，组装完结后回调通知
     *
     * @param mac   设备 MAC
     * @param value 收到的数据
     */
    public final boolean handleReceivedData(String mac, byte[] value, BleCallback callback) {
        String packetRevData = ConvertUtils.bytes2HexString(value);
        DebugLog.log(TAG, "packetRevData:" + packetRevData);

        // Only notifications longer than 9 bytes with a valid head start a packet; anything else
        // is treated as a continuation fragment.
        if (value.length > 9 && PacketChecker.isValidHead(value)) {

            XMBleHead head = new XMBleHead();
            boolean isSuccess = false;

            isSuccess = head.parseHead(value);
            if (isSuccess) {
                // The expected total is the head's content length plus 10. A notification of
                // exactly that length, or one byte shorter, is taken as a complete single packet.
                int allLen = head.getContentDataLen() + 9 + 1;

                // Example: content length 300 gives 310. A first notification of 244 bytes starts
                // a buffer here and stores 310 as the total, and later fragments are appended
                // until the buffer holds at least 310 bytes.
                if (allLen != value.length && value.length != allLen - 1) {
                    //  分包数据
                    ByteBuffer receiveBuffer = (ByteBuffer) receiveBuffers.get(mac);
                    // An existing buffer is reused, along with the total stored when it was
                    // created, so a new head arriving mid-packet is appended to the earlier bytes.
                    if (receiveBuffer == null) {
                        receiveBuffer = ByteBuffer.allocate(65545);
                        receiveBuffers.put(mac, receiveBuffer);
                        receiveBuffers.put(mac + ":allDataLen", allLen);
                    }

                    if (callback != null) {
                        // Code 10001 marks a head-carrying fragment that started or extended a
                        // buffer, 10002 a head that failed to parse, and 10003 a continuation
                        // fragment.
                        callback.onDataError(10001, packetRevData);
                    }

                    // The first fragment never completes a packet on this path; the completion
                    // check runs only when a later continuation fragment arrives.
                    if (!appendToBuffer(mac, receiveBuffer, value)) {
                        return false;
                    }
                } else {
                    //  单包数据
                    handleCompleteData(mac, value, callback);
                }
            } else {
                if (callback != null) {
                    callback.onDataError(10002, packetRevData);
                }

                return false;
            }
        } else {

            // A continuation with no buffer yet starts one anyway, and its total is then taken
            // from these bytes by readDataLength.
            ByteBuffer receiveBuffer = (ByteBuffer) receiveBuffers.get(mac);

            if (receiveBuffer == null) {
                receiveBuffer = ByteBuffer.allocate(65545);
                receiveBuffers.put(mac, receiveBuffer);
            }

            if (!appendToBuffer(mac, receiveBuffer, value)) {
                return false;
            }

            DebugLog.log(TAG, "buffer position:" + receiveBuffer.position());

            int allDataLen = 0;
            if (receiveBuffers.containsKey(mac + ":allDataLen")) {
                allDataLen = (Integer) receiveBuffers.get(mac + ":allDataLen");
            } else {
                // Until at least 9 bytes are gathered and a head parses, this returns 10 and
                // stores nothing, so the check below can pass early on short data.
                allDataLen = readDataLength(mac, receiveBuffer);
            }

            // The buffer is not reset here; handleCompleteData either clears both keys or rewrites
            // the buffer, which decides where the next fragment lands.
            if (receiveBuffer.position() >= allDataLen) {
                int position = receiveBuffer.position();

                value = new byte[position];
                System.arraycopy(receiveBuffer.array(), 0, value, 0, position);
                handleCompleteData(mac, value, callback);
            }

            if (callback != null) {
                callback.onDataError(10003, packetRevData);
            }

        }

        return true;
    }


    /**
     * 追加分包数据到接收缓存, 超出缓存容量时丢弃已缓存数据
     *
     * @param mac    设备 MAC
     * @param buffer 接收缓存
     * @param value  收到的数据
     * @return 是否追加成功
     */
    private boolean appendToBuffer(String mac, ByteBuffer buffer, byte[] value) {
        // A fragment that does not fit in the 65545-byte buffer drops the whole partial packet and
        // both keys for the MAC, and the fragment itself is discarded as well.
        if (value.length > buffer.remaining()) {
            DebugLog.log(TAG, "receive buffer overflow, drop data");
            receiveBuffers.remove(mac);
            receiveBuffers.remove(mac + ":allDataLen");
            return false;
        }
        buffer.put(value);
        return true;
    }

    /**
     * 分包发送数据
     *
     * @param mac      设备 MAC
     * @param data     待发送数据
     * @param callback 发送完成回调
     */
    public final void sendPackets(final String mac, byte[] data, final BleCallback callback) {

        // Wraps the caller's array, so the chunks read from that array directly while the loop
        // runs.
        ByteBuffer sendBuffer = ByteBuffer.wrap(data);

        byte[] sendValue = null;
        BleGattService service;
        UUID uuid;

        if (!mtuSizes.containsKey(mac)) {
            // 512 is used when no MTU was recorded for the MAC; nothing shown ever records another
            // value.
            mtuSizes.put(mac, 512);
        }

        // A new counter and callback replace any left from an earlier send to the same MAC, so
        // responses to the older writes decrement the new counter.
        AtomicInteger counter = new AtomicInteger();
        sendCounters.put(mac + ":send", counter);
        sendCallbacks.put(mac + ":send", callback);
        while (sendBuffer.hasRemaining()) {
            //  按 MTU 值分包发送, 默认 512
            sendValue = new byte[mtuSizes.get(mac)];

            // Example: 1200 bytes with a chunk size of 512 become writes of 512, 512 and 176
            // bytes, and the counter reaches 3.
            int sendAble = Math.min(sendValue.length, sendBuffer.remaining());
            sendBuffer.get(sendValue, 0, sendAble);
            byte[] newVal = new byte[sendAble];
            System.arraycopy(sendValue, 0, newVal, 0, sendAble);
            sendValue = newVal;

            final byte[] finalSendValue = sendValue;
            counter.incrementAndGet();

            service = gattProfile.getService(UUID.fromString("00001910-0000-1000-8000-00805f9b34fb"));

            uuid = UUID.fromString("00002b11-0000-1000-8000-00805f9b34fb");
            DebugLog.log(TAG, "packetSendData:" + ConvertUtils.bytes2HexString(finalSendValue));
            // If the service is missing, the counter is still incremented but no write is made, so
            // no response will decrement it.
            if (service != null) {
                client.write(mac, service.getUUID(), uuid, finalSendValue, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        DebugLog.log(TAG, "code:" + code);
                        onSendComplete(mac, code);
                    }
                });
            }

            try {
                // Blocks the calling thread for 50 ms after each chunk, so a 3-chunk send holds
                // the caller for about 150 ms.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 断包数据读取包长度
     *
     * @param mac           设备 MAC
     * @param receiveBuffer 接收缓存
     */
    public final int readDataLength(String mac, ByteBuffer receiveBuffer) {

        // Computes and stores the total only when no total is stored yet, at least 9 bytes are
        // buffered and the head parses. In every other case it returns 10.
        if (!receiveBuffers.containsKey(mac + ":allDataLen") && receiveBuffer.position() >= 9) {
            int position = receiveBuffer.position();

            byte[] value = new byte[position];
            System.arraycopy(receiveBuffer.array(), 0, value, 0, position);

            XMBleHead head = new XMBleHead();
            boolean isSuccess = head.parseHead(value);
            if (isSuccess) {
                // Same rule as handleReceivedData: the content length from the head plus 10.
                int contentDataLen = head.getContentDataLen() + 9 + 1;
                receiveBuffers.put(mac + ":allDataLen", contentDataLen);
                DebugLog.log(TAG, "allDataLen:" + contentDataLen);
                return contentDataLen;
            }
        }

        return 10;
    }

    /**
     * 按两个字符一组倒序排列字符串, 奇数长度时首字符保持在最前
     * <p>
     * eg: 13af4c88 -> 884caf13
     *
     * @param str 十六进制字符串
     * @return 倒序后的字符串
     */
    public static String reverseHexPairs(String str) {

        // null and one-character strings are returned unchanged.
        if (str == null || str.length() <= 1) {
            return str;
        }
        StringBuilder sb = new StringBuilder();

        // With odd length, the first character stays in front and the remaining pairs are
        // reversed; for example "12345" becomes "14523".
        if (str.length() % 2 != 0) {
            sb.append(str.charAt(0));
            str = str.substring(1);
        }

        for (int i = str.length() - 2; i >= 0; i -= 2) {
            sb.append(str.charAt(i));
            sb.append(str.charAt(i + 1));
        }
        return sb.toString();
    }

    /**
     * 解析设备返回的数据
     *
     * @param mac 设备蓝牙 MAC
     * @param hex 十六进制数据
     * @return 解析结果
     */
    public static HashMap parseDeviceData(String mac, String hex) {

        HashMap<String, Object> data = new HashMap<String, Object>();

        if (hex == null) {
            data.put("isSuccess", false);
            return data;
        } else {
            try {
                // The first 2 characters hold the result code; 0 means success and anything else
                // is stored as errorId with isSuccess set to false.
                int resultCode = ConvertUtils.hexString2Int(hex.substring(0, 2));

                int offset = 0;
                byte[] extraInfo = null;

                if (resultCode != 0) {
                    data.put("isSuccess", false);
                    data.put("errorId", resultCode);

                    // For code 0x53 the reply also carries a flag that parseResetPwdFlag reads
                    // from the same variable layout.
                    if (0x53 == resultCode) {
                        boolean needReset = parseResetPwdFlag(hex);
                        data.put("resetPwdFlag", needReset);
                    }

                } else {
                    byte[] devId1  = "".getBytes();
                    byte[] newPwd1 = "".getBytes();
                    byte[] uesrname1 = "".getBytes();
                    // offset adds up only the variable-length content read so far, while the fixed
                    // constants 4, 6 and 8 cover the length fields. Example: a username length of
                    // 5 reads the username from characters 4 to 13, offset becomes 10, and the
                    // password length is read from characters 14 to 15.
                    int usernamelen = ConvertUtils.hexString2Int(hex.substring(offset + 2, offset + 4));
                    if (usernamelen > 0) {
                        uesrname1 = ConvertUtils.hexString2Bytes(hex.substring(offset + 4, offset + 4 + 2 * usernamelen));
                        offset = offset + 2 * usernamelen;
                    }

                    int newpwdlen = ConvertUtils.hexString2Int(hex.substring(offset + 4, offset + 4 + 2));
                    if (newpwdlen > 0) {
                        newPwd1 = ConvertUtils.hexString2Bytes(hex.substring(offset + 4 + 2, offset + 4 + 2 + 2 * newpwdlen));
                        offset = offset + newpwdlen * 2;
                    }

                    int macLen = ConvertUtils.hexString2Int(hex.substring(offset + 6, offset + 8));
                    if (macLen > 0) {
                        devId1 = ConvertUtils.hexString2Bytes(hex.substring(offset + 8, offset + 8 + 2 * macLen));
                        offset = offset + 2 * macLen;
                    }

                    int ipAddressLen = 8;
                    // Eight characters give four bytes, passed to setIp in reverse order; offset
                    // then moves past them by 8.
                    byte[] dev_ip_hex = ConvertUtils.hexString2Bytes(hex.substring(offset + 8, offset + 8 + 2*4));
                    CONFIG_IPAddress devip = new CONFIG_IPAddress();
                    devip.setIp(dev_ip_hex[3], dev_ip_hex[2], dev_ip_hex[1], dev_ip_hex[0]);


                    offset += ipAddressLen;

                    int mac_hex_len = 12;
                    // Twelve characters are split into pairs joined with colons, for example
                    // "a1b2c3d4e5f6" becomes "a1:b2:c3:d4:e5:f6".
                    String mac_hex = hex.substring(offset + 8, offset + 8 + 2*6);
                    StringBuffer macHex = new StringBuffer();
                    for (int i = 0; i < mac_hex.length()/2; i++) {
                        macHex.append(mac_hex.substring(i*2, i*2 + 2));
                        if(i <(mac_hex.length()/2 - 1)) {
                            macHex.append(":");
                        }
                    }


                    offset += mac_hex_len;
                    // The extra field is optional and read only when characters remain past the
                    // MAC.
                    if (hex.length() > offset + 8) {
                        int extralen = ConvertUtils.hexString2Int(hex.substring(offset + 8, offset + 8 + 2));
                        if (extralen > 0) {
                            extraInfo = ConvertUtils.hexString2Bytes(hex.substring(offset + 8 + 2, offset + 8 + 2 + 2 * extralen));
                        }
                    }

                    String devMac = new String(devId1, StandardCharsets.UTF_8);
                    String username = new String(uesrname1, StandardCharsets.UTF_8);
                    String password = new String(newPwd1, StandardCharsets.UTF_8);

                    data.put("strPassword", password);


                    String devip1 = devip.getIp();
                    String mac1 = macHex.toString();
                    String extraFullInfo = null;
                    if(extraInfo != null){
                        extraFullInfo = new String(extraInfo, StandardCharsets.UTF_8);
                    }
                    DebugLog.log("[APP_BEL]->", "BleManger:->" + devMac + " " + devip1  + " " + mac1 + " " + extraFullInfo);

                    // An empty username falls back to "admin" for both the device info and the
                    // result.
                    if (StringUtils.isStringNULL(username)) {
                        username = "admin";
                    }

                    SDBDeviceInfo deviceInfo = new SDBDeviceInfo();
                    //设置设备SN
                    ByteConverter.setString(deviceInfo.st_0_Devmac, devMac);
                    //设置设备登陆名
                    ByteConverter.setString(deviceInfo.st_4_loginName, username);
                    ByteConverter.setString(deviceInfo.st_2_Devip, devip1);

                    BleWifiResult ble = new BleWifiResult();
                    ble.setDevInfo(deviceInfo);
                    ble.setUserName(username);
                    ble.setPassword(password);
                    ble.setExtraInfo(extraFullInfo);
                    ble.setDevIp(devip1);
                    ble.setDevMac(mac1);
                    ble.setBleMac(mac);

                    //把设备信息保存在本地
                    FunSDK.DevSetDevInfoToLocal(ble.getDevId(), ble.getUser(), ble.getPassword(),
                            ble.getToken());
                    //添加局域网设备到缓存
                    addLanDevice(ble, devip, data);

                    // Any exception above, such as a substring past the end of short input, leaves
                    // isSuccess false. Keys already written, such as strPassword, stay in the map.
                    data.put("isSuccess", true);
                    data.put("devInfo", ble);

                    int dnsFlag = parseDnsFlag(hex);
                    data.put("dnsFlag", dnsFlag);

                }
            } catch (Exception e) {
                e.printStackTrace();
                data.put("isSuccess", false);
            }
        }

        return data;
    }

    public static void addLanDevice(BleWifiResult ble, CONFIG_IPAddress devip, HashMap<String, Object> data) {
        if (!devip.getIp().equals("0.0.0.0")) {
            SDK_CONFIG_NET_COMMON_V2[] devips = new SDK_CONFIG_NET_COMMON_V2[1];
            devips[0] = new SDK_CONFIG_NET_COMMON_V2();
            ByteConverter.setString(devips[0].st_14_sSn, ble.getDevId());
            ByteConverter.setString(devips[0].st_13_sMac, ble.getMac());
            devips[0].st_01_HostIP = devip;
            // A one-entry array gets the serial, MAC, address, TCP port 34567 and the random
            // credentials from the result object.
            devips[0].st_05_TCPPort = 34567;
            ByteConverter.setString(devips[0].st_18_sRandomUser, ble.getUser());
            ByteConverter.setString(devips[0].st_19_sRandomPwd, ble.getPassword());
            //添加局域网设备到缓存
            FunSDK.AddLANDevsToCache(ByteConverter.structToBytes(devips), 1);
            //检测 TCP 服务的等待时间
            int detect_time = 15000;
            // The probe is given a 15000 ms wait. Only a negative result is recorded, under
            // DetectTCPService, so a missing key means the probe did not fail or was not run.
            int ret = FunSDK.DevIsDetectTCPService(ByteConverter.structToBytes(devips), detect_time);
            if (ret < 0) {
                data.put("DetectTCPService", ret);
            }
        }
    }

    public static int parseDnsFlag(String hex) {
        int flag = 0;
        try {
            int offset = 0;
            // Walks the success layout again: it skips the result code and username, two more
            // length-prefixed fields, 20 fixed characters, then two more length-prefixed fields.
            // Example: a username length of 5 gives offset 14 before the second skip.
            offset = 4 + ConvertUtils.hexString2Int(hex.substring(2, 4)) * 2;
            offset += 2 + ConvertUtils.hexString2Int(hex.substring(offset, offset + 2)) * 2;
            offset += 2 + ConvertUtils.hexString2Int(hex.substring(offset, offset + 2)) * 2;
            offset += 20;
            offset += 2 + ConvertUtils.hexString2Int(hex.substring(offset, offset + 2)) * 2;
            offset += 2 + ConvertUtils.hexString2Int(hex.substring(offset, offset + 2)) * 2;
            // The DNS flag sits 2 characters past the point where parseResetPwdFlag reads its
            // flag; any parse error returns 0.
            offset += 2;
            flag = ConvertUtils.hexString2Int(hex.substring(offset, offset + 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static boolean parseResetPwdFlag(String hex) {
        int offset = 0;
        boolean need = false;
        try {
            offset = 4 + ConvertUtils.hexString2Int(hex.substring(2, 4)) * 2;
            offset += 2 + ConvertUtils.hexString2Int(hex.substring(offset, offset + 2)) * 2;
            offset += 2 + ConvertUtils.hexString2Int(hex.substring(offset, offset + 2)) * 2;
            offset += 20;
            offset += 2 + ConvertUtils.hexString2Int(hex.substring(offset, offset + 2)) * 2;
            offset += 2 + ConvertUtils.hexString2Int(hex.substring(offset, offset + 2)) * 2;
            // Only the value 1 means a reset is needed; other values, or any parse error, give
            // false.
            int flag = ConvertUtils.hexString2Int(hex.substring(offset, offset + 2));
            if (flag == 1) {
                need = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return need;
    }


}
