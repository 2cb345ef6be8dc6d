/*
 * Hosts the four main tabs in a non-swiping pager kept in step with a bottom radio group, plus an
 * overlay shown on first load with a school's icon and two names. initWidget must run before the
 * other methods, since it looks up every view they touch and builds the fragment list the pager
 * adapter reads. Selecting a page checks the matching radio button, and checking a button moves
 * the pager to the page at the same index, so radioidlist and fragList share one order.
 * showFirstLoadView hides the tabs behind the overlay, and hiddenFirstLoadView fades it out after
 * a delay.
 */
package com.solrifen.next.ui.activity.v.home;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.utils.FrescoUtils;
import com.gu.baselibrary.view.NoScrollViewPager;
import com.solrifen.next.R;
import com.solrifen.next.bean.CollegeBean;
import com.solrifen.next.ui.activity.p.home.HomeActivity;
import com.solrifen.next.ui.frgment.p.home.DiscoverFragment;
import com.solrifen.next.ui.frgment.p.home.FollowFragment;
import com.solrifen.next.ui.frgment.p.home.IndexFragment;
import com.solrifen.next.ui.frgment.p.home.MineFragment;

import java.util.ArrayList;

public class HomeActivityView extends AppDelegate {

	RadioGroup bottom_tab;
	NoScrollViewPager vp_main;
	private HomeVpAdapter adapter;
	/**
	 * Radio button ids in page order: index i here is pager page i and fragList entry i, so this
	 * array and fragList must keep the same length and order.
	 */
	private int[] radioidlist = {R.id.tab_one,R.id.tab_two,R.id.tab_three,R.id.tab_four};
	/**
	 * Fragments served by HomeVpAdapter; filled once in initWidget before the adapter is set on
	 * the pager.
	 */
	private ArrayList<Fragment> fragList = new ArrayList<Fragment>();
	private RelativeLayout first_load_root_view;
	private RelativeLayout first_load_view;
	private SimpleDraweeView load_school_icon;
	private TextView load_school_name;
	private TextView load_school_ename;
	@Override
	public int getRootLayoutId() {
		return R.layout.activity_home;
	}

	@Override
	public void initWidget() {
		first_load_root_view = get(R.id.first_load_root_view);
		first_load_view = get(R.id.first_load_view);
		load_school_icon = get(R.id.load_school_icon);
		load_school_name = get(R.id.load_school_name);
		load_school_ename = get(R.id.load_school_ename);
		bottom_tab = get(R.id.bottom_tab);
		vp_main = get(R.id.vp_main);

		fragList.add(new IndexFragment());
		fragList.add(new FollowFragment());
		fragList.add(new DiscoverFragment());
		fragList.add(new MineFragment());
		// The fragment manager comes from the host activity, so this view must be attached to a
		// HomeActivity or the cast fails.
		adapter = new HomeVpAdapter(((HomeActivity)getActivity()).getSupportFragmentManager());
		vp_main.setAdapter(adapter);
		// A limit of 4 keeps up to four pages on each side of the current one, so with four tabs
		// every fragment stays alive while switching.
		vp_main.setOffscreenPageLimit(4);
		vp_main.setCurrentItem(0,false);
		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i_index) {
				// Maps the page index to its radio button; checking it fires the group listener
				// below, which sets the pager to this same page again.
				RadioButton radioButton = get(radioidlist[i_index]);
				radioButton.setChecked(true);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		bottom_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Linear search for the checked id's position: checking R.id.tab_three finds index
				// 2 and shows page 2. An id not in the list leaves the page unchanged.
				for(int i_index=0;i_index<radioidlist.length;i_index++){
					if(radioidlist[i_index] == i){
						vp_main.setCurrentItem(i_index,false);
					}
				}
			}
		});
	}

	@Override
	public int getOptionsMenuId() {
		return 0;
	}

	@Override
	public Toolbar getToolbar() {
		return null;
	}
	class HomeVpAdapter extends FragmentPagerAdapter {

		public HomeVpAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the prebuilt instance at position i rather than creating a new fragment.
			return fragList.get(i);
		}

		@Override
		public int getCount() {
			return fragList.size();
		}
	}

	public void setFirstLoadView(CollegeBean.CollegesEntity collegesEntity){
		FrescoUtils.loadCircleImg(getActivity().getResources(),load_school_icon, Uri.parse(collegesEntity.getImg_url()));
		load_school_name.setText(collegesEntity.getName());
		load_school_ename.setText(collegesEntity.getEname());

	}

	public void showFirstLoadView(){
		// The pager is made INVISIBLE rather than GONE, so it keeps its layout space while the
		// overlay covers the screen.
		first_load_view.setVisibility(View.VISIBLE);
		bottom_tab.setVisibility(View.GONE);
		vp_main.setVisibility(View.INVISIBLE);
	}

	public void hiddenFirstLoadView(){
		// The Handler binds to the looper of the calling thread, so this must be called on a
		// thread with a looper; a new handler is built on every call.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
					case 0:
						// Installing the transition on the root before the visibility change lets
						// the overlay's disappearance run as a 1500 ms alpha fade from 1 to 0.
						LayoutTransition layoutTransition = new LayoutTransition();
						layoutTransition.setAnimator(LayoutTransition.DISAPPEARING,ObjectAnimator.ofFloat(first_load_view,"alpha",1f,0f).setDuration(1500));
						first_load_root_view.setLayoutTransition(layoutTransition);
						first_load_view.setVisibility(View.GONE);
						bottom_tab.setVisibility(View.VISIBLE);
						vp_main.setVisibility(View.VISIBLE);

						break;
				}
			}
		};

		// Message 0 is delivered after 1500 ms: the tabs and pager come back then, while the
		// overlay fades for a further 1500 ms, about 3 seconds in all.
		handler.sendEmptyMessageDelayed(0,1500);
	}

}
