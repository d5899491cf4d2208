package com.xm.device.idr.entity;

public class DaoMaster {
}
