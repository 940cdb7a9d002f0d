/*
 * Shows the privacy terms page by loading the URL from the xyurl string resource into a WebView,
 * under a title bar whose back arrow finishes the activity.
 */
package com.employee.sfpm.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.employee.sfpm.R;

public class xyActivity extends Activity{
	private WebView webView;
	String xyurl="";
	float down;
	float up;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xieyi_layout);
		xyurl=getResources().getString(R.string.xyurl);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		bartitle.setText("隐私条款");
		barback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		webView = (WebView) findViewById(R.id.xywebView);
		// LOAD_NO_CACHE makes each visit fetch the page from the network, so the current terms are
		// shown rather than a cached copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// JavaScript is turned on for the loaded page, since WebView leaves it off by default.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(xyurl);
		

	}
	
}
