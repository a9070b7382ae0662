/*
 * Draws a scrolling wave on a SurfaceView from a render thread that starts when the surface is
 * created and waits while paused. Each frame shifts the WaveGenerator by the time elapsed since
 * setup, then paints a background whose saturation follows the wave height at the centre, the wave
 * path, a circle at the centre point and the counter. Out time is duration1 and in time is
 * duration2. When the sample nearest the centre crosses between them, the counter is notified. A
 * tap toggles pause, and a drag that starts on the count moves it and stores its position in
 * Settings. setSettings must come before layout or resume, because setup reads the settings.
 */
package uk.co.zenritec.inout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import uk.co.zenritec.inout.model.Counter;
import uk.co.zenritec.inout.model.colour.HueDialog;

public class WaveView extends SurfaceView implements View.OnClickListener, HueDialog.Callback {

    /**
     * The whole content width shows 20 s of wave.
     */
    private static final int TOTAL_TIME = 20 * 1000;
    /**
     * Hue 0, saturation 0.6, value 0.9. The hsv field holds this same array object, so colour
     * changes write into it.
     */
    public static final float[] INITIAL_COLOR = new float[]{0F, 0.6F, 0.9F};
    private static final String TAG = WaveView.class.getSimpleName();


    private InOutCallback callback;
    private Path mWave;
    private int mPaddingTop;
    private int mContentWidth;
    private int mContentHeight;
    private Paint mWavePaint;
    private SurfaceHolder mHolder;
    /**
     * Both flags are read by the render thread, so they are volatile.
     */
    private volatile boolean mRunning;
    private float pixelsPerMilliSecond;
    private WaveGenerator mWaveGenerator;
    private Counter counter;
    private long startTime;
    private float mMidX;
    private float mHeightAtMidPoint;
    private Paint mCirclePaint;
    private boolean movingCount;
    private volatile boolean paused;
    private boolean isEx;
    private boolean soundOn;
    private final float[] hsv = INITIAL_COLOR;
    private Settings settings;
    private boolean lockColour;
    private final SurfaceCallback surfaceCallback = new SurfaceCallback();

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        mRunning = true;
    }

    public WaveView(Context context) {
        this(context, null, 0);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onClick(View v) {
        togglePause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are made relative to the padded content area before the counter hit-tests
        // them.
        final float x = event.getX() - getPaddingLeft();
        final float y = event.getY() - getPaddingTop();
        boolean consumed = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag moves the count only if the press landed on it.
                movingCount = counter.hit(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (movingCount) {
                    counter.x(x).y(y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap, or a drag that did not start on the count, goes to onClick; then, as on
                // cancel, the count's spot is stored.
                if (!movingCount) {
                    performClick();
                }
            case MotionEvent.ACTION_CANCEL:
                movingCount = false;
                settings.countX = counter.x();
                settings.countY = counter.y();
                break;
            default:
                // Other actions are left to the superclass, whose result is returned.
                consumed = super.onTouchEvent(event);
        }
        return consumed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {

        final int paddingLeft = getPaddingLeft();
        mPaddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();


        mContentWidth = getWidth() - paddingLeft - paddingRight;
        mContentHeight = getHeight() - mPaddingTop - paddingBottom;

        // mContentWidth / 2 is integer division, so an odd width loses the half pixel before
        // widening.
        mMidX = mContentWidth / 2;
        // For example, a 1000 px content width gives 0.05 px per ms, so the wave scrolls 50 px
        // each second.
        pixelsPerMilliSecond = (float) mContentWidth / TOTAL_TIME;
        // Rebuilds the generator and counter for the new size. It also restarts the scroll time.
        setup();
    }

    public void pause() {
        paused = true;
    }

    /**
     * Runs under this view's monitor so the waiting render thread sees the flag change when it
     * wakes.
     */
    private void resume() {
        synchronized (this) {
            paused = false;
            notifyAll();
        }
    }

    private void setCallback(InOutCallback callback) {
        this.callback = callback;
    }

    public void onResume() {
        setup();
        mHolder = getHolder();
        // The one callback is added again on each resume, which the holder ignores, so each new
        // surface starts one render thread.
        mHolder.addCallback(surfaceCallback);
        resume();
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
        onScreenCountOn(settings.onScreenCountOn);
        soundOn(settings.soundOn);
        colour(settings.backgroundColour);
    }

    /**
     * The in time drives duration2. The counter gets both times in whole seconds.
     */
    public void setInDurationMillis(int duration) {
        settings.inMillis = duration;
        mWaveGenerator.duration2(duration);
        counter.setTimes(settings.inMillis /1000, settings.outMillis /1000);
    }

    public void setExDurationMillis(int duration) {
        settings.outMillis = duration;
        mWaveGenerator.duration1(duration);
        counter.setTimes(settings.inMillis /1000, settings.outMillis /1000);
    }

    public void onScreenCountOn(boolean onScreenCountOn) {
        counter.on(onScreenCountOn);
    }

    public void soundOn(boolean soundOn) {
        this.soundOn = soundOn;
        counter.audio(soundOn);
    }


    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mRunning = true;
            // Each created surface gets its own render thread.
            new Runner().start();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clears the run flag and wakes a paused thread so its loop ends.
            mRunning = false;
            synchronized (WaveView.this) {
                paused = true;
                WaveView.this.notifyAll();
            }
        }

        private class Runner extends Thread {
            @Override
            public void run() {
                while (mRunning) {
                    if (!paused) {
                        drawFrame();
                    } else {
                        // The thread waits here while paused; resume and surfaceDestroyed wake it
                        // with notifyAll on this view. Both flags are read again under the lock,
                        // so a wake-up that came before the wait is not missed.
                        synchronized (WaveView.this) {
                            try {
                                if (paused && mRunning) {
                                    WaveView.this.wait();
                                }
                            } catch (InterruptedException e) {
                                // no problem
                            }
                        }
                    }
                }
            }
        }
    }

    private void drawFrame() {
        Canvas canvas = mHolder.lockCanvas();
        if (canvas != null) {
            synchronized (mHolder) {
                long now = System.currentTimeMillis();
                long runtime = now - startTime;
                // Shift is the milliseconds since setup's startTime converted to pixels. This is
                // what makes the wave scroll.
                mWaveGenerator.shift(runtime * pixelsPerMilliSecond);

                // Extent uses mHeightAtMidPoint from the previous frame, because drawWave updates
                // it afterwards.
                float extent = getExtent();
                paintBackground(canvas, extent);
                drawWave(canvas);
                drawCircle(canvas, extent);
                counter.drawCount(canvas);
                if (soundOn) {
                    counter.playSound();
                }
            }
            mHolder.unlockCanvasAndPost(canvas);
        }
    }

    private void init() {
        mWaveGenerator = new WaveGenerator();
        counter = new Counter(getContext());
        setOnClickListener(this);

        mWave = new Path();
        mWavePaint = new Paint();
        mWavePaint.setColor(Color.DKGRAY);
        mWavePaint.setStrokeWidth(3);
        mWavePaint.setStyle(Paint.Style.STROKE);
        mWavePaint.setStrokeJoin(Paint.Join.ROUND);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStyle(Paint.Style.STROKE);

    }


    private void setup() {

        // Restarts the scroll from zero for the new layout.
        startTime = System.currentTimeMillis();
        // A stored 0 means the count was never placed, so it goes to the content centre.
        if (settings.countX == 0) {
            settings.countX = mContentWidth / 2;
        }
        if (settings.countY == 0) {
            settings.countY = mContentHeight / 2;
        }
        // The rate is set before the durations so they convert to pixel widths. reset first clears
        // the old phase and scroll.
        mWaveGenerator.reset()
                .pixelsPerMilliSecond(pixelsPerMilliSecond)
                .anchorTime(TOTAL_TIME / 2F)
                .scale(mContentHeight / 2)
                .duration1(settings.outMillis)
                .duration2(settings.inMillis);
        counter.reset()
                .x(settings.countX)
                .y(settings.countY)
                .textSize(mContentHeight / 3)
                .setInText(getResources().getString(R.string.in))
                .setOutText(getResources().getString(R.string.out));
        // The counter receives the phase changes that createWave detects.
        setCallback(counter);
    }

    private void paintBackground(Canvas canvas, float extent) {
        if (!lockColour) {
            // Saturation runs from 0 to 0.5 with the wave height, unless the colour dialog has
            // locked it.
            hsv[1] = 0.5f * extent;
        }
        int color = Color.HSVToColor(hsv);
        canvas.drawColor(color, PorterDuff.Mode.SRC_OVER);
    }

    private float getExtent() {
        float h = getHeight();
        // The share of the view height below the centre sample: 0 at the bottom and near 1 at the
        // top. For example, h = 800 and y = 200 give 0.75.
        return (h - mHeightAtMidPoint) / h;
    }

    private void drawWave(final Canvas canvas) {
        createWave(mWave);
        canvas.drawPath(mWave, mWavePaint);
    }

    private void drawCircle(Canvas canvas, float extent) {
        // Stroke grows from 2 to 12 px and radius from 10 to 30 px as extent goes from 0 to 1.
        mCirclePaint.setStrokeWidth(2 + 10 * extent);
        canvas.drawCircle(mMidX, mHeightAtMidPoint, 10 + 20 * extent, mCirclePaint);
    }

    private void createWave(final Path path) {
        int x = 0;
        mWave.reset();
        final int xIncr = 2;
        final int width = getWidth();
        boolean first = true;

        while (x < width) {
            // x is increased before sampling, so the first point is at 2 and the last may reach
            // the width.
            x += xIncr;
            float waveValue = mWaveGenerator.getValue(x);
            final float y = (mContentHeight / 2) - waveValue + mPaddingTop;
            final float diff = mMidX - x;
            // Only samples within 2 px of the centre update the midpoint height and the phase
            // check.
            if (diff > -xIncr && diff < xIncr) {
                mHeightAtMidPoint = y;
                final boolean isNowEx = mWaveGenerator.isInDuration1(x);
                if (isNowEx != isEx) {
                    if (callback != null) {
                        // The callback gets the phase being left, since isEx is updated after the
                        // call.
                        callback.changed(isEx);
                    }
                    isEx = isNowEx;
                }
            }
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
    }

    private void togglePause() {
        if (paused) {
            resume();
        } else {
            pause();
        }
    }

    @Override
    public int getInitialColour() {
        return Color.HSVToColor(hsv);
    }

    @Override
    public void colour(int colour) {
        // Converts the picked ARGB colour into the shared hsv array that paintBackground reads.
        Color.colorToHSV(colour, hsv);
    }

    @Override
    public void lockColour(boolean lock) {
        lockColour = lock;
    }


    public interface InOutCallback {
        void changed(boolean isEx);
    }
}
