/*
 * Changes the logged-in user's password. onCreate reads UserOnlyid, sets up the title bar, binds
 * the fields and then attaches the save handler, which needs BtnEdit to be bound first. On save,
 * the new password and its repeat must match before changePwd sends UpdatePassword with the old
 * and new values. changePwd blocks on a latch until the call completes. Any returned row counts as
 * success, which shows a toast and closes the page, while an empty result shows a failure toast
 * and leaves the form open.
 */
package com.employee.sfpm.mainpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;
import com.employee.sfpm.set.kehu_info;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ChangePasswordActivity extends Activity {
	// 修改密码页面

	private EditText EdtOldPwd, EdtNewPwd, EdtOverNewPwd; // 旧密码、新密码、重复新密码
	private Button BtnEdit; // 保存按钮
	private String result; // 返回值
	private String UserOnlyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		UserOnlyid = new kehu_info(this).get_key("UserOnlyid");
		loadtitle();
		loadPage();
		// This call must come after loadPage, because it dereferences BtnEdit, which loadPage
		// assigns.
		loadClick();
	}

	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		bartitle.setText("修改密码");
		barback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChangePasswordActivity.this.finish();
			}
		});
	}

	private void loadPage() {
		EdtOldPwd = (EditText) findViewById(R.id.edt_oldPwd);
		EdtNewPwd = (EditText) findViewById(R.id.edt_newPwd);
		EdtOverNewPwd = (EditText) findViewById(R.id.edt_overNewPwd);
		BtnEdit = (Button) findViewById(R.id.btn_edit);
	}

	private void loadClick() {
		BtnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The check is an exact string comparison, so two empty fields count as matching
				// and the request is still sent.
				if (EdtNewPwd.getText().toString().equals(EdtOverNewPwd.getText().toString())) {
					changePwd();
				} else {
					Toast.makeText(getApplicationContext(), "两次密码不同，请确认", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	private void changePwd() {
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("UserOnlyid", UserOnlyid);
		// The old password is not checked locally. It is sent as typed, and the service's reply
		// decides the outcome.
		csvmap1.put("OldPassWord", EdtOldPwd.getText().toString());
		csvmap1.put("NewPassWord", EdtNewPwd.getText().toString());

		// 捆绑通讯类
		Soap soapaction1 = new Soap(this, "UpdatePassword", CommonClass.soapStringFromHashTable(csvmap1), latch1);
		// 开启服务
		soapaction1.start();
		try {
			// This blocks the thread running the click handler until the latch reaches zero. On
			// interruption, the result is read anyway.
			latch1.await();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());

		// Success is judged only by whether at least one row came back; the contents of the rows
		// are never read.
		if (commGetResults.size() > 0) {
			Toast.makeText(getApplicationContext(), "密码已修改", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
		}

	}

}
