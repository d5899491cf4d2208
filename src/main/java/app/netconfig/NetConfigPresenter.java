/*
 * Reads and writes a device's network settings through FunSDK as a chained sequence of three
 * configs, NetCommon, NetDNS and NetDHCP, and holds the parsed objects so a screen can display and
 * edit them. loadNetCommon starts the read chain, and each successful read result in
 * OnFunSDKResult requests the next config. saveNetCommon starts the matching write chain. The
 * getters and setters work on the held objects in place, so a load must finish before edits or a
 * save mean anything. Load and save outcomes reach the NetConfigListener once, at the end of a
 * chain or on the first error.
 */
package app.netconfig;

import android.os.Message;

import app.base.FunSdkHandlerBase;
import convert.ByteConverter;
import app.ui.ErrorHandler;
import app.ip.IpAddressUtils;
import app.netui.NetConfigListener;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.NetDhcp;
import com.lib.sdk.bean.NetDns;
import com.lib.sdk.bean.StringUtils;

import java.util.ArrayList;

public class NetConfigPresenter extends FunSdkHandlerBase {

    /**
     * Shared state filled by the read chain and sent back by the write chain; all four fields are
     * public and may be replaced or read from outside.
     */
    public NetConfigListener listener;
    public NetCommon netCommon;
    public NetDns netDns;
    public ArrayList<NetDhcp> dhcpList;

