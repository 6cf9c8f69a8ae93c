/*
 * Declares a model type that has no fields, methods or parcel support.
 */
package com.pritelor.android.model;

public class MyFavoriteBean {
}
