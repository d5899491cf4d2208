/*
 * Used by getTransQrCode, through the shared INSTANCE, to map each device to its SN text when the
 * list is joined.
 */
package com.sydevia.activity.localset.talnelio.viewmodel;

import com.lib.sdk.struct.SDBDeviceInfo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Maps a device to its serial number when the device list is joined. */
public final class SnExtractor extends Lambda<CharSequence> implements Function1<SDBDeviceInfo, CharSequence> {
    public static final SnExtractor INSTANCE = new SnExtractor();

    public SnExtractor() {
        // The 1 passed to Lambda is the arity, matching Function1's single argument.
        super(1);
    }

    @Override
    public final CharSequence invoke(SDBDeviceInfo device) {
        String sn = device.getSN();
        return sn;
    }
}
