// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** Lens state of one view of a multi-view device. */
public class MultiLensV2Param extends SDK_FishEyeFrame {
    public byte st_1_sensorMain;
    public byte st_2_sensorExtra;
    public byte st_3_scaleStream;
    public float st_4_times;
    public int st_5_viewId;
}
