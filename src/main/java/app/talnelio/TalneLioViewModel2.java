/*
 * Holds the state of a device-transfer screen as a set of MutableLiveData holders, one for each kind of
 * transfer data, plus the list of devices being handled. Each holder is created once, either at
 * its declaration or in the constructor, and the getters return those same instances, so callers
 * share them with the view model. The constructor also registers this object with FunSDK and keeps
 * the returned id. syncDevices passes the device list to DataCenter as its online list.
 */
package app.talnelio;

import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.localset.talnelio.data.DevCanTransBean;
import com.sydevia.activity.localset.talnelio.data.DevTransCancelBean;
import com.sydevia.activity.localset.talnelio.data.DevTransInfo;
import com.sydevia.activity.localset.talnelio.data.DevTransResultBean;
import com.sydevia.activity.localset.talnelio.data.ReceiveUserInfo;
import com.sydevia.activity.localset.talnelio.data.TransQrCodeBean;

import kotlin.jvm.internal.DefaultConstructorMarker;

import base.ViewModelBase;

import java.util.ArrayList;
import java.util.List;

import kotlin.NotImplementedError;

public final class TalneLioViewModel2 extends ViewModelBase implements IFunSDKResult {
    /**
     * Set to an empty list in the constructor and never reassigned here; syncDevices passes this
     * list to DataCenter.
     */
    public ArrayList<SDBDeviceInfo> devices;
    public final MutableLiveData<Boolean> transferStartLive;
    public final MutableLiveData<Boolean> transferDoneLive;
    /**
     * canTransLive and transInfoLive are built at declaration and the rest in the constructor, so
     * every holder is non-null once construction ends.
     */
    public final MutableLiveData<List<DevCanTransBean>> canTransLive = new MutableLiveData<>();
    public final MutableLiveData<Boolean> cancelStatusLive;
    public final MutableLiveData<ReceiveUserInfo> receiverLive;
    /**
     * qrCodeLive and transResultLive have no getter and are reached only through their public
     * fields.
     */
    public final MutableLiveData<TransQrCodeBean> qrCodeLive;
    public final MutableLiveData<List<DevTransCancelBean>> cancelBeansLive;
    public final MutableLiveData<DevTransInfo> transInfoLive = new MutableLiveData<>();
    public final MutableLiveData<List<DevTransResultBean>> transResultLive;
    public final MutableLiveData<Integer> indexLive;
    /**
     * Starts at 0 and is passed to FunSDK.GetId in the constructor, which replaces it with the id
     * that FunSDK returns.
     */
    public int funSdkHandle = 0;

    /**
     * A single shared Companion, built through the marker constructor, which only delegates to the
     * no-argument constructor.
     */
    public static final TalneLioViewModel2.Companion companion = new TalneLioViewModel2.Companion((DefaultConstructorMarker)null);

    public final MutableLiveData<List<DevTransCancelBean>> getCancelBeansLive() {
        return this.cancelBeansLive;
    }

    public final MutableLiveData<DevTransInfo> getTransInfoLive() {
        return this.transInfoLive;
    }

    public final MutableLiveData<List<DevCanTransBean>> getCanTransLive() {
        return this.canTransLive;
    }

    /**
     * Returns transferStartLive; the getter name differs from the field name.
     */
    public final MutableLiveData<Boolean> getTransStartLive() {
        return this.transferStartLive;
    }

    public final ArrayList<SDBDeviceInfo> getDevices() {
        return this.devices;
    }

    public final MutableLiveData<Boolean> getTransDoneLive() {
        return this.transferDoneLive;
    }

    public final MutableLiveData<Boolean> getCancelStatusLive() {
        return this.cancelStatusLive;
    }

    public final MutableLiveData<ReceiveUserInfo> getReceiverLive() {
        return this.receiverLive;
    }

    public final MutableLiveData<Integer> getIndexLive() {
        return this.indexLive;
    }

    /**
     * Nothing here calls this automatically, so changes to devices reach DataCenter only when this
     * method runs.
     */
    public final void syncDevices() {
        DataCenter.getInstance().setOnlineDeviceList(this.devices);
    }

    public TalneLioViewModel2() {
        this.devices = new ArrayList();
        this.transferStartLive = new MutableLiveData();
        this.transferDoneLive = new MutableLiveData();
        this.cancelStatusLive = new MutableLiveData();
        this.receiverLive = new MutableLiveData();
        this.qrCodeLive = new MutableLiveData();
        this.cancelBeansLive = new MutableLiveData();
        this.transResultLive = new MutableLiveData();
        this.indexLive = new MutableLiveData();
        // Registers this object as a FunSDK result handler and stores the returned id in
        // funSdkHandle.
        funSdkHandle = FunSDK.GetId(funSdkHandle, this);
    }

    @Override
    public void onCleared() {
        FunSDK.UnRegUser(funSdkHandle);
        super.onCleared();
    }


    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    @Override
    public int OnFunSDKResult(Message msgParam, MsgContent msgContent) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }
}
