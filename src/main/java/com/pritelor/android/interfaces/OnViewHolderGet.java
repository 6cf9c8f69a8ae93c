/*
 * Single callback that receives the position of a fetched view.
 */
package com.pritelor.android.interfaces;

public interface OnViewHolderGet {
    void onGetView(int position);
}
