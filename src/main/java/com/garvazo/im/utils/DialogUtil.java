/*
 * Builds a progress dialog that shows the given text and returns it as a plain Dialog, so callers
 * never need the CustomProgressDialog type.
 */
package com.garvazo.im.utils;

import android.app.Dialog;
import android.content.Context;

import com.garvazo.im.ui.view.dialog.CustomProgressDialog;

public class DialogUtil {
	  /** 
     * 初始化圆形进度对话框
     * 
     * @param context 上下文
     * @param content 对话框显示内容
     */  
	  public static Dialog createProgressDialog(Context context, String content) {  
          return new CustomProgressDialog(context, content);  
	  }
}
