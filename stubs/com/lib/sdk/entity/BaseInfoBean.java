// Stand-in for the vendor's device SDK: an AI detection alarm config bean (a detection alarm with
// a sensitivity), with the members the app uses.
package com.lib.sdk.entity;

import com.lib.sdk.bean.AlarmInfoBean;

public class BaseInfoBean extends AlarmInfoBean {
    public int Sensitivity;
}
