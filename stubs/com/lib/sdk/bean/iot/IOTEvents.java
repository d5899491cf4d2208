// Stand-in for the vendor's device SDK: an alarm event of a sub-device (IoT sensor), with the
// members the app uses.
package com.lib.sdk.bean.iot;

import java.io.Serializable;

public class IOTEvents implements Serializable {
    public String devName;

    public String getDevName() {
        return devName;
    }
}
