/*
 * Tab that lists the selected users, with a toggle that clears or restores all of them at once.
 * Its rows come from mAllInfos, a copy of the selection taken in initView and rebuilt on each load
 * or visibility change, so cleared users stay listed (unchecked) and can be restored. When created
 * with a comma-separated link-id string, initData posts it to the server, then checks and adds to
 * the selection each returned user whose link id matches. Each add or removal posts a SelectEvent
 * carrying 1 or 0.
 */
package com.pelretor.ShangOA.modules.funcition.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.data.HttpResult;
import com.pelretor.ShangOA.data.User;
import com.pelretor.ShangOA.data.UserInfo;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseFragment extends BaseFragment {
    /**
     * Argument key for the comma-separated link ids to preselect.
     */
    private static final String ARGS_IDS = "selectedIds";
    ListView mLvPersons;
    Button mBtnSubmit;
    PersonAdapter mAdapter;
    CheckBox mCheck;
    RelativeLayout mFlCheck;
    /**
     * Rows shown by the adapter, kept apart from the selection list so that clearing the selection
     * does not empty the list view.
     */
    List<UserInfo> mAllInfos = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose;
    }

    @Override
    protected void initView(View view) {
        mLvPersons = (ListView) view.findViewById(R.id.lv_persons);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        mCheck = (CheckBox) view.findViewById(R.id.check);
        // Starts checked because every row initially comes from the selection.
        mCheck.setChecked(true);
        mFlCheck = (RelativeLayout) view.findViewById(R.id.fl);
        mAllInfos.addAll(getSelectUserInfos());
        mAdapter = new PersonAdapter(mAllInfos,getSelectUserInfos(),getActivity());
        mLvPersons.setAdapter(mAdapter);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mFlCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked();
            }
        });
    }

    /**
     * When the box is checked and users are selected, each one is unchecked and a SelectEvent(0)
     * is posted per user; then the selection is emptied. For example, 3 selected users give 3
     * events. When the box is unchecked and the selection is empty, every row in mAllInfos is
     * re-added and a SelectEvent(1) is posted per user. A partly filled selection with an
     * unchecked box changes nothing but still flips the box.
     */
    protected void setChecked() {
        if (mCheck.isChecked()) {
            if (getSelectUserInfos().size() > 0) {
                for (UserInfo userInfo : getSelectUserInfos()) {
                    userInfo.setChecked(false);
                    EventBus.getDefault().post(new SelectEvent(0));
                }
                // The list is cleared after the loop; removing inside the for-each would throw
                // ConcurrentModificationException.
                getSelectUserInfos().clear();
            }
        } else {
            if (getSelectUserInfos().size() == 0){
                getSelectUserInfos().addAll(mAllInfos);
                for (UserInfo userInfo : getSelectUserInfos()){
                    userInfo.setChecked(true);
                    EventBus.getDefault().post(new SelectEvent(1));
                }

            }
        }
        mAdapter.notifyDataSetChanged();
        // The box flips whichever branch ran.
        mCheck.setChecked(!mCheck.isChecked());
    }

    @Override
    protected void initData() {
        final String linkIds = getArguments().getString(ARGS_IDS);
        // With no ids, or an empty string, no request is made and the tab shows only the current
        // selection.
        if(!TextUtils.isEmpty(linkIds)){
            Map<String,String> params = new HashMap<String,String>();
            params.put("linkids",linkIds);
            OkHttpClientManager.postAsyn("http://oa.example:8010/mobilesrv.aspx?cmd=018", params, new OkHttpClientManager.ResultCallback<HttpResult<User>>() {
                @Override
                public void onError(Request request, Exception e) {
                    // The callback may arrive after the fragment is detached, when getActivity()
                    // returns null.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(HttpResult<User> response) {
                    if(response.getError() == 0){
                        // mark users whose link id was passed in as preselected
                        String[] linkIdArray = linkIds.split(",");
                        // The break stops after the first matching id, so a user is added at most
                        // once per response even if its link id is repeated. For example, with
                        // "7,9", the user with link 9 matches at i = 1.
                        for (UserInfo info:response.getData().getUser_info()){
                            for (int i = 0;i<linkIdArray.length;i++){
                                if (info.getLinkID().equals(linkIdArray[i])){
                                    info.setChecked(true);
                                    getSelectUserInfos().add(info);
                                    EventBus.getDefault().post(new SelectEvent(1));
                                    break;
                                }
                            }
                        }
                        // Second pass matches by ID against the whole selection, including users
                        // added earlier or by other tabs; it only sets flags on the returned
                        // objects.
                        for (UserInfo info : response.getData().getUser_info()){
                            for (UserInfo selectInfo : getSelectUserInfos()){
                                if (info.getID().equals(selectInfo.getID())){
                                    info.setChecked(true);
                                }
                            }
                        }
                        // Rows are rebuilt from the selection, so users returned but not matched
                        // are not listed.
                        refreshAllUserInfos(getSelectUserInfos());
                        mAdapter.notifyDataSetChanged();
                        setAllSelectVisible();

                    }
                }
            });
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null when the hint arrives before initView. The box is reset to checked
        // and the rows rebuilt, so changes made in other tabs show here.
        if(isVisibleToUser && getSelectUserInfos() != null && mAdapter != null){
            mCheck.setChecked(true);
            refreshAllUserInfos(getSelectUserInfos());
            mAdapter.notifyDataSetChanged();
            setAllSelectVisible();
        }
    }

    private void setAllSelectVisible() {
        // The toggle is shown only while something is selected.
        if (getSelectUserInfos() != null && getSelectUserInfos().size() > 0){
            mFlCheck.setVisibility(View.VISIBLE);
        }else{
            mFlCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Clears and refills in place because the adapter holds this same list object.
     */
    private void refreshAllUserInfos(List<UserInfo> infos) {
        if(mAllInfos.size() > 0){
            mAllInfos.clear();
        }
        mAllInfos.addAll(infos);
    }

    /**
     * selectedIds may be null or empty; initData then skips the server request.
     */
    public static ChooseFragment newInstance(String selectedIds,String ctrlName,String linkName){
        ChooseFragment chooseFragment = new ChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_CTRL_NAME, ctrlName);
        bundle.putString(ARGS_LINK_NAME, linkName);
        bundle.putString(ARGS_IDS,selectedIds);
        chooseFragment.setArguments(bundle);
        return chooseFragment;
    }

}
