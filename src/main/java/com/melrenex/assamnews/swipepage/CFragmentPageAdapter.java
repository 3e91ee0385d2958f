package com.melrenex.assamnews.swipepage;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over the pages a news screen builds; a null list has no pages.
 */
@SuppressWarnings("deprecation")
public class CFragmentPageAdapter extends FragmentStatePagerAdapter
{
	private List<Fragment> fragments;

	public CFragmentPageAdapter(FragmentManager fragmentManager, List<Fragment> fragments)
	{
		super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return (fragments == null) ? 0 : fragments.size();
	}
}
