/*
 * Crops a picture to a centred square and returns the saved file. The image path comes in the
 * "imgurl" extra and is decoded scaled down, with both sides kept at least 640 where possible.
 * Tapping done cuts the largest centred square and saves it as a JPEG under
 * XCFileDataManager.imgpath. It then returns "filename" and "pathImage" with result code 0 and
 * finishes.
 */
package com.valrevia.youyouyuer.view.cutcircleimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.utils.XCTime;
import com.valrevia.youyouyuer.utils.XCZipPicture;

/**
 * 类功能描述：裁剪头像：取图片中间的正方形保存，返回文件名"filename"和路径"pathImage"（结果码0）
 */
public class CutPicActivity extends Activity {

	private Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_pic);
		// The picture is decoded once here and kept in the field for the done button.
		picture = XCZipPicture.getSmallBitmap(getIntent().getStringExtra("imgurl"), 640, 640);
		((ImageView) findViewById(R.id.cut_pic_view)).setImageBitmap(picture);
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: a picture 1500×1000 gives a side of 1000, so the square starts at x =
				// 250 and y = 0.
				int side = Math.min(picture.getWidth(), picture.getHeight());
				Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
						(picture.getHeight() - side) / 2, side, side);
				// XCTime.getTime rises on every call, so each crop gets its own file name.
				String filename = XCTime.getTime() + ".jpg";
				Intent data = new Intent();
				data.putExtra("filename", filename);
				// pathImage is "" if saving fails, so callers should check it before use.
				data.putExtra("pathImage", XCZipPicture.saveCroppedImage(square, XCFileDataManager.imgpath, filename));
				setResult(0, data);
				finish();
			}
		});
	}
}
