/*
 * Receives a status with the remote settings, or an error message.
 */
package com.norlevan.interfaces;

import com.norlevan.utility.RemoteModel;

public interface RemoteCallback {
    void onComplete(String status, RemoteModel remoteModel);

    void onError(String error);
}
