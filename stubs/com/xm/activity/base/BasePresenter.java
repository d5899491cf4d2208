package com.xm.activity.base;

public class BasePresenter {
}
