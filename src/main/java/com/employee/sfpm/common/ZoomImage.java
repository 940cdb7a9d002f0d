package com.employee.sfpm.common;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.employee.sfpm.R;

/**
 * Shows one picture, given as JPEG bytes in the extra "imageAddress", fitted to the screen. A tap
 * zooms to the picture's own size and back.
 */
public class ZoomImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoomimage);
		final ImageView img = (ImageView) findViewById(R.id.img);
		byte[] picture = getIntent().getByteArrayExtra("imageAddress");
		if (picture != null) {
			img.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
		}
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setScaleType(img.getScaleType() == ImageView.ScaleType.FIT_CENTER ? ImageView.ScaleType.CENTER
						: ImageView.ScaleType.FIT_CENTER);
			}
		});
	}
}
