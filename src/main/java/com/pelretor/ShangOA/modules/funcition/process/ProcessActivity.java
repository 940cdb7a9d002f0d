/*
 * Three-page pager of process lists. Each page is a ProcessFragment built with a folder code: 1
 * for the first tab, 4 for the second, 6 for the third. The tab labels highlight the current page
 * and show a count only on that page's label. Counts arrive as EventManager events on EventBus and
 * are stored by folder code. The activity registers in onCreate and unregisters in onDestroy, and
 * onEvent needs the pager that initView creates. An underline view one third of the screen wide
 * slides under the tabs as the pages scroll.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.data.ProcessType;
import com.pelretor.util.EventManager;

import de.greenrobot.event.EventBus;

import cyrarex.android.utilities.ExceptionUtil;

public class ProcessActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * These codes are passed to ProcessFragment.newInstance and matched against event.getFolder(),
	 * so the two uses have to agree.
	 */
	private static final int PROCESS_WAIT = 1;
	private static final int PROCESS_DOING = 4;
	private static final int PROCESS_DONE = 6;

	AlertDialog dialog;

	private TextView m_tvWait, m_tvJoin, m_tvStart;
	private View m_line;
	private ViewPager m_vpProcess;
	private int m_screenWidth;
	private ProcessType m_currentType;
	/**
	 * Counts stay 0 until an event for their folder arrives.
	 */
	private int firstPageCount, secondPageCount, thirdPageCount;

	public static void launchMe(Activity fromActivity, Integer requestCode) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
		final Intent intent = new Intent(fromActivity, ProcessActivity.class);
		fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process);
		EventBus.getDefault().register(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores the count for the event's folder, then redraws the labels for the page now shown. A
	 * count for the visible page appears at once, and counts for other pages appear when those
	 * pages are selected. An unknown folder stores nothing but still redraws.
	 */
	public void onEvent(EventManager event)
	{
		switch (event.getFolder())
		{
			case PROCESS_WAIT:
				firstPageCount = event.getDataCount();
				break;
			case PROCESS_DOING:
				secondPageCount = event.getDataCount();
				break;
			case PROCESS_DONE:
				thirdPageCount = event.getDataCount();
				break;
		}
		switch (m_vpProcess.getCurrentItem())
		{
			case 0:
				setTextViewStatus(ProcessType.Wait);
				break;
			case 1:
				setTextViewStatus(ProcessType.Jion);
				break;
			case 2:
				setTextViewStatus(ProcessType.Start);
				break;
		}
	}

	protected void initView() {

		m_tvWait = (TextView) findViewById(R.id.tv_wait);
		m_tvJoin = (TextView) findViewById(R.id.tv_join);
		m_tvStart = (TextView) findViewById(R.id.tv_start);
		m_line = findViewById(R.id.view_line);
		// The listener runs after layout, when the window metrics can be read. It sets the
		// underline to one third of the screen width, for example 1080 px to 360 px, and then
		// removes itself so it runs only once.
		m_line.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams params = m_line.getLayoutParams();
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				m_screenWidth = metric.widthPixels;
				params.width = m_screenWidth/3;
				m_line.setLayoutParams(params);
				m_line.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		m_vpProcess = (ViewPager) findViewById(R.id.vp_process);
		m_vpProcess.setAdapter(new ProcessAdapter());
		// A limit of 2 keeps the fragments for all three pages alive when they are off screen,
		// instead of destroying them.
		m_vpProcess.setOffscreenPageLimit(2);
		m_vpProcess.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The underline covers the slice for position plus offset. For example, position 1
				// with offset 0.5 on a 1080 px screen gives left 540 and right 900. Until the
				// layout listener runs, m_screenWidth is 0.
				m_line.setLeft((int) ((position + positionOffset)*m_screenWidth / 3.0f));
				m_line.setRight((int)((position + 1 + positionOffset)*m_screenWidth / 3.0f));
			}

			@Override
			public void onPageSelected(int position) {
				switch (position)
				{
					case 0:
						setTextViewStatus(ProcessType.Wait);
						break;
					case 1:
						setTextViewStatus(ProcessType.Jion);
						break;
					case 2:
						setTextViewStatus(ProcessType.Start);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Maps each label to its page: wait to 0, join to 1 and start to 2. Note that start is the
		// last page even though its label is declared before join.
		int id = v.getId();

		if (id == R.id.iv_nav) {
			finish();
		}
		else if (id == R.id.tv_wait)
		{
			setTextViewStatus(ProcessType.Wait);
			m_vpProcess.setCurrentItem(0);
		}
		else if (id == R.id.tv_start)
		{
			setTextViewStatus(ProcessType.Start);
			m_vpProcess.setCurrentItem(2);
		}
		else if (id == R.id.tv_join)
		{
			setTextViewStatus(ProcessType.Jion);
			m_vpProcess.setCurrentItem(1);
		}
	}

	private void setTextViewStatus(ProcessType processType)
	{
		 // Every case sets all three colours and texts, because a label that was current before
		 // has to lose its highlight and its count.
		 m_currentType = processType;
		switch (m_currentType)
		{
			case Wait:
				m_tvWait.setTextColor(getResources().getColor(R.color.main_color));
				m_tvStart.setTextColor(getResources().getColor(R.color.black));
				m_tvJoin.setTextColor(getResources().getColor(R.color.black));
				m_tvWait.setText(String.format("我的待办(%d)", firstPageCount));
				m_tvStart.setText(String.format("我的发起"));
				m_tvJoin.setText(String.format("我的参与"));
				break;
			case Start:
				m_tvWait.setTextColor(getResources().getColor(R.color.black));
				m_tvStart.setTextColor(getResources().getColor(R.color.main_color));
				m_tvJoin.setTextColor(getResources().getColor(R.color.black));
				m_tvWait.setText(String.format("我的待办"));
				m_tvStart.setText(String.format("我的发起(%d)", thirdPageCount));
				m_tvJoin.setText(String.format("我的参与"));
				break;
			case Jion:
				m_tvWait.setTextColor(getResources().getColor(R.color.black));
				m_tvStart.setTextColor(getResources().getColor(R.color.black));
				m_tvJoin.setTextColor(getResources().getColor(R.color.main_color));
				m_tvWait.setText(String.format("我的待办"));
				m_tvStart.setText(String.format("我的发起"));
				m_tvJoin.setText(String.format("我的参与(%d)", secondPageCount));
				break;
		}
	}

	private class ProcessAdapter extends FragmentPagerAdapter{
		public ProcessAdapter()
		{
			// Uses the activity's support FragmentManager.
			super(getSupportFragmentManager());
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment exists yet for a position.
			// Each position is tied to its folder code, and any position other than 0 to 2 returns
			// null.
			ProcessFragment fragment = null;
			switch (position)
			{
				case 0:
					fragment = ProcessFragment.newInstance(PROCESS_WAIT);
					break;
				case 1:
					fragment = ProcessFragment.newInstance(PROCESS_DOING);
					break;
				case 2:
					fragment = ProcessFragment.newInstance(PROCESS_DONE);
					break;
			}
			return fragment;
		}
	}
}
