/*
 * Lists the process templates available to the current user and creates a new process from the one
 * the user taps. initData fetches the templates into mBuilders and refreshes the list. A tap opens
 * a dialog asking for a title, and createProcess then posts that title with the template's
 * workflow id. On success the server's message is shown, RESULT_OK is set and the screen closes,
 * so the caller can react in onActivityResult.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.Behaviors;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.app.AppApplication;
import com.pelretor.ShangOA.data.HttpResult;
import com.pelretor.ShangOA.data.ProcessBuild;
import com.pelretor.ShangOA.data.ProcessCreate;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cyrarex.android.utilities.ExceptionUtil;

public class ProcessBuildActivity extends BaseActivity
{
	/**
	 * Rows come from mBuilders through BuildAdapter; the click handler indexes the same list by
	 * position.
	 */
	private ListView m_lvBuild;
	private BuildAdapter m_adapter;
	/**
	 * Starts empty so the adapter reports zero rows until the template request succeeds; initData
	 * later replaces the reference.
	 */
	private List<ProcessBuild> mBuilders=new ArrayList<ProcessBuild>();


	/**
	 * Opens this screen for a result after rejecting a null caller; a null requestCode becomes
	 * 33400, which the caller's onActivityResult must then expect.
	 */
	public static void launchMe(Activity fromActivity, Integer requestCode)
	{
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

		Intent intent = new Intent(fromActivity, ProcessBuildActivity.class);

		fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode);
	}

	@Override
	public Integer getLayoutResId()
	{
		return R.layout.activity_process_build;
	}

	@Override
	public Integer getNameResId()
	{
		return R.string.text_title_process_build;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo()
	{
		// An anonymous subclass with no overrides, so the screen uses AppPatternLayoutInfo's
		// behaviour unchanged.
		return new AppPatternLayoutInfo()
		{
		};
	}

	@Override
	protected void initView()
	{
		m_lvBuild = (ListView) findViewById(R.id.lv_build);
		m_adapter = new BuildAdapter();
		m_lvBuild.setAdapter(m_adapter);

		m_lvBuild.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// Each tap inflates a fresh title-entry view, so no text carries over from an
				// earlier dialog.
				View v = View.inflate(getActivity(), R.layout.dialog_edit_title, null);
				final EditText editText = (EditText) v.findViewById(R.id.et_title);

				AlertDialog.Builder dialog =new AlertDialog.Builder(getActivity());
				// The confirm action sits in the negative-button slot. The cancel label sits in
				// the positive slot with a null listener, so pressing it only closes the dialog.
				dialog
						.setView(v)
						.setNegativeButton("确认", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// position is captured as final, and mBuilders is read when
								// confirm is pressed. The entered text goes to the server as
								// typed, even if it is empty.
								createProcess(editText.getText().toString(),mBuilders.get(position).getWfId());
							}
						})
						.setPositiveButton("取消",null)
						.show();
			}
		});
	}

	/**
	 * Sends wf_id and doc_title as form fields. The user id comes from the stored preferences user
	 * and is appended to the query string with cmd=010.
	 */
	private void createProcess(String title, int wfId)
	{
		Map<String,String>map=new HashMap<String,String>();
		map.put("wf_id", String.valueOf(wfId));
		map.put("doc_title",title);
		OkHttpClientManager.postAsyn("http://office.example:8010/mobilesrv.aspx?cmd=010&user="+AppApplication.getInstance().getCenters().getPreferenceCenter().getUser().getId(), map, new OkHttpClientManager.ResultCallback<HttpResult<ProcessCreate>>()
		{
			@Override
			public void onError(Request request, Exception e)
			{
				// On a transport failure the exception text is logged and toasted, and the screen
				// stays open so the user can tap a template again.
				Log.d("ProcessBuildActivity", e.toString());
				Behaviors.toastMessage(getApplicationContext(), e.toString(), null);
			}

			@Override
			public void onResponse(HttpResult<ProcessCreate> response)
			{
				// A non-zero error code does nothing: there is no toast and no result, and the
				// screen stays open.
				if(response.getError()==0)
				{

					Behaviors.toastMessage(getApplicationContext(), response.getData().getCreateMsg(),null);
					// The result must be set before finish so the caller sees RESULT_OK rather
					// than the default cancelled result.
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		});

	}

	@Override
	protected void initData()
	{
		// The template list is requested with cmd=001 for the current user and an empty body.
		String url="http://office.example:8010/mobilesrv.aspx?cmd=001&user="+AppApplication.getInstance().getCenters().getPreferenceCenter().getUser().getId();
		OkHttpClientManager
				.postAsyn
						(
								url,
								"",
								new OkHttpClientManager.ResultCallback<HttpResult<List<ProcessBuild>>>()
								{
									@Override
									public void onError(Request request, Exception e)
									{
										Log.d("MapActivity", e.toString());
									}

									@Override
									public void onResponse(HttpResult<List<ProcessBuild>>response)
									{
										// On a non-zero error code the previous list is kept,
										// which at first is the empty initial list.
										if(response.getError()==0)
										{
											// Replacing the reference is enough because the
											// adapter reads mBuilders on every call rather than
											// holding its own copy.
											mBuilders = response.getData();
											m_adapter.notifyDataSetChanged();
										}

									}
								}
						);
	}




	@Override
	public void onClick(View v)
	{
		v.getId();
	}

	/**
	 * getItem and getItemId return placeholders; rows are resolved by position against mBuilders
	 * directly, both here and in the click handler.
	 */
	private class BuildAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return mBuilders.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View
						.inflate(ProcessBuildActivity.this, R.layout.listview_item_build, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the workflow name is bound; the icon keeps whatever the row layout defines.
			holder.title.setText(mBuilders.get(position).getWfName());
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView title;
		}
	}

}
