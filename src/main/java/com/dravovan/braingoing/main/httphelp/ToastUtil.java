package com.dravovan.braingoing.main.httphelp;

/** The app's name for com.garvazo.im.utils.ToastUtil: show(Context, String). */
public class ToastUtil extends com.garvazo.im.utils.ToastUtil {
}
