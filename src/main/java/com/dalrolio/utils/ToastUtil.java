package com.dalrolio.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 更加友好的Toast工具类
 */
public class ToastUtil {
    
    /**
     * One shared Toast, so quick repeated messages replace the visible text instead of queuing
     * behind each other.
     */
    private static Toast mToast;
    
    /**
     * 显示一个Toast
     * <P> 连续多次提示时复用同一个Toast</P>
     * @param mContext
     * @param mstr 显示内容
     */
    public static void show(String mstr,Context mContext){
        if (mToast==null) {
            // Uses the application context so the static field does not keep an activity alive.
            mToast = Toast.makeText(mContext.getApplicationContext(), mstr, Toast.LENGTH_SHORT);
        }else {
            // Later calls keep the first toast's duration; only the text changes.
            mToast.setText(mstr);
        }
        mToast.show();
    }
    
    
    /**
     * 显示一个Toast
     * @param mContext
     * @param mstr
     */
    public static void show(Context mContext, String mstr) {
        show(mstr, mContext);
    }
    
    /**
     * 显示一个Toast
     * @param mContext
     * @param resId 内容的资源id
     */
    public static void show(Context mContext, int resId) {
        show(resId, mContext);
    }
    
    /**
     * 显示一个Toast
     * @param resId 内容的资源id
     * @param mContext
     */
    public static void show(int resId,Context mContext){
        String msg = mContext.getResources().getString(resId);
        show(msg, mContext);
    }
    
    /**
     * 显示一个Toast
     * @param mContext
     * @param resStartId 语句开始
     * @param resEndId 语句结尾
     */
    public static void show(int resStartId,int resEndId, Context mContext){
        // The two strings are joined with no separator between them.
        String msg = mContext.getResources().getString(resStartId)+mContext.getResources().getString(resEndId);
        show(msg, mContext);
    }
}
