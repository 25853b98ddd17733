/*
 * Switches a content container between a fixed list of fragments in response to a NavigationBar.
 * The constructor adds the fragment at index 0. Each selection maps the checked view's id to its
 * child index in the bar, and that index also picks from the fragment list. showFragment then adds
 * the chosen fragment if needed, shows it, hides every other fragment in the activity and removes
 * those outside the list, all in one transaction.
 */
package com.dalrolio.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalrolio.base.BaseFragment;
import com.dalrolio.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentManager implements NavigationBar.OnCheckedChangeListener
{
	/**
	 * These index the fragment list, whose order must match the bar's children; only HOME_PAGE_ID
	 * is used here.
	 */
	public static final int HOME_PAGE_ID = 0;
	public static final int WORKBENCH_ID = 1;
	public static final int TASK_ID = 2;
	public static final int MESSAGE_ID = 3;
	public static final int MTSELF_ID = 4;
	
	private List<BaseFragment> mBaseFragments;
	private FragmentActivity mFragmentActivity;
	private int mFragmentContentId;
	private BaseFragment mCurrentFragment;
	/**
	 * Used as the chosen index when no child of the bar has the checked id.
	 */
	private int mCurrentTab = 0;

	public BaseFragmentManager(FragmentActivity fragmentActivity,
			List<BaseFragment> baseFragments, int fragmentContentId)
	{
		mFragmentActivity = fragmentActivity;
		mBaseFragments = baseFragments;
		mFragmentContentId = fragmentContentId;
		FragmentTransaction transaction = fragmentActivity
				.getSupportFragmentManager().beginTransaction();
		transaction.add(fragmentContentId, baseFragments.get(HOME_PAGE_ID));
		transaction.commitAllowingStateLoss();
		mCurrentFragment = baseFragments.get(HOME_PAGE_ID);
	}

	public BaseFragmentManager(FragmentActivity fragmentActivity, List<BaseFragment> baseFragments,
			int fragmentContentId, NavigationBar navigationBar) 
	{
		mFragmentActivity = fragmentActivity;
		mBaseFragments = baseFragments;
		mFragmentContentId = fragmentContentId;
		FragmentTransaction transaction = fragmentActivity
				.getSupportFragmentManager().beginTransaction();
		transaction.add(fragmentContentId, baseFragments.get(HOME_PAGE_ID));
		transaction.commitAllowingStateLoss();
		mCurrentFragment = baseFragments.get(HOME_PAGE_ID);

		navigationBar.setChecked(HOME_PAGE_ID);
		navigationBar.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(NavigationBar navigationBar, int checkedId)
	{
		int checkIndex = mCurrentTab;
		int count = navigationBar.getChildCount();
		for (int i = 0; i < count; ++i)
		{
			View view = navigationBar.getChildAt(i);
			// If two children share the id the last one wins, since the loop keeps scanning.
			if (view.getId() == checkedId)
			{
				checkIndex = i;
			}
		}
		BaseFragment baseFragment = mBaseFragments.get(checkIndex);
		showFragment(baseFragment, checkIndex);
	}

	private void showFragment(final BaseFragment baseFragment, final int checkIndex) 
	{
		FragmentTransaction transaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
		// Adds only a fragment not yet in the manager; the current one is already added, so
		// reselecting its tab just shows it again.
		if (mCurrentFragment != baseFragment && !baseFragment.isAdded()) 
		{
			transaction.add(mFragmentContentId, baseFragment);
		}

		// show the chosen fragment, hide the others and drop those not managed here
		List<Fragment> fragments = mFragmentActivity.getSupportFragmentManager().getFragments();
		List<Fragment> removeFragments = new ArrayList<Fragment>();
		for (int i = 0, count = fragments.size(); i < count; ++i) 
		{
			Fragment fragment = fragments.get(i);
			if (fragment == baseFragment) {
				transaction.show(baseFragment);
			} else if (fragment != null) 
			{
				transaction.hide(fragment);
				// Any fragment the activity holds that is not in the list is removed as well as
				// hidden.
				if (!findFragment(fragment)) 
				{
					removeFragments.add(fragment);
				}
			}
		}
		
		for (int i = 0, count = removeFragments.size(); i < count; ++i) 
		{
			Fragment fragment = removeFragments.get(i);
			if (fragment != null) 
			{
				transaction.remove(fragment);
			}
		}
		removeFragments.clear();

		mCurrentTab = checkIndex;
		mCurrentFragment = baseFragment;
		// Called before the commit, so the transaction showing the fragment has not been applied
		// yet.
		mCurrentFragment.onFragementChoosed();
		transaction.commitAllowingStateLoss();
	}

	private boolean findFragment(Fragment fragment) 
	{
		if (fragment != null) 
		{
			for (int i = 0, count = mBaseFragments.size(); i < count; ++i) 
			{
				if (fragment == mBaseFragments.get(i)) 
				{
					return true;
				}
			}
			return false;
		}
		// Null counts as found, so nulls are never queued for removal.
		return true;
	}
}
