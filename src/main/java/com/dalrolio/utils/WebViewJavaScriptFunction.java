/*
 * Single-method callback that receives a tag string when it is invoked.
 */
package com.dalrolio.utils;

/**
 * js接口
 *
 */

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
