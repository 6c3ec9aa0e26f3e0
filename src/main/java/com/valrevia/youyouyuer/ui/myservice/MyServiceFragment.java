/*
 * Hosts the four "my service" pages in a ViewPager, with a row of four tab labels above them.
 * tabIds and pages match by index, so tab i opens page i. A tap on a tab moves the pager. A page
 * change, whether from a swipe or a tap, recolours the tabs through selectTab.
 */
package com.valrevia.youyouyuer.ui.myservice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.R;

/**
 * 我的服务：当前服务、我的医生、历史服务、复诊四个页面
 */
public class MyServiceFragment extends Fragment {

	@ViewInject(R.id.fragment_myservice_page_vp)
	private ViewPager viewPager;

	/**
	 * The order here must match pages. Index i of both arrays is the same tab.
	 */
	private final int[] tabIds = { R.id.fragment_myservice_top_tab_current_service,
			R.id.fragment_myservice_top_tab_my_doctor, R.id.fragment_myservice_top_tab_history_service,
			R.id.fragment_myservice_top_tab_doctor_visit };
	/**
	 * The page fragments are created once with this fragment and kept in the array. The adapter
	 * returns these same instances.
	 */
	private final Fragment[] pages = { new CurrentServiceFragment(), new MyDoctorFragment(),
			new HistoryServiceFragment(), new DoctorVisitFragment() };
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myservice, null);
		ViewUtils.inject(this, view);
		((TextView) view.findViewById(R.id.fragment_myservice_title_name)).setText("我的服务");
		// A limit of at least the page count keeps all four pages alive, so leaving and returning
		// to a page does not rebuild it.
		viewPager.setOffscreenPageLimit(pages.length);
		// The child fragment manager is used because the pages are nested inside this fragment.
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		for (int i = 0; i < tabIds.length; i++) {
			// A final copy of i is needed for each listener, so each tab keeps its own page index.
			final int position = i;
			view.findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
		}
		// Setting the pager's adapter does not call onPageSelected for the first page, so the
		// first tab is coloured here.
		selectTab(0);
		return view;
	}

	/**
	 * Sets the tab at position to green and every other tab to grey. It reads the saved view, so
	 * it works only after onCreateView has set it.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabIds.length; i++) {
			((TextView) view.findViewById(tabIds[i])).setTextColor(getResources().getColor(
					i == position ? R.color.green : R.color.grey_color_shen));
		}
	}
}
