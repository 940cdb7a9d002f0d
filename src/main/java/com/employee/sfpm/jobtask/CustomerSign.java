/*
 * Lets the user draw a signature with a finger and returns its address to the caller. On the first
 * window focus it creates a white bitmap the size of the ImageView and a black stroke paint, and a
 * touch listener draws line segments on that bitmap as the finger moves. The save button hands the
 * bitmap to a Soap action and waits on a latch. It then strips the httpImageAddress prefix from
 * Soap.imageAddress and finishes with RESULT_OK, putting that address in the "address" extra. The
 * focus handler, the touch listener and save share baseBitmap, canvas and paint.
 */
package com.employee.sfpm.jobtask;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.set.Soap;

import java.util.concurrent.CountDownLatch;

public class CustomerSign extends Activity {
	private ImageView iv;
	private Button btn_save;
	private Bitmap baseBitmap;
	private Canvas canvas ;
	private Paint paint;
	/**
	 * Base address read from the httpImageAddress string resource; save removes it from the
	 * returned image address.
	 */
	private String httpadd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_canvas_board);

		loadtitle();

		httpadd = getString(R.string.httpImageAddress);

		iv = (ImageView) this.findViewById(R.id.iv);
		btn_save = (Button) this.findViewById(R.id.btn_save);

		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();

			}
		});

	}

	private void loadtitle() {
		final RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);

		Title.setText("签名板");
		barback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		funcbtn.setVisibility(View.GONE);
	}
	/**
	 * Relies on baseBitmap having been created in onWindowFocusChanged.
	 */
	public void save() {
		try {
			CountDownLatch latchimage = new CountDownLatch(1);
			// This Soap constructor takes the drawn bitmap instead of an action name and
			// parameters, and the latch lets save wait until it finishes.
			Soap soapactionimage = new Soap(this, baseBitmap, latchimage);
			soapactionimage.start();
			try {
				latchimage.await(); // Throws InterruptedException
			} catch (InterruptedException e) {
				Toast.makeText(getApplicationContext(), "发送失败" + e, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			// If the wait was interrupted, a toast is shown but execution still reaches this line.
			// replace removes every occurrence of httpadd, so an address made of httpadd followed
			// by a file name comes back as the file name alone.
			String imageaddress = Soap.imageAddress.replace(httpadd, "");
			Intent mainIntent = new Intent();
			mainIntent.putExtra("address", imageaddress);
			setResult(RESULT_OK, mainIntent);
			finish();
		}catch(Exception ex) {
			// Any exception in the block shows this toast and leaves the activity open with no
			// result set, for example a null Soap.imageAddress making replace throw.
			Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		// Portrait is requested on every resume whenever the current request is anything else,
		// before super.onResume runs.
		if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	// 在一个Activity中，组件大小的获取，一般不要在onCreate方法中，因为组件的大小当前还没有确定出来，可以在可见的生之期方法：onWindowFocusChanged（hHasFocus ：boolean）
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The bitmap is built on the first focus gain only, so coming back to this window keeps
		// earlier strokes. The view must already be laid out, because createBitmap rejects a width
		// or height of zero.
		if (hasFocus && baseBitmap == null) {
			// 获取iv宽和高
			int height = iv.getHeight();
			int width = iv.getWidth();
			baseBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(baseBitmap);
			canvas.drawColor(Color.WHITE); // 背景色

			// 设置画布的滤镜：抗锯齿、位图过滤
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			paint = new Paint();
			paint.setColor(Color.BLACK); // 笔的颜色
			paint.setStrokeWidth(10); // 笔的宽度
			paint.setAntiAlias(true); // 抗锯齿
			paint.setDither(true); // 防抖动

			canvas.drawBitmap(baseBitmap, new Matrix(), paint);
			iv.setImageBitmap(baseBitmap);

			iv.setOnTouchListener(new View.OnTouchListener() {
				// The last point seen is kept in the listener between events, while stopX and
				// stopY only hold the current point while a segment is drawn.
				int startX, startY, stopX, stopY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Actions other than down and move, such as ACTION_UP, fall through the switch
					// and draw nothing.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:// 按下
						// 获取x,y坐标，并且保存为开始坐标
						startX = (int) event.getX();
						startY = (int) event.getY();
						break;
					case MotionEvent.ACTION_MOVE:// 移动：绘制直线
						// Each move draws a straight segment from the previous point to the
						// current one, and that point then becomes the start. For example, a press
						// at (10,20) and a move to (15,22) draws from (10,20) to (15,22), and the
						// next move starts at (15,22).
						stopX = (int) event.getX();
						stopY = (int) event.getY();
						// 画线
						canvas.drawLine(startX, startY, stopX, stopY, paint);

						// 继续跟新开始点
						startX = (int) event.getX();
						startY = (int) event.getY();

						// 刷新视图,更新界面
						iv.setImageBitmap(baseBitmap);
						break;
					}
					return true;// 应该消耗这次触摸
								// 如果onTouch方法返回true，就不经过后续的触摸处理函数，否则返回false的话，
								// 系统就认为这次触摸的意图是任意，拖动，长按或着点击等
				}
			});
		}
	}

}
