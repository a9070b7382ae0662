/*
 * A horizontal strip that shows every hue and reports the colour under a touch. A white ring marks
 * the chosen point. Layout builds the gradient and places the ring from the initial hue. Each
 * touch inside the view moves the ring, then samples the rendered pixel and passes it to the
 * callback.
 */
package uk.co.zenritec.inout.model.colour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HueChoice extends View {

	private static final String TAG = HueChoice.class.getSimpleName();

	private float initialHue;
	private ChoiceCallback callback;
	private float choiceX = 200;
	private final Paint paint;
	private LinearGradient gradient;
	private final Paint circlePaint;
	/**
	 * Seven stops spaced a sixth apart, matching the 60-degree hue steps in COLORS; 0 and 360 are
	 * both red, so both ends of the strip match.
	 */
	private static final float[] positions = new float[] {
		0,
		1.0f/6,
		1.0f/3,
		0.5f,
		2.0f/3,
		5.0f/6,
		1
	};
	private static final int[] COLORS;
	static {
		COLORS = new int[] {
			Color.HSVToColor(new float[] {0, 0.6f, 0.9f}),
			Color.HSVToColor(new float[] {60, 0.6f, 0.9f}),
			Color.HSVToColor(new float[] {120, 0.6f, 0.9f}),
			Color.HSVToColor(new float[] {180, 0.6f, 0.9f}),
			Color.HSVToColor(new float[] {240, 0.6f, 0.9f}),
			Color.HSVToColor(new float[] {300, 0.6f, 0.9f}),
			Color.HSVToColor(new float[] {360, 0.6f, 0.9f}),
		};
	}
	
	public HueChoice(Context context) {
		this(context, null);
	}
	public HueChoice(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public HueChoice(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The drawing cache must be enabled so chooseColour can read pixels back from it.
		setDrawingCacheEnabled(true);
		paint = new Paint();
		circlePaint = new Paint();
		circlePaint.setStrokeWidth(5);
		circlePaint.setColor(Color.WHITE);
		circlePaint.setStyle(Paint.Style.STROKE);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean hit = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// fall through
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Only points strictly inside the view move the choice, but down and move events are
			// consumed even outside it, so the drag keeps being tracked.
			if (x > 0 && x < getWidth() && y > 0 && y < getHeight()) {
				choiceX = x;
				// Sampled at the marker's centre, inside its white ring, which is drawn at choiceX.
				chooseColour(x, getHeight()/2);
				invalidate();
			}
			hit = true;
			break;
		default:
			hit = super.onTouchEvent(event) ;
			break;
		}
		return hit;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setShader(gradient);
		canvas.drawRect(0, 0, getRight(), getBottom(), paint );
		canvas.drawCircle(choiceX, getHeight()/2, 20, circlePaint);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		gradient = new LinearGradient(0, 0, width, 0, COLORS, positions, Shader.TileMode.CLAMP);
		// Maps the hue to a position across the width; hue 180 on a 600-pixel view puts the ring
		// at 300. Until the first layout, the ring sits at 200.
		choiceX = (initialHue * width)/360;
	}
	
	public interface ChoiceCallback {
		void colour(int rgb);
	}

	public void setCallback(ChoiceCallback c) {
		this.callback = c;
	}

	/**
	 * Keeps only the hue and drops saturation and value; it takes effect at the next layout.
	 */
	public void setInitialHue(int rgb) {
		float [] hsv = new float[3];
		Color.colorToHSV(rgb, hsv);
		initialHue = hsv[0];
	}
	
	/**
	 * Samples the rendered gradient at the given point, so the colour reported is what the user
	 * sees, not a computed hue.
	 */
	private void chooseColour(int x, int y) {
		buildDrawingCache();
		Bitmap bm = getDrawingCache(true);

		int backgroundColour = bm.getPixel(x, y);
		if (callback != null) {
			callback.colour(backgroundColour);
		}
	}	
}
