/*
 * Base for the person-picker tabs hosted by SelectPersonActivity. It inflates the subclass layout,
 * and once the view exists it casts the host, keeps the list returned by the host's
 * getSelectList(), and calls initView and then initData. Subclasses add and remove UserInfo
 * objects in that list directly. submit() joins the selected users into comma-separated strings,
 * hands them back as the activity result and finishes the host.
 */
package com.pelretor.ShangOA.modules.funcition.select;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelretor.ShangOA.data.UserInfo;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    protected static final String ARGS_CTRL_NAME = "ctrlName";
    protected static final String ARGS_LINK_NAME = "linkName";
    private SelectPersonActivity mParent;
    private ProgressDialog mProgressDialog;
    private List<UserInfo> mSelectUserInfos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the host is a SelectPersonActivity; any other host throws
        // ClassCastException here. Until this runs, getParentActivity() and getSelectUserInfos()
        // return null.
        mParent = (SelectPersonActivity) getActivity();
        mSelectUserInfos = mParent.getSelectList();
        // initView runs first, so adapters exist before initData starts loading and its callbacks
        // call notifyDataSetChanged on them.
        initView(view);
        initData();
    }

    protected SelectPersonActivity getParentActivity() {
        return mParent;
    }

    protected List<UserInfo> getSelectUserInfos() {
        return mSelectUserInfos;
    }

    protected abstract void initView(View view);

    /**
     * Default does nothing; subclasses override it to start their first load.
     */
    protected void initData(){

    }
    /**
     * 获取布局文件ID
     */
    protected abstract int getLayoutId();
    /**
     * Builds two parallel strings in selection order. For example, users A (link 7) and B (link 9)
     * give "A,B" and "7,9". An empty selection gives two empty strings.
     */
    protected void submit(){
        Intent data = new Intent();
        String userName = "";
        for (UserInfo u : getSelectUserInfos()){
            if(TextUtils.isEmpty(userName)){
                userName = u.getName();
            }else{
                userName += "," + u.getName();
            }
        }

        String onlyId = "";
        for (UserInfo u : getSelectUserInfos()){
            if(TextUtils.isEmpty(onlyId)){
                onlyId = u.getLinkID();
            }else{
                onlyId += "," + u.getLinkID();
            }
        }

        data.putExtra("user_name",userName);
        data.putExtra("user_onlyid",onlyId);
        // Echoes back the ctrlName and linkName arguments stored by each newInstance; the fragment
        // must have been created with arguments or this throws.
        data.putExtra("crtlname",getArguments().getString(ARGS_CTRL_NAME));
        data.putExtra("linkname",getArguments().getString(ARGS_LINK_NAME));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * The dialog is created once, cannot be cancelled by the user, and is reused on later calls.
     */
    protected void showDialog() {
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("正在加载...");
        }
        mProgressDialog.show();
    }

    protected void dismissDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
