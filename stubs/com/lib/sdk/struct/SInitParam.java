// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.struct;

public class SInitParam {
    public int st_0_nAppType;
    public int st_1_nSource;
    public Object st_2_language;
}
