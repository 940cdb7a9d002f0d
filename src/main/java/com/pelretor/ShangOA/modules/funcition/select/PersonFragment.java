/*
 * Tab that searches users by name. The search button posts the EditText text to the server and
 * replaces the result list, checking each result whose ID matches a selected user. The toggle adds
 * every result to the shared selection or removes them all, posting one SelectEvent per change.
 * Check flags are re-derived from the selection when the tab becomes visible, and submit is
 * inherited from the base.
 */
package com.pelretor.ShangOA.modules.funcition.select;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class PersonFragment extends BaseFragment implements View.OnClickListener {
    ListView mLvPersons;
    EditText mEtSearch;
    ImageButton mBtnSearch;
    Button mBtnSubmit;
    PersonAdapter mAdapter;
    CheckBox mCheck;
    RelativeLayout mFlCheck;
    /**
     * Search results; the adapter holds this same list, so it is always cleared and refilled in
     * place.
     */
    List<UserInfo> mUserInfos = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    protected void initView(View view) {
        mLvPersons = (ListView) view.findViewById(R.id.lv_persons);
        mEtSearch = (EditText) view.findViewById(R.id.et_name);
        mBtnSearch = (ImageButton) view.findViewById(R.id.btn_search);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        mCheck = (CheckBox) view.findViewById(R.id.check);
        mFlCheck = (RelativeLayout) view.findViewById(R.id.fl);
        mFlCheck.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mAdapter = new PersonAdapter(mUserInfos,getSelectUserInfos(),getActivity());
        mLvPersons.setAdapter(mAdapter);
        // Hidden until a search returns results.
        setAllSelectVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null when the hint arrives before initView. Flags are cleared and then
        // set by ID, so changes made in other tabs show here.
        if(isVisibleToUser && mAdapter != null) {
            for (UserInfo info : mUserInfos){
                info.setChecked(false);
            }
            for (UserInfo info : mUserInfos){
                for (UserInfo selectInfo : getSelectUserInfos()){
                    if (info.getID().equals(selectInfo.getID())){
                        info.setChecked(true);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The text is sent as typed; an empty box still sends a request with an empty username.
     */
    private void getUserData(String username) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("username",username);
        OkHttpClientManager.postAsyn("http://oa.example:8010/mobilesrv.aspx?cmd=012", params, new OkHttpClientManager.ResultCallback<HttpResult<User>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure, the old results are removed and the toggle hidden. The toast is
                // shown only while the fragment is still attached.
                mUserInfos.clear();
                mAdapter.notifyDataSetChanged();
                setAllSelectVisible();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(HttpResult<User> response) {
                // A non-zero error code leaves the previous results on screen.
                if (response.getError() == 0){
                    if (mUserInfos.size() > 0){
                        mUserInfos.clear();
                    }
                    // Flags are set on the returned objects before they are added, so selected
                    // users show checked right away.
                    for (UserInfo info : response.getData().getUser_info()){
                        for (UserInfo selectInfo : getSelectUserInfos()){
                            if (info.getID().equals(selectInfo.getID())){
                                info.setChecked(true);
                            }
                        }
                    }
                    mUserInfos.addAll(response.getData().getUser_info());
                    mAdapter.notifyDataSetChanged();
                    setAllSelectVisible();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search:
                getUserData(mEtSearch.getText().toString());
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.fl:
                setChecked();
                break;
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
     * The direction depends on the checkbox state, not on the results. For example, with 5
     * results, 2 already selected, and the box unchecked, 3 users are added, 3 SelectEvent(1) are
     * posted, and the box becomes checked. With the box checked, every result is unchecked, and
     * each one found in the selection is removed with a SelectEvent(0).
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
                     EventBus.getDefault().post(new SelectEvent(1));}
            }
        }
        mAdapter.notifyDataSetChanged();
        mCheck.setChecked(!mCheck.isChecked());
    }

    /**
     * Only the ctrlName and linkName arguments are stored; submit reads them back.
     */
    public static PersonFragment newInstance(String ctrlName,String linkName){
        PersonFragment personFragment = new PersonFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_CTRL_NAME, ctrlName);
        bundle.putString(ARGS_LINK_NAME, linkName);
        personFragment.setArguments(bundle);
        return personFragment;
    }

}
