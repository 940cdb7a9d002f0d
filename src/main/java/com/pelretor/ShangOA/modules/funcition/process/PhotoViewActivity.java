/*
 * Full-screen image viewer with no title bar. It loads the path passed by launchMe into an
 * ImageView with Glide, then attaches PhotoViewAttacher so the image can be zoomed and panned with
 * gestures.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelretor.ShangOA.R;

import uk.co.senab.photoview.PhotoViewAttacher;

import cyrarex.android.utilities.ExceptionUtil;

public class PhotoViewActivity extends Activity {

	private static final String PHOTO_PATH = "path";
	private ImageView m_Photo;
	private PhotoViewAttacher m_Attacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		initView();
	}

	private void initView()
	{
		m_Photo = (ImageView) findViewById(R.id.iv_photo);
		// getExtras is used without a null check; launchMe always puts the path extra.
		String path = getIntent().getExtras().getString(PHOTO_PATH);
		Glide.with(this).load(path).into(m_Photo);
		// 附加缩放手势处理
		m_Attacher = new PhotoViewAttacher(m_Photo);
	}

	public static void launchMe(Activity fromActivity, Integer requestCode, String path) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
		final Intent intent = new Intent(fromActivity, PhotoViewActivity.class);
		intent.putExtra(PHOTO_PATH, path);
		// A null requestCode falls back to 0x7fa8.
		fromActivity.startActivityForResult(intent, requestCode == null ? 0x7fa8 : requestCode);
	}
}
