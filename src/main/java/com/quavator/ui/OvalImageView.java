/*
 * Displays an image clipped to a circle or rounded rectangle and can stroke a border around it. On
 * the first draw that finds a BitmapDrawable, onDraw keeps its bitmap, swaps in a
 * RoundedBitmapDrawable (circular when borderRadius is negative, otherwise with that corner
 * radius) and skips drawing; the swap redraws the view with the rounded drawable. The public image
 * setters clear the kept bitmap so a new image is rounded again, while setRoundBitmap uses the
 * superclass setter so the kept bitmap survives and the swap is not repeated.
 */
package com.quavator.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.quavator.fycommon.R;

public class OvalImageView extends AppCompatImageView {
	/**
	 * Negative means circular, otherwise the corner radius in pixels; read from the border_radius
	 * attribute.
	 */
	private int borderRadius = -1;
	/**
	 * A border is drawn only when this is at least 1 pixel.
	 */
	private int borderWidth = 0;
	private int borderColor = 0xffcccccc;
	private Bitmap sourceBitmap;

	public OvalImageView(Context context) {
		this(context, null);
	}
	
	public OvalImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OvalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OvalImageView);
		borderRadius = a.getDimensionPixelSize(R.styleable.OvalImageView_border_radius, borderRadius);
		borderWidth = a.getDimensionPixelSize(R.styleable.OvalImageView_border_width, borderWidth);
		borderColor = a.getColor(R.styleable.OvalImageView_border_color, borderColor);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A RoundedBitmapDrawable is not a BitmapDrawable, so after the swap this branch is
		// skipped until an image setter clears sourceBitmap.
		if (sourceBitmap == null && getDrawable() instanceof BitmapDrawable) {
			sourceBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
			setRoundBitmap();
			return;
		}
		super.onDraw(canvas);
		if (canvas != null && borderWidth >= 1) {
			int w = getWidth(), h = getHeight();
			int width = 0, height = 0;
			int radius = borderRadius;
			Drawable drawable = this.getDrawable();
			if (drawable != null) {
				int dw = drawable.getBounds().width();
				int dh = drawable.getBounds().height();
				Matrix matrix = getImageMatrix();
				float[] values = new float[10];
				matrix.getValues(values);
				float sx = values[Matrix.MSCALE_X];
				float sy = values[Matrix.MSCALE_Y];
				width = (int) (dw * sx);
				height = (int) (dh * sy);
				//求最小半径
				radius *= width < height ? sx : sy;
			} else {
				width = w;
				height = h;
			}
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			paint.setColor(borderColor);
			paint.setStrokeWidth(borderWidth);
			paint.setStyle(Paint.Style.STROKE);
			if (radius < 0) {
				// Circle centred in the view, with a diameter equal to the shorter scaled side.
				canvas.drawCircle(w/2, h/2, (width < height ? width : height) / 2, paint);
			} else {
				// Centres the border on the scaled image: a 200-pixel-wide view showing a
				// 150-pixel-wide image gives x = 25 and a rectangle from 25 to 175.
				int x = (w - width) / 2, y = (h - height) / 2;
				RectF rectF = new RectF(x, y, w - x, h - y);
				canvas.drawRoundRect(rectF, radius, radius, paint);
			}
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		sourceBitmap = null;
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		sourceBitmap = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		sourceBitmap = null;
		super.setImageResource(resId);
	}
	private void setRoundBitmap() {
		if (sourceBitmap != null) {
			RoundedBitmapDrawable sourceDrawable = RoundedBitmapDrawableFactory
					.create(getResources(), sourceBitmap);
			if (borderRadius < 0) {
				sourceDrawable.setCircular(true);
			} else {
				sourceDrawable.setCornerRadius(borderRadius);
			}
			// Calls the superclass setter so this class's override does not clear sourceBitmap.
			super.setImageDrawable(sourceDrawable);
		}
	}
}
