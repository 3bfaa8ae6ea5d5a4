/*
 * Touch overlay for a camera preview. A drag draws a green rectangle between the touch-down point
 * and the current point, with its width and height as a label. When a Preview is set, a drag near
 * its framing rect's corners or edges resizes that rect through adjustFramingRect. On lift, the
 * preview's framing rect and screen size go to the OnUpCallback and autofocus is requested while
 * previewing.
 */
package br.gov.pr.detran.vistoria.widgets.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DragRectView extends View {

	/**
	 * The start point is set on touch-down and the end point on moves; they are drawn only once
	 * mDrawRect is set by a move.
	 */
	private int mStartX = 0;
	private int mStartY = 0;
	private int mEndX = 0;
	private int mEndY = 0;
	private boolean mDrawRect = false;
	private Paint mRectPaint;
	private TextPaint mTextPaint = null;
	private OnUpCallback mCallback = null;
	private Preview preview;	
	/** Last touch position, from which each move resizes the framing rect. */
	private int lastX = -1;
	private int lastY = -1;
	/**
	 * Refreshed in onDraw with the sorted bounds of the drawn rectangle; getOriginalRect returns
	 * this same instance.
	 */
	private Rect originalRect;
	
	
	public DragRectView(Context context) {
		super(context);
		init();
	}


	public DragRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	public DragRectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	
	public void setOnUpCallback(OnUpCallback callback) {
		mCallback = callback;
	}

	
	public void setPreview(Preview preview) {
		this.preview = preview;
	}
	
	public Rect getOriginalRect() {
		return originalRect;
	}


	private void init() {
		
		mRectPaint = new Paint();
		mRectPaint.setColor(Color.GREEN);
		mRectPaint.setStyle(Paint.Style.STROKE);
		mRectPaint.setStrokeWidth(5);
		
		mTextPaint = new TextPaint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setAlpha(128);
		mTextPaint.setTextSize(15);
		
		originalRect = new Rect();
	
	}


	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return onTouch(this, event);
	}
	
	
	/**
	 * getAction is compared without masking, so multi-touch pointer events fall to default and
	 * return false.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		
		boolean handled = false;		
		int action = event.getAction();
		
		switch (action) {
		
			case MotionEvent.ACTION_DOWN:
				// Clearing the flag hides the previous rectangle on the next draw, and seeding
				// lastX/lastY makes the first move measure its delta from the touch-down point.
				mDrawRect = false; 
				mStartX = (int)event.getX();
				mStartY = (int)event.getY();		
				lastX = mStartX;
				lastY = mStartY;

				handled = true;
				view.invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				int x, y;
				x = (int)event.getX();
				y = (int)event.getY();

				// The end point follows the finger only on the first move or when it moves more
				// than 5 px on an axis. With the end at (100,100), a move to (103,104) keeps it,
				// and a move to (106,100) replaces it.
				if (!mDrawRect || Math.abs(x -  mEndX) > 5 || Math.abs(y -  mEndY) > 5) {
					mEndX = x;
					mEndY = y;
				}

				mDrawRect = true;

				handled = true;
				
				// Corner bands are 60 px and edge bands 50 px. Corners are tested first, so a
				// point in both takes the corner case. Each test accepts the current or the
				// previous point, so a fast drag that leaves a band still counts. Edge cases need
				// the other coordinate within the rect's span, with no tolerance.
				int borderSize = 60;
				int edgeSize = 50;
				
				if(preview != null) {
					
					Rect rect = preview.getFramingRect();
					
					// Deltas are doubled and are positive for outward drags. Moving the top-left
					// corner from (200,150) to (190,145) passes (20, 10).
					if (lastX >= 0) {
						if(((x >= rect.left - borderSize && x <= rect.left + borderSize) || (lastX >= rect.left - borderSize && lastX <= rect.left + borderSize))
								&& ((y <= rect.top + borderSize && y >= rect.top - borderSize) || (lastY <= rect.top + borderSize && lastY >= rect.top - borderSize))) {
							//superior esquerdo
							preview.adjustFramingRect((lastX  - x) * 2, (lastY  - y) * 2);
						} else if(((x >= rect.right - borderSize && x <= rect.right + borderSize) || (lastX >= rect.right - borderSize && lastX <= rect.right + borderSize))
								&& ((y <= rect.top + borderSize && y >= rect.top - borderSize) || (lastY <= rect.top + borderSize && lastY >= rect.top - borderSize))) {
							//superior direito
							preview.adjustFramingRect((x  - lastX) * 2, (lastY  - y) * 2);
						} else if(((x >= rect.left - borderSize && x <= rect.left + borderSize) || (lastX >= rect.left - borderSize && lastX <= rect.left + borderSize))
								&& ((y <= rect.bottom + borderSize && y >= rect.bottom - borderSize) || (lastY <= rect.bottom + borderSize && lastY >= rect.bottom - borderSize))) {
							//inferior esquerdo
							preview.adjustFramingRect((lastX  - x) * 2, (y - lastY) * 2);
						} else if(((x >= rect.right - borderSize && x <= rect.right + borderSize) || (lastX >= rect.right - borderSize && lastX <= rect.right + borderSize))
								&& ((y <= rect.bottom + borderSize && y >= rect.bottom - borderSize) || (lastY <= rect.bottom + borderSize && lastY >= rect.bottom - borderSize))) {
							//inferior direito
							preview.adjustFramingRect((x  - lastX) * 2, (y - lastY) * 2);
						} else if(((x >= rect.left - edgeSize && x <= rect.left + edgeSize) || (lastX >= rect.left - edgeSize && lastX <= rect.left + edgeSize))
								&& ((y <= rect.bottom && y >= rect.top) || (lastY <= rect.bottom && lastY >= rect.top))) {
							//esquerdo
							preview.adjustFramingRect((lastX  - x) * 2, 0);
						} else if(((x >= rect.right - edgeSize && x <= rect.right + edgeSize) || (lastX >= rect.right - edgeSize && lastX <= rect.right + edgeSize))
								&& ((y <= rect.bottom && y >= rect.top) || (lastY <= rect.bottom && lastY >= rect.top))) {
							//direito
							preview.adjustFramingRect((x  - lastX) * 2, 0);
						} else if(((y <= rect.top + edgeSize && y >= rect.top - edgeSize) || (lastY <= rect.top + edgeSize && lastY >= rect.top - edgeSize))
								&& ((x <= rect.right && x >= rect.left) || (lastX <= rect.right && lastX >= rect.left))) {
							//superior
							preview.adjustFramingRect(0, (lastY  - y) * 2);
						} else if(((y <= rect.bottom + edgeSize && y >= rect.bottom - edgeSize) || (lastY <= rect.bottom + edgeSize && lastY >= rect.bottom - edgeSize))
								&& ((x <= rect.right && x >= rect.left) || (lastX <= rect.right && lastX >= rect.left))) {
							//inferior
							preview.adjustFramingRect(0, (y  - lastY) * 2);
						}
					}
				}
				// Stored after adjusting, so each move resizes only by its own step.
				lastX = x;
				lastY = y;
			
				
				view.invalidate();
				break;
				
				
			case MotionEvent.ACTION_UP:				
								
				// The callback gets the preview's framing rect, not the dragged rectangle, and
				// only the two-argument method is called.
				if(mCallback != null && preview != null) {	
					mCallback.onRectFinished(preview.getFramingRect(), preview.getScreenSize());
				}
				
				if (preview != null && preview.isPreviewing()) {
					// autoFocus is given no callback and runs only while the preview is active.
					preview.getCamera().autoFocus(null);
				}
				
				handled = true;
				view.invalidate();
				break;

			default: 

				break;
		}
		
		return handled;
	}


	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(mDrawRect) {
        	
        	// Min/max keep the rect ordered whatever the drag direction. A start of (50,80) and
        	// end of (20,200) give left 20, top 80, right 50, bottom 200, and the label reads (30,
        	// 120) at the bottom-right corner.
        	originalRect.bottom = Math.max(mEndY, mStartY);
    		originalRect.left = Math.min(mStartX, mEndX);
    		originalRect.right = Math.max(mEndX, mStartX);
    		originalRect.top = Math.min(mStartY, mEndY);
    		
        	canvas.drawRect(Math.min(mStartX, mEndX), Math.min(mStartY, mEndY), Math.max(mEndX, mStartX), Math.max(mEndY, mStartY), mRectPaint);
        	
        	canvas.drawText("  (" + Math.abs(mStartX - mEndX) + ", " + Math.abs(mStartY - mEndY) + ")", Math.max(mEndX, mStartX), Math.max(mEndY, mStartY), mTextPaint);
        }
    }


	/**
	 * Only the two-argument method is called by this view.
	 */
	public interface OnUpCallback {
		
		public void onRectFinished(Rect newRect);
		
		public void onRectFinished(Rect newRect, Rect screenSize);
	}
}
