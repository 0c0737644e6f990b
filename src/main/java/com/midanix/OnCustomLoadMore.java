/*
 * Callback with one method that takes no arguments and returns nothing.
 */
package com.midanix;

public interface OnCustomLoadMore {
    void onLoadMore();
}
