/*
 * Shows the image at the PATH extra and lets the user rotate it in quarter turns. On confirm, it
 * crops the centred square, writes it as a JPEG into the cache directory and returns that file's
 * path as PATH. Each rotation replaces bitmap, so the crop uses the current orientation. Cancel,
 * or a failed write, ends the screen without a path.
 */
package com.brirenia.chinaselfstorage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brirenia.chinaselfstorage.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪头像: 显示 PATH 的图片, 可左右旋转, 确定后把中间的正方形存为新文件, 以 PATH 返回其路径.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private ImageView cropImage;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		cropImage = (ImageView) findViewById(R.id.crop_image);
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("PATH"));
		// A missing or undecodable file ends the screen before any listener is set, so onClick
		// never sees a null bitmap.
		if (bitmap == null) {
			finish();
			return;
		}
		cropImage.setImageBitmap(bitmap);
		findViewById(R.id.rotateLeft).setOnClickListener(this);
		findViewById(R.id.rotateRight).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		findViewById(R.id.okBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotateLeft:
			rotate(-90);
			break;
		case R.id.rotateRight:
			rotate(90);
			break;
		case R.id.cancelBtn:
			finish();
			break;
		case R.id.okBtn:
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// For a 400x300 image the side is 300 and the offsets are 50 and 0, so the crop comes
			// from the middle.
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
			// The millisecond timestamp gives each crop its own file name in the cache directory.
			File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra("PATH", file.getAbsolutePath()));
			} catch (Exception e) {
				// Any failure while writing returns RESULT_CANCELED with no PATH extra.
				setResult(RESULT_CANCELED);
			}
			finish();
			break;
		default:
			break;
		}
	}

	private void rotate(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Width and height swap on each quarter turn; passing true filters the rotated pixels.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		cropImage.setImageBitmap(bitmap);
	}
}
