/*
 * Per-message view told when its sending state changes among three statuses.
 */
package com.dravovan.braingoing.presentation.viewfeatures;

public interface MessageView {
    enum Status{
        NORMAL,
        SENDING,
        ERROR
    }

    void onStatusChange(Status status);
}
