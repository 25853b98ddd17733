/*
 * Keeps the signed-in user for the process, reloading it from the saved last-user record whenever
 * its session id is empty.
 */
package com.dalrolio.model;

import android.content.Context;

import com.dalrolio.model.entity.UserInfo;
import com.dalrolio.utils.Utils;

public class UserManager 
{
	private static UserManager sInstance = null;
	private Context mContext;
	private UserInfo mLoginUser = new UserInfo();

	private UserManager() 
	{
		
	}
	
	public void setmContext(Context context)
	{
		mContext = context;
	}
	
	public static UserManager getInstance()
	{
		if(sInstance == null)
		{
			sInstance = new UserManager();
		}
		return sInstance;
	}
	
	/**
	 * Drops the singleton, so the next getInstance builds a fresh one with an empty user and no
	 * Context.
	 */
	public static void clear()
	{
		sInstance = null;
	}
	
	/**
	 * 获取登录的用户信息
	 */
	public UserInfo getLoginUser()
	{
		// 为空再重新读取文件信息
		if(mLoginUser.getSessionId() == null || mLoginUser.getSessionId().isEmpty())
		{
			// Uses the Context from setmContext, which must be set before this reload runs.
			String userJson = Utils.getLastUser(mContext);
			if(userJson != null && !userJson.isEmpty())
				mLoginUser.parseUser(userJson);
		}
		return mLoginUser;
	}
	
	public void setLoginUser(UserInfo loginUser)
	{
		mLoginUser = loginUser;
	}
	
	public String getLoginUsername(Context context)
	{
		// Reads a preference file directly, independent of the cached user.
		return context.getSharedPreferences("okingcrm", Context.MODE_PRIVATE).getString("user_name", "");
	}
}
