/*
 * Shows a dialog fragment with three text fields and confirm and cancel buttons, and hands the
 * trimmed field texts to a registered listener on confirm. onCreateView binds the views, and
 * onViewCreated styles the dialog window and then wires the buttons. The fields and getters are
 * therefore usable only after the view exists.
 */
package com.employee.sfpm.common;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.employee.sfpm.R;

public class ThingsSearchDialog extends DialogFragment {

    private EditText et_startDept;
    private EditText et_arrivalDept;
    private EditText et_bedNum;
    private Button btn_confirm, btn_cancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_things_dialog, container, false);

        et_startDept = (EditText) view.findViewById(R.id.et_startDept);
        et_arrivalDept = (EditText) view.findViewById(R.id.et_arrivalDept);
        et_bedNum = (EditText) view.findViewById(R.id.et_bedNum);

        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the window background with the rounded white drawable, then lets the back key
        // cancel the dialog.
        getDialog().getWindow().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.bg_white_radiu));
        getDialog().setCancelable(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        initEvent();
    }

    private void initEvent() {

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startDept = et_startDept.getText().toString().trim();
                String arrivalDept = et_arrivalDept.getText().toString().trim();
                String bed_num = et_bedNum.getText().toString().trim();
                // With no listener set, confirm neither reports nor dismisses, and the dialog
                // stays open until cancelled.
                if (onSearchConfirmListener != null) {
                    onSearchConfirmListener.onConfirm(startDept, arrivalDept, bed_num);
                    // dismissAllowingStateLoss lets the dismissal go through even after the host's
                    // state has been saved, where plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Each getter reads the live field, so it returns the current trimmed text and throws
     * NullPointerException if called before onCreateView has bound the fields.
     */
    public String getStartDept() {
        return et_startDept.getText().toString().trim();
    }

    public String getArrivalDept() {
        return et_arrivalDept.getText().toString().trim();
    }

    public String getBedNum() {
        return et_bedNum.getText().toString().trim();
    }

    public void setOnSearchConfirmListener(
            OnSearchConfirmListener onSearchConfirmListener) {
        this.onSearchConfirmListener = onSearchConfirmListener;
    }

    private OnSearchConfirmListener onSearchConfirmListener;

    public interface OnSearchConfirmListener {
        void onConfirm(String startDept, String arrivalDept, String bed_num);
    }

}
