/*
 * Splash screen contract: report login state and navigate to login or home.
 */
package com.dravovan.braingoing.presentation.viewfeatures;

public interface SplashView extends MvpView{
    boolean isUserLogin();
    void navToLogin();
    void navToHome();
}
