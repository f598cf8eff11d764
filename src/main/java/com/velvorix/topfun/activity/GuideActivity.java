/*
 * Fills a ViewPager with one ImageFragment per drawable in PAGES, in array order, and finishes the
 * screen when onClick is called from any view.
 */
package com.velvorix.topfun.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velvorix.topfun.R;

/**
 * 首次启动的引导页，每页一个 ImageFragment；最后一页的"进入"结束引导
 */
public class GuideActivity extends FragmentActivity {

	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Only the last position, 2 with the three drawables here, passes true, so only
				// that page is told it is the final one.
				return ImageFragment.instance(PAGES[position], position == PAGES.length - 1);
			}

			@Override
			public int getCount() {
				return PAGES.length;
			}
		});
	}

	public void onClick(View v) {
		finish();
	}
}
