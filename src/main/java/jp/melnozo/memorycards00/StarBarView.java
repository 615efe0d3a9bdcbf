/*
 * Draws a fixed-size bar made of a background image and 18 star slots, filling the first starCount
 * slots with the star bitmap and the rest with the empty one. A touch released inside the retire
 * area plays a sound and opens the retire dialog. All sizes are layout units multiplied by the
 * density passed to the constructor.
 */
package jp.melnozo.memorycards00;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class StarBarView extends View {
	/* field */
	
	/* View Size */
	private int viewWidth;
	private int viewHeight;
	
	/* image object */
	private Rect retireSrc;
	private RectF retireDst;
	private Bitmap retireIcon;
	private Rect starSrc;
	private RectF[] starSlots = new RectF[18];
	private Bitmap starBitmap;
	private Bitmap emptyStarBitmap;
	
	/* touch object */
	private RectF retireButton;
	
	/* number of stars */
	private int starCount;
	
	/* graphics conf */
	private Paint paint;
	
	/* resources */
	private Resources resources;
	
	/* density */
	private float scale;
	
	/* constructor */
	StarBarView(Context context, float density) {
		super(context);
	
		scale = density;
		resources = context.getResources();
		// The view always measures 480 by 94 units times scale, e.g. 960 by 188 pixels at density
		// 2.
		viewWidth = (int)(480 * scale);
		viewHeight = (int)(94 * scale);
		initLayout();
	}
	
	/* method */
	private void initLayout() {
		// graphics conf
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		
		// retire icon
		retireIcon = BitmapFactory.decodeResource(resources, R.drawable.score_retire);
		// src takes the top-left 480x94 pixels of the bitmap, stretched onto the scaled
		// destination.
		retireSrc = new Rect(0, 0, 480, 94);
		retireDst = new RectF(0, 0, 480 * scale, 94 * scale);
		
		// star icon
		starBitmap = BitmapFactory.decodeResource(resources, R.drawable.star);
		emptyStarBitmap = BitmapFactory.decodeResource(resources, R.drawable.nonstar);
		starSrc = new Rect(0, 0, 26, 26);
		// Two rows of nine 26-unit slots from x = 90: slots 0-8 span y 26-52 and 9-17 span y
		// 52-78; e.g. slot 10 spans x 116-142.
		for (int i = 0; i < 18; i++) {
			float left = 0;
			float top = 0;
			float right = 0;
			float bottom = 0;
			if (i <= 8) {
				top = (26 * scale);
				bottom = (52 * scale);
				left = ((90 + (26 * i)) * scale);
				right = (left + (26 * scale));
				starSlots[i] = new RectF(left, top, right, bottom);
			}
			else {
				top = (52 * scale);
				bottom = (78 * scale);
				left = ((90 + (26 * (i - 9))) * scale);
				right = (left + (26 * scale));
				starSlots[i] = new RectF(left, top, right, bottom);
			}
		}// stars
		
		// retire button
		retireButton = new RectF(341 * scale, 5 * scale,
				474 * scale, 89 * scale);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// retire icon
		canvas.drawBitmap(retireIcon, retireSrc, retireDst, paint);
		
		// stars
		for (int i = 0; i < starCount; i++) {
			// starCount must stay within 0..18, as starSlots has 18 entries.
			canvas.drawBitmap(starBitmap, starSrc, starSlots[i], paint);
		}
		for (int i = starCount; i < 18; i++) {
			canvas.drawBitmap(emptyStarBitmap, starSrc, starSlots[i], paint);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs and reports the fixed size.
		setMeasuredDimension(viewWidth, viewHeight);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Only the release is checked, so a press that starts elsewhere and lifts inside the
		// button still counts.
		if (MotionEvent.ACTION_UP == action) {
			float x = event.getX();
			float y = event.getY();
			if (retireButton.contains(x, y)) {
				MainHolder.activity.playSound(2);
				MainHolder.activity.showRetireDialog();
			}// check in bound
		}// check action
		// Returning true for every event, including the down, is what keeps later events of the
		// gesture, such as the up, coming here.
		return true;
	}
	
	/**
	 * invalidate schedules a redraw with the new count and is meant to be called on the UI thread.
	 */
	public void setStar(int stars) {
		starCount = stars;
		invalidate();
	}
	
}// StarBarView
