/*
 * Derives encoder limits for one channel from capability and encode-config beans that callers must
 * store in the public fields first. Resolution masks come from the capability bean, pixel costs
 * come from the static tables, and rate checks are passed to DevSDK. Only element 0 of the
 * per-channel capability arrays is read. Apart from getImageSizeMask and checkSubResRate, a
 * missing bean throws instead of yielding a default.
 */
package app.playback;

import android.util.Log;

import com.lib.DevSDK;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.entity.ResolutionInfo;
import com.mobile.main.DataCenter;

import java.util.List;

import convert.ByteConverter;

public class EncodeSettings
{
    public SystemInfoBean systemInfo;
    public NetCommon netCommon;
    public EncodeCapabilityBean encodeCapability;
    public List<RecordParamBean> recordParams;
    public RecordParamBean recordParam;
    public SimplifyEncodeBean mainEncode;
    public HandleConfigData<Object> handleConfig;
    public List<SimplifyEncodeBean> simplifyEncodes;
    public static int channelLimit;

    static {
        EncodeSettings.channelLimit = 33;
    }

    /**
     * Costs the resolution as its pixels times the ExtraFormat frame rate. Index 0 at 25 fps
     * subtracts 405504 × 25 = 10137600, and the result may go negative.
     */
    public int calcRemainingRate(final int totalRate, final int resolution) {
        return totalRate - this.getResolutionPixels(resolution) * this.mainEncode.ExtraFormat.Video.FPS;
    }

    public long getImageSizeMask() {
        try {
            // A missing bean gives 0, and an empty array inside it throws into the catch, which
            // also gives 0.
            if (this.encodeCapability == null) {
                return 0L;
            }
            long mask;
            // fall back to the first encoder's mask when no per-channel mask is given
            if ((mask = ByteConverter.hexToInt(this.encodeCapability.ImageSizePerChannel[0])) == 0L) {
                mask = ByteConverter.hexToInt(this.encodeCapability.EncodeInfo.get(0).ResolutionMask);
            }
            return mask;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0L;
        }
    }

    /**
     * Keeps each of bits 0..20 set in resolutionMask whose pixels × fps fits within maxPower. For
     * example, mask 0b1001 with fps 25 and maxPower 5000000 drops bit 0 (10137600) and keeps bit 3
     * (101376 × 25 = 2534400), giving 8.
     */
    public int filterSupportedRes(final int maxPower, final int fps, final long resolutionMask) {
        int result = 0;
        for (int i = 0; i <= 20; ++i) {
            final int bit = 1 << i;
            if (0L != (bit & resolutionMask) && this.getResolutionPixels(i) * fps <= maxPower) {
                result |= bit;
            }
        }
        return result;
    }

    /**
     * Indexes outside 0..20, negatives included, fall back to entry 0 instead of throwing.
     */
    public int getResolutionPixels(final int index) {
        if (index >= 0 && index <= 20) {
            return EncodeSettings.RESOLUTION_PIXELS[index];
        }
        return EncodeSettings.RESOLUTION_PIXELS[0];
    }

    /**
     * Falls back to the first combined-encode mask when channel 0's extended mask for this index
     * is 0. The (int) cast keeps only the low 32 bits before the value is widened back to long.
     */
    public long getExResolutionMask(final int index) {
        long mask;
        if ((mask = ByteConverter.hexToInt(this.encodeCapability.ExImageSizePerChannelEx[0][index])) == 0L) {
            mask = ByteConverter.hexToInt(this.encodeCapability.CombEncodeInfo.get(0).ResolutionMask);
        }
        return (int)mask;
    }

