// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.tour;

public class TourState implements java.io.Serializable {
    public static com.lib.sdk.bean.tour.TourState IDLE;
}
