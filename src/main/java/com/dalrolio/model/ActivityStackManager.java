/*
 * Keeps a process-wide stack of open activities so they can be finished one at a time or all at
 * once; popAllActivity finishes the top entry repeatedly until the stack is empty.
 */
package com.dalrolio.model;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackManager 
{
	private static ActivityStackManager sInstance;
	private Stack<Activity> mStack;
	
	public static ActivityStackManager getInstance()
	{
		if(sInstance == null)
		{
			sInstance = new ActivityStackManager();
		}
		return sInstance;
	}
	
	public void pushActivity(Activity activity)
	{
		if(mStack == null)
		{
			mStack = new Stack<Activity>();
		}
		mStack.add(activity);
	}
	
	/**
	 * Finishes the activity and removes it wherever it sits in the stack; does nothing before the
	 * first push.
	 */
	public void popActivity(Activity activity)
	{
		if(mStack != null)
		{
			activity.finish();
			mStack.remove(activity);
		}
	}
	
	public Activity getTopActivity()
	{
		Activity activity = null;
		if(mStack != null && !mStack.isEmpty())
		{
			activity = mStack.lastElement();
		}
		return activity;
	}
	
	public void popAllActivity()
	{
		while(true)
		{
			Activity activity = getTopActivity();
			if(activity == null)
			{
				break;
			}
			popActivity(activity);
		}
	}
	
	public int size()
	{
		if(mStack != null)
		{
			return mStack.size();
		}
		return 0;
	}
}
