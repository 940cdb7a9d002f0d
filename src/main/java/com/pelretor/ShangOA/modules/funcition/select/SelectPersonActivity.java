/*
 * Hosts a three-page person picker: by name, by department, and the current choice list, each a
 * fragment built from the launcher's extras. Header text views act as tabs, highlighted by
 * setTextViewStatus, and a line one third of the screen wide slides under them as the pager
 * scrolls. SelectEvent posts on EventBus keep a running count in the choice tab's label;
 * registration in onCreate is paired with unregistration in onDestroy. A non-empty ids extra opens
 * the pager on the choice page with the line already at two thirds.
 */
package com.pelretor.ShangOA.modules.funcition.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.data.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import cyrarex.android.utilities.ExceptionUtil;

public class SelectPersonActivity extends FragmentActivity
		implements View.OnClickListener
{
	/**
	 * Page indices; they must match the order built by FragmentAdapter.getItem and the cases in
	 * setTextViewStatus.
	 */
	private static final int			POSITION_NAME		= 0;
	private static final int			POSITION_DEPT		= 1;
	private static final int			POSITION_CHOOSE		= 2;
	private static final String			INTENT_IDS			= "ids";
	public static final String			INTENT_USER_NAME	= "user_name";
	public static final String			INTENT_USER_ONLYID	= "user_onlyid";
	public static final String			INTENT_CRTLNAME		= "crtlname";
	public static final String			INTENT_LINKNAME		= "linkname";
	ViewPager							mViewPager;
	TextView							mTvName;
	TextView							mTvDept;
	TextView							mTvChoose;
	TextView							mTvTitle;
	View								mLine;
	
	int									mScreenWidth;
	int									mCurrentPosition;
	/**
	 * Count shown in the choice tab label; it starts at zero and changes only through onEvent.
	 */
	int									mCurrentSelectCount;
	List<UserInfo>						mSelectUserInfos	= new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_person);
		EventBus.getDefault().register(this);
		initView();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Type 1 adds one and any other type removes one; e.g. two adds then one remove leave the
	 * label showing a count of 1.
	 */
	public void onEvent(SelectEvent event)
	{
		if(event.getType() == 1)
		{
			mTvChoose.setText(String.format("已选(%d)",++mCurrentSelectCount));
		}
		else
		{
			mTvChoose.setText(String.format("已选(%d)",--mCurrentSelectCount));
		}
	}
	
	private void initView()
	{
		mViewPager = (ViewPager) findViewById(R.id.vp_fragment);
		mTvDept = (TextView) findViewById(R.id.tv_dept);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvChoose = (TextView) findViewById(R.id.tv_choose);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText("人员选择");
		
		mLine = findViewById(R.id.view_line);
		mLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			
			@Override
			public void onGlobalLayout()
			{
				// Runs after layout so the line has layout params; it sizes the line to a third of
				// the screen, e.g. 1080 px gives 360 px, and removes itself so it runs once.
				ViewGroup.LayoutParams params = mLine.getLayoutParams();
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// 宽度
				mScreenWidth = metric.widthPixels;
				params.width = mScreenWidth / 3;
				mLine.setLayoutParams(params);
				
				mLine.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				
				// With preselected ids the line starts under the third tab, e.g. a 720 px left
				// margin on a 1080 px screen, matching the page chosen in initViewPager.
				if(!TextUtils.isEmpty(getIntent().getStringExtra(INTENT_IDS)))
				{
					setMargins(mLine,mScreenWidth * 2 / 3,0,0,0);
				}
			}
		});
		initViewPager();
	}
	
	private void initViewPager()
	{
		mViewPager.setAdapter(new FragmentAdapter());
		// A limit of 2 keeps the views of both other pages alive from any of the three pages.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int position)
			{
				setTextViewStatus(position);
			}
			
			@Override
			public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels)
			{
				// Left margin follows the scroll fraction: page 0 half-way to page 1 on a 1080 px
				// screen gives (0 + 0.5) * 1080 / 3 = 180 px. Until the layout callback sets
				// mScreenWidth the margin stays 0.
				setMargins(mLine,(int) ((position + positionOffset) * mScreenWidth / 3),0,0,0);
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{}
		});
		if(!TextUtils.isEmpty(getIntent().getStringExtra(INTENT_IDS)))
		{
			serCurrentItem(POSITION_CHOOSE);
		}
	}
	
	private void setMargins(View v,int l,int t,int r,int b)
	{
		// Views whose params carry no margins are left untouched.
		if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l,t,r,b);
			v.requestLayout();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.iv_nav:
			finish();
			break;
		case R.id.tv_name:
			serCurrentItem(POSITION_NAME);
			break;
		case R.id.tv_dept:
			serCurrentItem(POSITION_DEPT);
			break;
		case R.id.tv_choose:
			serCurrentItem(POSITION_CHOOSE);
			break;
		}
	}
	
	/**
	 * Highlights the tab first, then moves the pager; if the page changes, onPageSelected applies
	 * the same colours again.
	 */
	private void serCurrentItem(int position)
	{
		setTextViewStatus(position);
		mViewPager.setCurrentItem(position);
	}
	
	private void setTextViewStatus(int position)
	{
		// Any position other than 0 to 2 only records mCurrentPosition and leaves the colours as
		// they are.
		mCurrentPosition = position;
		switch(position)
		{
		case 0:
			mTvName.setTextColor(getResources().getColor(R.color.black));
			mTvDept.setTextColor(getResources().getColor(R.color.gray_light));
			mTvChoose.setTextColor(getResources().getColor(R.color.gray_light));
			break;
		case 1:
			mTvName.setTextColor(getResources().getColor(R.color.gray_light));
			mTvDept.setTextColor(getResources().getColor(R.color.black));
			mTvChoose.setTextColor(getResources().getColor(R.color.gray_light));
			break;
		case 2:
			mTvName.setTextColor(getResources().getColor(R.color.gray_light));
			mTvDept.setTextColor(getResources().getColor(R.color.gray_light));
			mTvChoose.setTextColor(getResources().getColor(R.color.black));
			break;
		}
	}
	
	public List<UserInfo> getSelectList()
	{
		// Returns the field itself, so callers share and change the same list.
		return mSelectUserInfos;
	}
	
	public static void launchMe(Activity fromActivity,Integer requestCode,
			String ctrlName,
			String linkName,
			String selectedIds)
	{
		ExceptionUtil.assertArgumentNotNull(fromActivity,"fromActivity");
		
		Intent intent = new Intent(fromActivity,SelectPersonActivity.class);
		
		intent.putExtra(INTENT_CRTLNAME,ctrlName);
		intent.putExtra(INTENT_LINKNAME,linkName);
		intent.putExtra(INTENT_IDS,selectedIds);
		
		// A null request code falls back to a fixed default, different from the one the department
		// picker uses.
		fromActivity.startActivityForResult(intent,
				requestCode == null ? 33223 : requestCode.intValue());
	}
	
	private class FragmentAdapter extends FragmentPagerAdapter
	{
		
		public FragmentAdapter()
		{
			super(getSupportFragmentManager());
		}
		
		@Override
		public int getCount()
		{
			// Three pages, one per POSITION constant; only the choice page also receives the
			// preselected ids.
			return 3;
		}
		
		@Override
		public Fragment getItem(int position)
		{
			BaseFragment fragment;
			switch(position)
			{
			case POSITION_NAME:
				fragment = PersonFragment.newInstance(getIntent().getStringExtra(INTENT_CRTLNAME),
						getIntent().getStringExtra(INTENT_LINKNAME));
				break;
			case POSITION_DEPT:
				fragment = DepartFragment.newInstance(getIntent().getStringExtra(INTENT_CRTLNAME),
						getIntent().getStringExtra(INTENT_LINKNAME));
				break;
			case POSITION_CHOOSE:
				fragment = ChooseFragment.newInstance(getIntent().getStringExtra(INTENT_IDS),
						getIntent().getStringExtra(INTENT_CRTLNAME),
						getIntent().getStringExtra(INTENT_LINKNAME));
				break;
			default:
				fragment = null;
				break;
			}
			return fragment;
		}
	}
	
}
