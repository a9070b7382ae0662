/*
 * Draws a countdown for the current in or out phase and plays a note each time the second changes.
 * Both the drawing and the sound take the count from the time elapsed since countStartTime. reset,
 * runtime and each phase change rewrite that start time. No note plays until changed or
 * currentlyOnInPhase picks a player, and after reset nothing is drawn until changed is called.
 */
package uk.co.zenritec.inout.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.media.MediaPlayer;

import uk.co.zenritec.inout.R;
import uk.co.zenritec.inout.WaveView;

/**
 * Code for the number-countdown. 
 */
public class Counter implements WaveView.InOutCallback {
	private static final String TAG = Counter.class.getSimpleName();

	private long countStartTime;
	private final Paint countPaint = new Paint();
	private final Paint outlinePaint;
	private boolean on;
	private boolean in;
	private float x;
	private float y;
	private float textSize;
	private String inText;
	private String outText;
	/**
	 * Count at which a note last played, so each second sounds once; it starts at 0, below any
	 * count, so the first second plays.
	 */
	private long lastCount;
	private boolean soundOn;
	private int inTime;
	private int outTime;
	private boolean reset;
	private MediaPlayer note;
	private MediaPlayer dPlayer;
	private MediaPlayer gPlayer;

	public Counter(Context context) {
		countPaint.setColor(Color.DKGRAY);
		countPaint.setStyle(Style.FILL_AND_STROKE);
		
		outlinePaint = new Paint();
		outlinePaint.setColor(Color.WHITE);
		outlinePaint.setStyle(Style.STROKE);
		countStartTime = System.currentTimeMillis();
		
		dPlayer = MediaPlayer.create(context, R.raw.dvibr);
		gPlayer = MediaPlayer.create(context, R.raw.gvibr);
	}
	
	/**
	 * Restarts the clock and sets the reset flag, which hides the count until the next changed
	 * call.
	 */
	public Counter reset() {
		reset = true;
		countStartTime = System.currentTimeMillis();
		return this;
	}
	
	public Counter on(boolean on) {
		this.on = on;
		return this;
	}
	
	public Counter x(float x) {
		this.x = x;
		return this;
	}

	public float x() {
		return x;
	}
	
	public Counter y(float y) {
		this.y = y;
		return this;
	}

	public float y() {
		return y;
	}
	
	public Counter textSize(float textSize) {
		this.textSize = textSize;
		countPaint.setTextSize(textSize);
		outlinePaint.setTextSize(textSize);
		return this;
	}

	public Counter setInText(String inText) {
		this.inText = inText;
		return this;
	}

	public Counter setOutText(String outText) {
		this.outText = outText;
		return this;
	}

	public Counter audio(boolean on) {
		soundOn = on;
		return this;
	}
	
	/**
	 * Alpha comes from the milliseconds into the current second, so each number fades in and out
	 * once.
	 */
	public void drawCount(Canvas canvas) {
		if (on && !reset) {
			long runtime = getRuntime();
			String text = getCountText(runtime);
			long count = runtime % 1000;
			throbAlpha(count, countPaint);
			throbAlpha(count, outlinePaint);
			canvas.drawText(text, x, y, countPaint);
			canvas.drawText(text, x, y, outlinePaint);
		}
	}
	
	public void playSound() {
		long count = getCount(getRuntime());
		if (soundOn && count != lastCount && note != null) {
			note.seekTo(0);
			note.start();
			lastCount = count;
		}
	}
	
	/**
	 * Treats the number as a textSize square whose bottom-left corner is the baseline origin; with
	 * x 100, y 200 and size 50, a touch at (120, 170) hits.
	 */
	public boolean hit(float eventX, float eventY) {
		return eventY >= y - textSize &&
				eventY <= y &&
				eventX >= x &&
				eventX <= x + textSize;
	}
	
	/**
	 * Second 1 shows the phase label, and counts past the phase length show nothing; with inTime 4
	 * in the in phase, runtime 2500 gives "3" and 4500 gives count 5 and an empty string.
	 */
	public String getCountText(long runtime) {
		long count = getCount(runtime);
		if (count == 1) {
			return in ? inText : outText;
		}
		else if ((in && count > inTime) || (!in && count > outTime)) {
			return "";
		}
		else {
			return Long.toString(count);
		}
	}
	
	/**
	 * Ramps alpha up over the first 300 ms, then sets it down from the position in the second; 150
	 * ms gives 127 and 500 ms gives 128.
	 */
	private void throbAlpha(long count, Paint paint) {
		count = count % 1000;
		int alpha;
		if (count < 300) {
			alpha = (int) (255 * count / 300);
		}
		else {
			alpha = 255 - (int) ((count/1000.0) * 255);
		}
		paint.setAlpha(alpha);
	}

	public void setTimes(int ins, int outs) {
		inTime = ins;
		outTime = outs;
	}
	
	@Override
	public void changed(boolean in) {
		reset = false;
		currentlyOnInPhase(in);
	}

	public Counter currentlyOnInPhase(boolean in) {
		countStartTime = System.currentTimeMillis();
		this.in = in;
		note = this.in ? gPlayer : dPlayer;
		return this;
	}
	
	private long getRuntime() {
		return System.currentTimeMillis() - countStartTime;
	}
	
	private long getCount(long runtime) {
		return runtime/1000 + 1;
	}
	
	/**
	 * Backdates the start so the count resumes mid-phase; runtime 3000 shows count 4 at once.
	 */
	public Counter runtime(long runtime) {
		countStartTime = System.currentTimeMillis() - runtime;
		return this;
	}
}
