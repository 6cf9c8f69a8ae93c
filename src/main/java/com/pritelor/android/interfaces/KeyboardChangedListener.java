/*
 * Listener told when the keyboard is shown, with a height, or hidden.
 */
package com.pritelor.android.interfaces;

public interface KeyboardChangedListener {
    void onKeyboardShown(int height);
    void onKeyboardHidden();
}
