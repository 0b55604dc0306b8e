/*
 * Draws a bitmap cropped to a circle inside two filled rings whose sizes and colors come from the
 * roundedimageview attributes. When the drawable is not a BitmapDrawable, or the view has no size
 * yet, it falls back to ordinary ImageView drawing. Otherwise it paints the outer disc, then the
 * inner disc one border thickness smaller, then the image as a shader-filled disc two thicknesses
 * smaller, scaled to cover that disc and centered.
 */
package com.garrario.custom.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caltaza.uyijia.R;

/**
 * 圆形图片，外圈和内圈边框（roundedimageview属性）
 */
public class RoundImageView extends ImageView {

	private int borderThickness;
	private int insideColor;
	private int outsideColor;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!(getDrawable() instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// The shader from the previous draw is cleared so the two border discs are drawn in plain
		// colors.
		paint.setShader(null);
		paint.setColor(outsideColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(insideColor);
		canvas.drawCircle(cx, cy, radius - borderThickness, paint);
		radius -= 2 * borderThickness;
		// The larger ratio makes the image cover the disc. For example, radius 40 gives an
		// 80-pixel diameter; a 160×100 bitmap gets max(0.5, 0.8) = 0.8, becoming 128×80, and is
		// cropped at the left and right.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setColor(Color.BLACK);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
	}
}
