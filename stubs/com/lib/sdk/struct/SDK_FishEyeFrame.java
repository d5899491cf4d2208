// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** The base of the lens parameters a fish-eye or multi-lens stream reports with its frames. */
public class SDK_FishEyeFrame {
}
