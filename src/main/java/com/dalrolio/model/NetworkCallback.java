/*
 * Receives the result of a server request as either a success or a failure.
 */
package com.dalrolio.model;

import com.dalrolio.base.BaseResponse;

public interface NetworkCallback 
{
	public void onSuccess(String transaction, BaseResponse response);
	
	public void onFailed(String transaction, BaseResponse response);
}
