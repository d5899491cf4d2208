/*
 * Stand-in for BluetoothKit's BluetoothClient (com.inuker.bluetooth.library), which no registry
 * serves: Bluetooth LE search, connect, MTU, notify and write, done with the platform's
 * BluetoothAdapter and BluetoothGatt. Responses carry 0 for success and -1 for failure and arrive
 * on the main thread. Without a Bluetooth adapter a search is reported as cancelled and a
 * connect as failed once its connect timeout has passed, as for a device that never answers.
 * The simulated cameras of the device SDK's model (com.lib.SdkBle) are found by a search and
 * answer at their addresses without the radio.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lib.SdkBle;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {

    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The provisioning service of the simulated cameras and the characteristic they answer on. */
    private static final UUID SIMULATED_SERVICE = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_CHARACTERISTIC = UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private BluetoothAdapter.LeScanCallback scanCallback;
    private SearchResponse searchResponse;
    private final Runnable searchEnd = this::finishSearch;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public void search(SearchRequest request, SearchResponse response) {
        BluetoothAdapter adapter = adapter();
        stopSearch();
        if (adapter != null && adapter.isEnabled()) {
            // The library reports only devices heard on the radio. This stub first reports each
            // simulated camera from SdkBle, with a fixed RSSI of -50, and only when an adapter is
            // present and enabled.
            for (String camera : SdkBle.cameras()) {
                main.post(() -> response.onDeviceFounded(new SearchResult(adapter.getRemoteDevice(camera), -50, SdkBle.advertisement(camera))));
            }
        }
        if (adapter == null || !adapter.isEnabled()) {
            response.onSearchCanceled();
            return;
        }
        searchResponse = response;
        scanCallback = (device, rssi, scanRecord) -> main.post(() -> response.onDeviceFounded(new SearchResult(device, rssi, scanRecord)));
        if (!adapter.startLeScan(scanCallback)) {
            scanCallback = null;
            searchResponse = null;
            response.onSearchCanceled();
            return;
        }
        response.onSearchStarted();
        main.postDelayed(searchEnd, request.duration);
    }

    private void finishSearch() {
        SearchResponse response = searchResponse;
        if (scanCallback != null && adapter() != null) {
            adapter().stopLeScan(scanCallback);
        }
        scanCallback = null;
        searchResponse = null;
        if (response != null) {
            response.onSearchStopped();
        }
    }

    /** Stops a running search, which then reports itself cancelled. */
    public void stopSearch() {
        main.removeCallbacks(searchEnd);
        SearchResponse response = searchResponse;
        if (scanCallback != null && adapter() != null) {
            adapter().stopLeScan(scanCallback);
        }
        scanCallback = null;
        searchResponse = null;
        if (response != null) {
            response.onSearchCanceled();
        }
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        BluetoothAdapter adapter = adapter();
        disconnect(mac);
        // A simulated camera address connects at once, with a profile that holds only the
        // provisioning service. The library would need a real device to answer over the radio.
        if (SdkBle.answers(mac)) {
            Connection camera = new Connection(mac, options, response);
            connections.put(mac, camera);
            List<BleGattService> services = new ArrayList<>();
            services.add(new BleGattService(SIMULATED_SERVICE));
            camera.answer(REQUEST_SUCCESS, new BleGattProfile(services));
            return;
        }
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            // With no adapter, or with an address the platform rejects, failure is reported only
            // after the whole connect timeout, and connectRetry is not applied.
            main.postDelayed(() -> response.onResponse(REQUEST_FAILED, null), options.connectTimeout);
            return;
        }
        Connection connection = new Connection(mac, options, response);
        connections.put(mac, connection);
        // Only connectRetry and connectTimeout are applied. Service discovery is neither retried
        // nor timed separately, so serviceDiscoverRetry and serviceDiscoverTimeout have no effect
        // here, unlike in the library.
        connection.open(adapter.getRemoteDevice(mac), options.connectRetry);
    }

    public void requestMtu(String mac, int mtu, BleMtuResponse response) {
        Connection connection = connections.get(mac);
        if (connection != null && SdkBle.answers(mac)) {
            main.post(() -> response.onResponse(REQUEST_SUCCESS, mtu));
            return;
        }
        if (connection == null || connection.gatt == null || !connection.gatt.requestMtu(mtu)) {
            response.onResponse(REQUEST_FAILED, null);
            return;
        }
        connection.mtuResponse = response;
    }

    public void enableNotify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        if (connections.containsKey(mac) && SdkBle.answers(mac)) {
            connections.get(mac).notifyResponses.put(character, response);
            response.onResponse(REQUEST_SUCCESS);
            return;
        }
        BluetoothGattCharacteristic characteristic = characteristic(mac, service, character);
        Connection connection = connections.get(mac);
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            response.onResponse(REQUEST_FAILED);
            return;
        }
        connection.notifyResponses.put(character, response);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            connection.gatt.writeDescriptor(descriptor);
        }
        // Success is reported on the calling thread as soon as the descriptor write is started,
        // without waiting for the device to confirm it, whereas the library answers after the
        // descriptor write completes.
        response.onResponse(REQUEST_SUCCESS);
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Connection camera = connections.get(mac);
        if (camera != null && SdkBle.answers(mac)) {
            // Writes to a simulated camera are gathered until SdkBle.packetLength reports a whole
            // packet. Each reply then goes to every notify response registered for that camera,
            // tagged with the written service and the fixed NOTIFY_CHARACTERISTIC, whichever
            // characteristic was enabled.
            camera.received.write(value, 0, value.length);
            byte[] sent = camera.received.toByteArray();
            main.post(() -> response.onResponse(REQUEST_SUCCESS));
            if (SdkBle.packetLength(sent) > 0 && sent.length >= SdkBle.packetLength(sent)) {
                camera.received.reset();
                for (byte[] reply : SdkBle.receive(mac, sent)) {
                    for (BleNotifyResponse notify : camera.notifyResponses.values()) {
                        main.post(() -> notify.onNotify(service, NOTIFY_CHARACTERISTIC, reply));
                    }
                }
            }
            return;
        }
        BluetoothGattCharacteristic characteristic = characteristic(mac, service, character);
        if (characteristic == null) {
            response.onResponse(REQUEST_FAILED);
            return;
        }
        Connection connection = connections.get(mac);
        characteristic.setValue(value);
        connection.writeResponses.put(character, response);
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            connection.writeResponses.remove(character);
            response.onResponse(REQUEST_FAILED);
        }
    }

    /** No status listener is ever added through this client, so there is none to remove. */
    public void removeConnectStatusListener(String mac, BleConnectStatusListener listener) {
    }

    public void disconnect(String mac) {
        Connection connection = connections.remove(mac);
        if (connection != null && connection.gatt != null) {
            connection.gatt.disconnect();
            connection.gatt.close();
        }
    }

    private BluetoothGattCharacteristic characteristic(String mac, UUID service, UUID character) {
        Connection connection = connections.get(mac);
        if (connection == null || connection.gatt == null) {
            return null;
        }
        BluetoothGattService gattService = connection.gatt.getService(service);
        return gattService != null ? gattService.getCharacteristic(character) : null;
    }

    /** One device's GATT connection and the responses that wait on it. */
    private class Connection extends BluetoothGattCallback {
        final String mac;
        final BleConnectOptions options;
        BleConnectResponse connectResponse;
        BluetoothGatt gatt;
        BleMtuResponse mtuResponse;
        final Map<UUID, BleNotifyResponse> notifyResponses = new HashMap<>();
        final Map<UUID, BleWriteResponse> writeResponses = new HashMap<>();
        /** What was written to a simulated camera and is not a whole packet yet. */
        final java.io.ByteArrayOutputStream received = new java.io.ByteArrayOutputStream();
        private int retriesLeft;
        private BluetoothDevice device;
        private final Runnable timeout = () -> failOrRetry();

        Connection(String mac, BleConnectOptions options, BleConnectResponse response) {
            this.mac = mac;
            this.options = options;
            this.connectResponse = response;
        }

        void open(BluetoothDevice device, int retries) {
            this.device = device;
            this.retriesLeft = retries;
            gatt = device.connectGatt(context, false, this);
            main.postDelayed(timeout, options.connectTimeout);
        }

        private void failOrRetry() {
            if (gatt != null) {
                gatt.close();
            }
            if (retriesLeft-- > 0 && connections.get(mac) == this) {
                gatt = device.connectGatt(context, false, this);
                main.postDelayed(timeout, options.connectTimeout);
            } else {
                answer(REQUEST_FAILED, null);
            }
        }

        private void answer(int code, BleGattProfile profile) {
            main.removeCallbacks(timeout);
            BleConnectResponse response = connectResponse;
            connectResponse = null;
            if (response != null) {
                main.post(() -> response.onResponse(code, profile));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (connectResponse != null) {
                main.removeCallbacks(timeout);
                main.post(this::failOrRetry);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                answer(REQUEST_FAILED, null);
                return;
            }
            List<BleGattService> services = new ArrayList<>();
            for (BluetoothGattService service : gatt.getServices()) {
                services.add(new BleGattService(service.getUuid()));
            }
            answer(REQUEST_SUCCESS, new BleGattProfile(services));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            BleMtuResponse response = mtuResponse;
            mtuResponse = null;
            if (response != null) {
                main.post(() -> response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, mtu));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BleNotifyResponse response = notifyResponses.get(characteristic.getUuid());
            byte[] value = characteristic.getValue();
            if (response != null) {
                main.post(() -> response.onNotify(characteristic.getService().getUuid(), characteristic.getUuid(), value));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleWriteResponse response = writeResponses.remove(characteristic.getUuid());
            if (response != null) {
                main.post(() -> response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED));
            }
        }
    }
}