    /**
     * Overwrites the first six slots of params with channel 0's encode power, its extended mask
     * for resolution, resolution itself, the main frame rate, and the ExtraFormat resolution index
     * and frame rate. A positive DevSDK.CheckSubResRate result means true, and any exception gives
     * false with params partly filled.
     */
    public boolean checkSubResRate(final int[] params, final int resolution) {
        if (params == null || params.length < 6) {
            return false;
        }
        boolean result;
        try {
            params[0] = ByteConverter.hexToInt(this.encodeCapability.MaxEncodePowerPerChannel[0]);
            params[1] = ByteConverter.hexToInt(this.encodeCapability.ExImageSizePerChannelEx[0][resolution]);
            params[2] = resolution;
            params[3] = this.mainEncode.MainFormat.Video.FPS;
            params[4] = ResolutionInfo.GetIndex(this.mainEncode.ExtraFormat.Video.Resolution);
            params[5] = this.mainEncode.ExtraFormat.Video.FPS;
            return DevSDK.CheckSubResRate(params) > 0;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Matches the main format's Compression string exactly, so any other spelling yields -1.
     */
    public int getCompressionCode(final String compression) {
        if (this.mainEncode.MainFormat.Video.Compression.equals("H.264")) {
            return 7;
        }
        if (this.mainEncode.MainFormat.Video.Compression.equals("H.265")) {
            return 8;
        }
        return -1;
    }

    public int getMainMaxRate(int mainRes) {
        // Negative indexes are clamped to 0 so the array lookup below cannot go below the start.
        if (mainRes < 0) {
            mainRes = 0;
        }
        final int maxEncPower = ByteConverter.hexToInt(this.encodeCapability.MaxEncodePowerPerChannel[0]);
        final int supportResMask = ByteConverter.hexToInt(this.encodeCapability.ExImageSizePerChannelEx[0][mainRes]);
        Log.d("ccy", "maxEncPower = " + maxEncPower + "=== supportResMask" + supportResMask + "== mainRes" + mainRes);
        return DevSDK.GetMainMaxRateEx(maxEncPower, supportResMask, mainRes, 0, this.mainEncode.ExtraFormat.Video.FPS);
    }

    /**
     * An unrecognised compression passes -1 on to DevSDK.
     */
    public int getDefaultBitRate(final int resolution, final int quality) {
        return DevSDK.GetDefaultBitRate(this.getCompressionCode(this.mainEncode.MainFormat.Video.Compression), resolution, quality, this.mainEncode.MainFormat.Video.GOP, this.mainEncode.MainFormat.Video.FPS, 0, DataCenter.getInstance().getServerPort());
    }

    /**
     * Parallel tables: entry i of the names, pixel counts and aspect ratios all describe
     * resolution index i.
     */
    public static final String[] RESOLUTION_NAMES;
    public static final int[] RESOLUTION_PIXELS;
    public static final float[] RESOLUTION_ASPECTS;

    static {
        RESOLUTION_NAMES = new String[] { "D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1", "960H", "720P", "1_3M", "UXGA ", "1080P", "WUXGA", "2_5M", "3M", "5M", "1080N", "4M", "6M", "8M", "12M", "4K", "720N", "WSVGA", "NHD", "3M_N", "4M_N", "5M_N", "4K_N" };
        RESOLUTION_PIXELS = new int[] { 405504, 202752, 202752, 101376, 25344, 307200, 76800, 230400, 20480, 46080, 534528, 921600, 1228800, 1920000, 2073600, 2304000, 2635776, 3145728, 4915200, 1019520, 3686400, 6291456, 7990272, 12000000, 8294400, 460800, 589824, 230400, 1572864, 1843200, 2457600, 4147200 };
        RESOLUTION_ASPECTS = new float[] { 1.2222222f, 2.4444444f, 0.6111111f, 1.2222222f, 1.2222222f, 1.3333334f, 1.3333334f, 1.0f, 1.25f, 1.25f, 1.6111112f, 1.7777778f, 1.3333334f, 1.3333334f, 1.7777778f, 1.6f, 1.3295455f, 1.3333334f, 1.3333334f, 0.8888889f, 1.768421f, 1.5f, 1.3333334f, 1.3333334f, 1.7777778f, 0.8888889f, 1.7777778f, 1.7777778f, 0.6666667f, 0.8888889f, 0.6666667f, 0.8888889f };
    }
}