    public NetConfigPresenter(NetConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Dispatches FunSDK results by msg.what and uses msgContent.str, the config name, to tell
     * which step of a chain finished. Any exception in parsing or dispatch is printed and
     * swallowed, and the method always returns 0.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        try {
            switch (msg.what) {
                // Result of reading a config: NetCommon, then NetDNS, then NetDHCP are loaded in turn
                case 5128:
                    // A negative arg1 is an SDK error code; zero or above means the step
                    // succeeded.
                    if (msg.arg1 >= 0) {
                        if (StringUtils.contrast(msgContent.str, "NetWork.NetCommon")) {
                            HandleConfigData<NetCommon> configData = new HandleConfigData<>();
                            if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetCommon.class)) {
                                netCommon = configData.getObj();
                                // The next request is sent only when the NetCommon JSON parsed, so
                                // a parse failure stops the chain and reports load failure.
                                FunSDK.DevGetConfigByJson(userId, getDevId(), "NetWork.NetDNS", 1024, -1, 8000, 0);
                            } else if (listener != null) {
                                listener.onLoadResult(false);
                            }
                        } else if (StringUtils.contrast(msgContent.str, "NetWork.NetDNS")) {
                            HandleConfigData<NetDns> configData = new HandleConfigData<>();
                            if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetDns.class)) {
                                netDns = configData.getObj();
                                FunSDK.DevGetConfigByJson(userId, getDevId(), "NetWork.NetDHCP", 1024, -1, 8000, 0);
                            } else if (listener != null) {
                                listener.onLoadResult(false);
                            }
                        } else if (StringUtils.contrast(msgContent.str, "NetWork.NetDHCP")) {
                            HandleConfigData<ArrayList<NetDhcp>> configData = new HandleConfigData<>();
                            if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetDhcp.class)) {
                                // The DHCP config is read as a list; the listener is told true
                                // whether or not this parse succeeded, and dhcpList then keeps its
                                // previous value.
                                dhcpList = configData.getObj();
                            }
                            if (listener != null) {
                                listener.onLoadResult(true);
                            }
                        }
                    } else {
                        // Any failed read shows the error and reports load failure, whichever
                        // config in the chain it was.
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                        if (listener != null) {
                            listener.onLoadResult(false);
                        }
                    }
                    break;
                // Result of writing a config: NetCommon, then NetDNS, then NetDHCP are saved in turn
                case 5129:
                    if (msg.arg1 >= 0) {
                        if (StringUtils.contrast(msgContent.str, "NetWork.NetCommon")) {
                            // The write chain moves on only if the matching object was loaded;
                            // otherwise it stops here and reports save failure.
                            if (netDns != null) {
                                FunSDK.DevSetConfigByJson(userId, getDevId(), "NetWork.NetDNS",
                                        HandleConfigData.getSendData("NetWork.NetDNS", "0x08", netDns),
                                        -1, 8000, 0);
                            } else if (listener != null) {
                                listener.onSaveResult(false);
                            }
                        } else if (StringUtils.contrast(msgContent.str, "NetWork.NetDNS")) {
                            // Same non-empty check as isDhcpEnabled, since only the first DHCP
                            // entry is ever edited.
                            if (dhcpList != null && dhcpList.size() > 0 && dhcpList.get(0) != null) {
                                FunSDK.DevSetConfigByJson(userId, getDevId(), "NetWork.NetDHCP",
                                        HandleConfigData.getSendData("NetWork.NetDHCP", "0x08", dhcpList),
                                        -1, 8000, 0);
                            } else if (listener != null) {
                                listener.onSaveResult(false);
                            }
                        } else if (StringUtils.contrast(msgContent.str, "NetWork.NetDHCP")) {
                            // Reaching the NetDHCP write result means all three writes succeeded
                            // in order.
                            if (listener != null) {
                                listener.onSaveResult(true);
                            }
                        }
                    } else {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                        if (listener != null) {
                            listener.onSaveResult(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Entry point of the read chain; NetDNS and NetDHCP are requested later from OnFunSDKResult,
     * not here.
     */
    public void loadNetCommon() {
        FunSDK.DevGetConfigByJson(userId, getDevId(), "NetWork.NetCommon", 1024, -1, 8000, 0);
    }

    /**
     * The address getters return an empty string until the matching config has loaded and pass
     * stored values through IpAddressUtils.formatIp.
     */
    public String getDnsAddress() {
        if (netDns != null) {
            return IpAddressUtils.formatIp(netDns.getAddress());
        }
        return "";
    }

    public String getGateway() {
        if (netCommon != null) {
            return IpAddressUtils.formatIp(netCommon.getGateWay());
        }
        return "";
    }

    public String getHostIp() {
        if (netCommon != null) {
            return IpAddressUtils.formatIp(netCommon.getHostIp());
        }
        return "";
    }

    public String getMac() {
        if (netCommon != null) {
            return netCommon.getMAC();
        }
        return "";
    }

    public String getSpareDns() {
        if (netDns != null) {
            return IpAddressUtils.formatIp(netDns.getSpareAddress());
        }
        return "";
    }

    public String getSubnetMask() {
        if (netCommon != null) {
            return IpAddressUtils.formatIp(netCommon.getSubMask());
        }
        return "";
    }

    /**
     * Reads only the first DHCP entry; returns false when nothing has loaded, the list is empty,
     * or its first element is null.
     */
    public boolean isDhcpEnabled() {
        if (dhcpList != null && dhcpList.size() > 0 && dhcpList.get(0) != null) {
            return dhcpList.get(0).isEnable();
        }
        return false;
    }

    /**
     * With no loaded NetCommon the save fails at once through the listener, since the chain has
     * nothing to start from.
     */
    public void saveNetCommon() {
        if (netCommon != null) {
            FunSDK.DevSetConfigByJson(userId, getDevId(), "NetWork.NetCommon",
                    HandleConfigData.getSendData("NetWork.NetCommon", "0x08", netCommon),
                    -1, 8000, 0);
        } else {
            if (listener != null) {
                listener.onSaveResult(false);
            }
        }
    }

    /**
     * The setters parse text with IpAddressUtils.parseIp and change the loaded object in place;
     * before a load they do nothing and the value is dropped.
     */
    public void setDnsAddress(String str) {
        if (netDns != null) {
            netDns.setAddress(IpAddressUtils.parseIp(str));
        }
    }

    public void setDhcpEnabled(boolean enable) {
        if (dhcpList != null && dhcpList.size() > 0 && dhcpList.get(0) != null) {
            dhcpList.get(0).setEnable(enable);
        }
    }

    public void setGateway(String str) {
        if (netCommon != null) {
            netCommon.setGateWay(IpAddressUtils.parseIp(str));
        }
    }

    public void setHostIp(String str) {
        if (netCommon != null) {
            netCommon.setHostIp(IpAddressUtils.parseIp(str));
        }
    }

    public void setMac(String str) {
        if (netCommon != null) {
            netCommon.setMAC(str);
        }
    }

    public void setSpareDns(String str) {
        if (netDns != null) {
            netDns.setSpareAddress(IpAddressUtils.parseIp(str));
        }
    }

    public void setSubnetMask(String str) {
        if (netCommon != null) {
            netCommon.setSubMask(IpAddressUtils.parseIp(str));
        }
    }
}
