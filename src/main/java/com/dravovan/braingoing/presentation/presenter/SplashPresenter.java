/*
 * Delays one second, then routes the held view to home if it reports a logged-in user, otherwise
 * to login.
 */
package com.dravovan.braingoing.presentation.presenter;

import android.os.Handler;

import com.dravovan.braingoing.presentation.viewfeatures.SplashView;

public class SplashPresenter {
    private static final String TAG = SplashPresenter.class.getSimpleName();

    SplashView view;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    //延迟1s跳转
    public void start() {
        // The Handler binds to the calling thread's Looper, so start must run on a Looper thread.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                //判断用户是否在Tls中处于已登录状态
                if(view.isUserLogin()){
                    //如果已登录,跳转到主页
                    view.navToHome();
                }else{
                    //如果没有登录,跳转到登录页
                    view.navToLogin();
                }
            }

        }, 1000);

    }
}
