/*
 * Lets the user walk a server-side organization tree one level at a time and return one chosen
 * organization to the caller. initData loads the top level with an empty parent id. Tapping a
 * row's icon pushes the current level onto mOrgAll, appends a breadcrumb to mPath and requests
 * that row's children, while the return button pops both stacks. mOrgInfos is the one list shared
 * by the adapter, the click handlers and the network callback, so each change to it is followed by
 * notifyDataSetChanged. Tapping a row itself finishes with RESULT_OK.
 */
package com.pelretor.ShangOA.modules.funcition.select;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.data.HttpResult;
import com.pelretor.ShangOA.data.Org;
import com.pelretor.ShangOA.data.OrgInfo;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cyrarex.android.utilities.ExceptionUtil;

public class SelectDepartActivity extends BaseActivity
{
	/**
	 * Keys of the result extras; the two keys below are read from the launching intent and copied
	 * into the result unchanged.
	 */
	public static final String INTENT_ORG_NAME = "org_name";
	public static final String INTENT_ORG_ONLYID = "org_onlyid";
	
	public static final String INTENT_CRTLNAME = "crtlname";
	public static final String INTENT_LINKNAME = "linkname";
	
	private ListView			mLvSelect;
	private TextView			mTvSelect;
	private List<OrgInfo>		mOrgInfos	= new ArrayList<>();
	/**
	 * Stack of earlier levels, newest last: each drill-in pushes the level being left and each
	 * return pops it back into mOrgInfos.
	 */
	private List<List<OrgInfo>>	mOrgAll		= new ArrayList<>();
	private SelectAdapter		mAdapter;
	/**
	 * Breadcrumb pieces joined in order for the label; null until the first drill-in, which also
	 * makes the first push onto mOrgAll, so the return branch never sees it null.
	 */
	private List<String>		mPath;
	
	public static void launchMe(Activity fromActivity,Integer requestCode,
			String ctrlName,
			String linkName)
	{
		ExceptionUtil.assertArgumentNotNull(fromActivity,"fromActivity");
		
		Intent intent = new Intent(fromActivity,SelectDepartActivity.class);
		
		intent.putExtra(INTENT_CRTLNAME,ctrlName);
		intent.putExtra(INTENT_LINKNAME,linkName);
		
		// A null request code falls back to a fixed default, which the caller must then match when
		// reading the result.
		fromActivity.startActivityForResult(intent,
				requestCode == null ? 33222 : requestCode.intValue());
	}
	
	@Override
	public Integer getLayoutResId()
	{
		return R.layout.activity_select;
	}
	
	@Override
	public Integer getNameResId()
	{
		return R.string.text_title_select;
	}
	
	@Override
	protected void initView()
	{
		mLvSelect = (ListView) findViewById(R.id.lv_select);
		mTvSelect = (TextView) findViewById(R.id.tv_current_select);
		mAdapter = new SelectAdapter();
		mLvSelect.setAdapter(mAdapter);
		mLvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{
				Intent intent = new Intent();
				intent.putExtra(INTENT_ORG_NAME,mOrgInfos.get(position).getName());
				intent.putExtra(INTENT_ORG_ONLYID,mOrgInfos.get(position).getOnlyId());
				intent.putExtra(INTENT_CRTLNAME,getIntent().getStringExtra(INTENT_CRTLNAME));
				intent.putExtra(INTENT_LINKNAME,getIntent().getStringExtra(INTENT_LINKNAME));
				
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
	
	@Override
	protected void initData()
	{
		getOrgData("");
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_return:
			if(mOrgAll.size() > 0)
			{
				// Example: after one drill-in the breadcrumb is [label-->A]; return removes that
				// piece, the joined text is empty, so the bare label is re-added and the next
				// drill-in appends -->B to it.
				mOrgInfos = mOrgAll.get(mOrgAll.size() - 1);
				mOrgAll.remove(mOrgAll.size() - 1);
				mAdapter.notifyDataSetChanged();
				
				mPath.remove(mPath.size() - 1);
				String path = "";
				for(String p : mPath)
				{
					path += p;
				}
				if(TextUtils.isEmpty(path))
				{
					path = "当前选择:";
					mPath.add(path);
				}
				mTvSelect.setText(path);
			}
			break;
		}
	}
	
	private void getOrgData(String pid)
	{
		Map<String,String> map = new HashMap<>();
		map.put("orgpid",pid);
		OkHttpClientManager.postAsyn("http://oa.example:8010/mobilesrv.aspx?cmd=013",map,
				new OkHttpClientManager.ResultCallback<HttpResult<Org>>()
		{
			
			// On error the list keeps showing the current level and a pending drill-in is undone.
			@Override
			public void onError(Request request,Exception e)
			{
				onClick(findViewById(R.id.btn_return));
			}

			@Override
			public void onResponse(HttpResult<Org> response)
			{
				// Only error 0 replaces the list. Any other code keeps the list and undoes a
				// pending drill-in.
				if(response.getError() == 0)
				{
					// A new list replaces mOrgInfos rather than refilling the old one, so the
					// level already pushed onto mOrgAll stays intact.
					mOrgInfos = response.getData().getOrg_info();
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					onClick(findViewById(R.id.btn_return));
				}
			}
		});
	}
	
	private class SelectAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount()
		{
			return mOrgInfos.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return null;
		}
		
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public View getView(final int position,View convertView,ViewGroup parent)
		{
			ViewHolder holder;
			
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),R.layout.listview_item_select,null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.select = (ImageView) convertView.findViewById(R.id.iv_click);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Row text is the id in brackets then the name, e.g. id 12 and name Sales give
			// [12]Sales.
			holder.name.setText(String.format("[%s]",mOrgInfos.get(position).getID())
					+ mOrgInfos.get(position).getName());
			// Rebound on each call because recycled rows serve other positions.
			holder.select.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Children are requested by the row's link id, not its id; the level being
					// left is pushed so that a failed reply, which simulates the return button,
					// pops it again.
					getOrgData(mOrgInfos.get(position).getLinkID());
					mOrgAll.add(mOrgInfos);
					
					if(mPath == null)
					{
						mPath = new ArrayList<>();
						mPath.add("当前选择:-->" + mOrgInfos.get(position).getName());
					}
					else
					{
						mPath.add("-->" + mOrgInfos.get(position).getName());
					}
					
					String path = "";
					for(String p : mPath)
					{
						path += p;
					}
					mTvSelect.setText(path);
				}
			});
			
			return convertView;
		}
		
		class ViewHolder
		{
			TextView name;
			ImageView select;
		}
		
	}
	
}
