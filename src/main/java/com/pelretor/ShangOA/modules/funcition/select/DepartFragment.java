/*
 * Tab for browsing the org tree one level at a time. Tapping a department requests its child
 * departments (by link id) and its users (by only id). It also pushes copies of the current lists
 * onto mOrgAll and mUserAll and appends the name to the breadcrumb. back() pops those copies to
 * restore the previous level without a request. Checking users here adds them to or removes them
 * from the shared selection, posting a SelectEvent. Check flags are re-derived from the selection
 * by ID when the tab becomes visible.
 */
package com.pelretor.ShangOA.modules.funcition.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.data.HttpResult;
import com.pelretor.ShangOA.data.Org;
import com.pelretor.ShangOA.data.OrgInfo;
import com.pelretor.ShangOA.data.User;
import com.pelretor.ShangOA.data.UserInfo;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartFragment extends BaseFragment implements View.OnClickListener {
    LinearLayout mLlTopLayout;
    ListView mLvDepart;
    ListView mLvPerson;
    TextView mTvSelect;
    TextView mTvReturn;
    Button mBtnSubmit;
    CheckBox mCheck;
    RelativeLayout mFlCheck;
    DepartAdapter mDepartAdapter;
    PersonAdapter mPersonAdapter;
    List<OrgInfo> mOrgInfos = new ArrayList<>();
    /**
     * Stack of department lists, one per level entered; its size is the current depth, and the top
     * bar is visible only while it is non-zero.
     */
    List<List<OrgInfo>> mOrgAll = new ArrayList<>();
    List<UserInfo> mUserInfos = new ArrayList<>();
    /**
     * Parallel stack of user lists; index i belongs to the same level as mOrgAll index i.
     */
    List<List<UserInfo>> mUserAll = new ArrayList<>();
    /**
     * Breadcrumb segments, null at the root level. The first segment is the plain name; later ones
     * are prefixed with "<".
     */
    List<String> mPath;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_depart;
    }

    @Override
    protected void initView(View view) {
        mLvDepart = (ListView) view.findViewById(R.id.lv_depart);
        mLvPerson = (ListView) view.findViewById(R.id.lv_person);
        mTvSelect = (TextView) view.findViewById(R.id.tv_current_select);
        mTvReturn = (TextView) view.findViewById(R.id.tv_return);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        mLlTopLayout = (LinearLayout) view.findViewById(R.id.ll);
        mCheck = (CheckBox) view.findViewById(R.id.check);
        mFlCheck = (RelativeLayout) view.findViewById(R.id.fl);
        mBtnSubmit.setOnClickListener(this);
        mTvReturn.setOnClickListener(this);
        mFlCheck.setOnClickListener(this);

        mDepartAdapter = new DepartAdapter(mOrgInfos,getActivity());
        mLvDepart.setAdapter(mDepartAdapter);
        mPersonAdapter = new PersonAdapter(mUserInfos,getSelectUserInfos(),getActivity());
        mLvPerson.setAdapter(mPersonAdapter);

        mLvDepart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectOrg(position);
            }
        });
        // Hidden at first because no department's users have been loaded yet.
        setAllSelectVisible();
    }

    @Override
    protected void initData() {
        // An empty parent id requests the top level of the tree.
        getOrgData("");

    }

    /**
     * Replaces mOrgInfos in place because DepartAdapter holds this same list object.
     */
    private void getOrgData(String pid) {
        Map<String,String> map = new HashMap<String,String>();
        map.put("orgpid",pid);
        OkHttpClientManager.postAsyn("http://oa.example:8010/mobilesrv.aspx?cmd=013", map, new OkHttpClientManager.ResultCallback<HttpResult<Org>>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed load calls back() to return to the previous level; at the root, mOrgAll
                // is empty and back() does nothing.
                back();
            }

            @Override
            public void onResponse(HttpResult<Org> response) {
                if(response.getError() == 0){
                    if (mOrgInfos.size() > 0){
                        mOrgInfos.clear();
                    }
                    mOrgInfos.addAll(response.getData().getOrg_info());
                    mDepartAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void getUserData(String orgId) {
        // With an empty org id no request is made, and the user list is left as it was.
        if (!TextUtils.isEmpty(orgId)){
        Map<String,String> params = new HashMap<String,String>();
        params.put("orgid",orgId);
        OkHttpClientManager.postAsyn("http://oa.example:8010/mobilesrv.aspx?cmd=022", params, new OkHttpClientManager.ResultCallback<HttpResult<User>>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();
            }

            @Override
            public void onResponse(HttpResult<User> response) {
                if (response != null && response.getError() == 0){
                    if (mUserInfos.size() > 0){
                        mUserInfos.clear();
                    }
                    // Flags are set on the returned objects before they become rows, matching by
                    // ID against the selection.
                    for (UserInfo info : response.getData().getUser_info()){
                        for (UserInfo selectInfo : getSelectUserInfos()){
                            if (info.getID().equals(selectInfo.getID())){
                                info.setChecked(true);
                            }
                        }
                    }
                    mUserInfos.addAll(response.getData().getUser_info());
                    mPersonAdapter.notifyDataSetChanged();
                    // Runs after the list is replaced, so the toggle reflects whether every listed
                    // user is selected.
                    setBackChecked();
                    setAllSelectVisible();

                }
            }
        });
        }
    }


    @Override
    public void onClick(View v) {
         if(v.getId() == R.id.btn_submit){
            submit();
        }else if (v.getId() == R.id.tv_return){
            back();
        }else if(v.getId() == R.id.fl){
            setChecked();
        }
    }

    /**
     * Acts only on the users of the current level. contains and remove rely on UserInfo.equals,
     * and an event is posted only when membership changes. For example, with 4 listed users, 1
     * already selected, and the box unchecked, 3 users are added and 3 SelectEvent(1) are posted.
     */
    protected void setChecked(){
        if (mCheck.isChecked()){
            for (UserInfo userInfo : mUserInfos){
                userInfo.setChecked(false);
                if(getSelectUserInfos().contains(userInfo)){
                    EventBus.getDefault().post(new SelectEvent(0));
                    getSelectUserInfos().remove(userInfo);
                }
            }
        }else{
            for (UserInfo userInfo : mUserInfos){
                userInfo.setChecked(true);
                if (!getSelectUserInfos().contains(userInfo)){
                    getSelectUserInfos().add(userInfo);
                    EventBus.getDefault().post(new SelectEvent(1));
                }
            }
        }
        mPersonAdapter.notifyDataSetChanged();
        mCheck.setChecked(!mCheck.isChecked());
    }



    private void selectOrg(int position){
        getOrgData(mOrgInfos.get(position).getLinkID());
        getUserData(mOrgInfos.get(position).getOnlyId());
        // remember the current level so back() can restore it
        mOrgAll.add(new ArrayList<OrgInfo>(mOrgInfos));
        // Copies, so later in-place replacement of mUserInfos does not alter the saved level.
        mUserAll.add(new ArrayList<UserInfo>(mUserInfos));
        // For example, entering "Sales" then "East" gives ["Sales", "<East"], shown as
        // "Sales<East".
        if (mPath == null){
            mPath = new ArrayList<>();
            mPath.add(mOrgInfos.get(position).getName());
        }else {
            mPath.add("<" + mOrgInfos.get(position).getName());
        }
        String path = "";
        for (String p : mPath){
            path += p;
        }
        mTvSelect.setText(path);
        setTopLayoutVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null when the hint arrives before initView.
        if(isVisibleToUser && mPersonAdapter != null){
                updateSelectInfo();
        }
    }

    /**
     * All flags are cleared first, so users deselected in another tab show as unchecked; then
     * flags are set again by ID match.
     */
    private void updateSelectInfo() {
        for (UserInfo info : mUserInfos) {
            info.setChecked(false);
        }
        for (UserInfo info : mUserInfos) {
            for (UserInfo selectInfo : getSelectUserInfos()) {
                if (info.getID().equals(selectInfo.getID())) {
                    info.setChecked(true);
                }
            }
        }
        mPersonAdapter.notifyDataSetChanged();
    }

    private void back() {
        // At the root, with nothing saved, this does nothing.
        if(mOrgAll.size() > 0){
            if (mOrgInfos.size() > 0){
                mOrgInfos.clear();
            }
            if (mUserInfos.size() > 0){
                mUserInfos.clear();
            }
            // The last element is the most recently saved level.
            mOrgInfos.addAll(mOrgAll.get(mOrgAll.size()-1));
            mDepartAdapter.notifyDataSetChanged();
            mUserInfos.addAll(mUserAll.get(mUserAll.size()-1));
            // The saved users may be out of date because the selection can change after they were
            // saved, so their flags are re-derived.
            updateSelectInfo();
            mOrgAll.remove(mOrgAll.size()-1);
            mUserAll.remove(mUserAll.size()-1);
            mPath.remove(mPath.size()-1);
            String path = "";
            for (String p : mPath){
                path += p;
            }
            // Popping the only segment leaves an empty path; mPath is reset to null so the next
            // selectOrg starts a fresh breadcrumb without "<".
            if (TextUtils.isEmpty(path)){
                path = "";
                mPath = null;
            }
            mTvSelect.setText(path);
            setTopLayoutVisible();
            setBackChecked();
            setAllSelectVisible();
        }

    }

    private void setTopLayoutVisible(){
        if(mOrgAll.size() == 0){
            mLlTopLayout.setVisibility(View.GONE);
        }else{
            mLlTopLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setBackChecked() {
        // containsAll is true for an empty list, so the size check keeps the toggle unchecked on a
        // level with no users.
        if (getSelectUserInfos().containsAll(mUserInfos) && mUserInfos.size() > 0){
            mCheck.setChecked(true);
        }else{
            mCheck.setChecked(false);
        }
    }

    private void setAllSelectVisible(){
        if(mUserInfos.size() > 0){
            mFlCheck.setVisibility(View.VISIBLE);
        }else{
            mFlCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Needs no preselected ids; the selection comes from the host.
     */
    public static DepartFragment newInstance(String ctrlName,String linkName){
        DepartFragment departFragment = new DepartFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_CTRL_NAME, ctrlName);
        bundle.putString(ARGS_LINK_NAME, linkName);
        departFragment.setArguments(bundle);
        return departFragment;
    }

}
