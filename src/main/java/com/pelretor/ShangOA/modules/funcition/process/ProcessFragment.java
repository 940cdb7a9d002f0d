/*
 * Shows one folder's processes as a list paged 20 rows at a time. The folder number comes from the
 * arguments set by newInstance. The first page loads when the view is created, on pull-to-refresh
 * and on every UpdateEvent from the default EventBus. When scrolling stops on the last row, the
 * next page is requested from offset start. The network callback is where mProcessInfos, start and
 * isLoading are updated and the swipe spinner is stopped. After each successful response it posts
 * an EventManager carrying the folder and the number of rows loaded.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.app.AppApplication;
import com.pelretor.ShangOA.data.Process;
import com.pelretor.ShangOA.data.ProcessInfo;
import com.pelretor.util.EventManager;
import com.pelretor.util.OkHttpClientManager;
import com.pelretor.util.UpdateEvent;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProcessFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the folder number that onCreateView reads back.
     */
    private static final String INTENT_ARGS = "args";

    private List<Process> mProcessInfos;
    private ListView mLvProcess;
    private ProcessListAdapter mAdapter;
    private SwipeRefreshLayout mSwipe;
    /**
     * Offset for the next page, equal to the number of rows loaded so far.
     */
    private int start=0;
    private int folder;
    private int lastItem;
    /**
     * Guards scroll-triggered paging so a second request is not started while one is in flight;
     * every callback path clears it.
     */
    private boolean isLoading;

    /**
     * The fragment should be built through this factory, because onCreateView reads the folder
     * from the arguments bundle it sets.
     */
    public static ProcessFragment newInstance(int param1) {
        Bundle args = new Bundle();
        args.putInt(INTENT_ARGS, param1);
        ProcessFragment fragment = new ProcessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ProcessFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with unregistering in onDestroyView, so onEvent only runs
        // while the list views exist.
        EventBus.getDefault().register(this);
        folder = getArguments().getInt(INTENT_ARGS);
        // A fresh list each time the view is created; the adapter reads this field, so it starts
        // at zero rows.
        mProcessInfos = new ArrayList<>();
        mAdapter = new ProcessListAdapter();
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_process, null);
        mLvProcess = (ListView) root.findViewById(R.id.lv_process);
        mLvProcess.setAdapter(mAdapter);
        mSwipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers UpdateEvent posts to this method, and each one reloads from
     * offset 0, replacing the list.
     */
    public void onEvent(UpdateEvent event){
        initData(0);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached before the first load, so the first response can already stop a
        // refresh spinner.
        initView();
        initData(0);
    }

    private void initView() {
        mLvProcess.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProcessHandleActivity.launchMe(getActivity(),null, mProcessInfos.get(position));
            }
        });
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(0);
            }
        });
        mLvProcess.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only an idle scroll with the last row visible pages. For example, with 20 rows
                // loaded and position 19 visible, initData(20) runs.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1))
                {
                    if (!isLoading)
                    {
                        initData(start);
                        // Set after the call because the request is asynchronous, so it is still
                        // true until a callback clears it. Refresh and onEvent loads bypass this
                        // flag.
                        isLoading = true;
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    /**
     * A from of 0 means replace the list; any other value appends a page fetched at that offset.
     */
    private void initData(final int from)
    {
        // The query carries the folder, the offset and a fixed page size of 20 for the current
        // user, with cmd=002.
        String url="http://office.example:8010/mobilesrv.aspx?cmd=002&user="+(AppApplication.getInstance().getCenters().getPreferenceCenter().getUser().getId())+String.format
				("&Folder=%d&from=%d&howmany=20",folder,from);


        OkHttpClientManager
                .getAsyn
                        (
                                url,
                                new OkHttpClientManager.ResultCallback<ProcessInfo>()
                                {
                                    @Override
                                    public void onError(Request request, Exception e)
                                    {
                                        Log.d("tagg",e.toString());
                                        // On failure the spinner stops and paging is re-enabled;
                                        // the list and start are left as they were.
                                        mSwipe.setRefreshing(false);
                                        isLoading = false;
                                    }

                                    @Override
                                    public void onResponse(ProcessInfo response)
                                    {
										if(response.getError()==0)
										{
											if(response.getData()!=null&&response.getData().size()>0)
											{
												// The first page resets the offset to its own size,
												// and later pages add to it. For example, pages of
												// 20 and then 15 rows give start 20, then 35.
												if(from==0)
												{
													// Taking the response list by reference works
													// because the adapter reads mProcessInfos on each
													// call.
													mProcessInfos = response.getData();
													start = response.getData().size();//加载一页的最后一个位置
												}
												else
												{
													mProcessInfos.addAll(response.getData());
													start = start + response.getData().size();//加载一页的最后一个位置
												}

											}
											else
											{
												// An empty first page clears the list and resets
												// start to 0. An empty later page leaves both as
												// they were, so the next scroll to the bottom asks
												// for the same offset again.
												if(from==0)
												{
													mProcessInfos = new ArrayList<Process>();
													start = 0;
												}
												else
												{
													mProcessInfos.addAll(new ArrayList<Process>());
												}
											}
	                                        mAdapter.notifyDataSetChanged();
	                                        mSwipe.setRefreshing(false);//刷新完成,停止刷新
                                            isLoading = false;

                                            // Posted after every successful response, including
                                            // empty pages, with start as the loaded row count for
                                            // this folder.
                                            EventBus.getDefault().post(new EventManager(folder,start));
                                        }
                                        else
                                        {
                                            // A non-zero error code only stops the spinner and
                                            // clears the loading flag; the displayed rows stay.
                                            mSwipe.setRefreshing(false);
                                            isLoading = false;
                                        }


                                    }
                                }
                        );


    }


    /**
     * Binds rows straight from mProcessInfos by position; getItem and getItemId return
     * placeholders.
     */
    private class ProcessListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProcessInfos.size();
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
            Process process = mProcessInfos.get(position);
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.listview_item_result, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.id = (TextView) convertView.findViewById(R.id.tv_id);
                holder.category = (TextView) convertView.findViewById(R.id.tv_category);
                holder.link = (TextView) convertView.findViewById(R.id.tv_current_link);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // With a creation date the row reads "from [first user] at date" using the full stored
            // string; otherwise the text is cleared, so a recycled row shows nothing stale.
            if(!TextUtils.isEmpty(process.getCreateDate()))
            {
                holder.time.setText(String.format("来自[%s]于%s", process.getOrg_firstuser(),process.getCreateDate()));
            }
            else
            {
                holder.time.setText("");
            }
            holder.category.setText(process.getWfName());
            holder.id.setText(process.getFlowNo());
            holder.title.setText(process.getTitle());
            holder.link.setText(process.getThName());
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
            TextView category;
            TextView id;
            TextView time;
            TextView link;
            TextView name;

        }
    }
}
