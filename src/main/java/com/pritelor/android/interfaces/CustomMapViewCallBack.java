/*
 * Base callback with one empty setVisibility hook that subclasses override as needed.
 */
package com.pritelor.android.interfaces;

/**
 * 进行包装过的MapViewCallBack　,需要继承并且根据需求进行处理
 */
public class CustomMapViewCallBack {
    public void setVisibility(int visibility) {
    }
}
