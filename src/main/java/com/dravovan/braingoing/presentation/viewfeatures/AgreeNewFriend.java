/*
 * View contract with one callback for moving to a profile screen.
 */
package com.dravovan.braingoing.presentation.viewfeatures;

public interface AgreeNewFriend extends MvpView {
    void jumpIntoProfileActicity();
}
