package com.lorreria.boli.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment that loads its data lazily: isVisible follows whether the user can see it (as a
 * ViewPager page), and each change of visibility calls lazyLoad, which decides whether to load.
 */
public abstract class BaseFragment extends Fragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		lazyLoad();
	}

	protected abstract void lazyLoad();
}
