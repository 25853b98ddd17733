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
     * @param context
     * @param text 显示内容
     */
    public static void show(String text,Context context){
        if (mToast==null) {
            // Uses the application context so the static field does not keep an activity alive.
            mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        }else {
            // Later calls keep the first toast's duration; only the text changes.
            mToast.setText(text);
        }
        mToast.show();
    }
    
    
    /**
     * 显示一个Toast
     * @param context
     * @param text
     */
    public static void show(Context context, String text) {
        show(text, context);
    }
    
    /**
     * 显示一个Toast
     * @param context
     * @param resId 内容的资源id
     */
    public static void show(Context context, int resId) {
        show(resId, context);
    }
    
    /**
     * 显示一个Toast
     * @param resId 内容的资源id
     * @param context
     */
    public static void show(int resId,Context context){
        show(context.getResources().getString(resId), context);
    }
    
    /**
     * 显示一个Toast
     * @param context
     * @param resStartId 语句开始
     * @param resEndId 语句结尾
     */
    public static void show(int resStartId,int resEndId, Context context){
        // The two strings are joined with no separator between them.
        String msg = context.getResources().getString(resStartId)+context.getResources().getString(resEndId);
        show(msg, context);
    }
}
