/*
 * Shows the base activity_list layout with no title bar. chaohbSetContentView inflates another
 * layout and appends it to the LinearLayout with id content, so it only works after onCreate has
 * set the base layout.
 */
package com.employee.sfpm.set;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.employee.sfpm.R;

public class ListActivity extends Activity{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);

	}

	public void chaohbSetContentView(int layoutResID) {
		LinearLayout Content = (LinearLayout) this.findViewById(R.id.content);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layoutResID, null);

		Content.addView(v);
	}

}
