// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.tour;

public class PTZTourBean implements java.io.Serializable {
    public java.util.List<com.lib.sdk.bean.tour.TourBean> Tour = new java.util.ArrayList<>();
    public int Id;
}
