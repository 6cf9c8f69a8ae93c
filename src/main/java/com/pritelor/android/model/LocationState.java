/*
 * Names five states that a location result can be in.
 */
package com.pritelor.android.model;

public enum LocationState {
    Success, Error, Loading,OutOfChina, PermissionDenied
}
