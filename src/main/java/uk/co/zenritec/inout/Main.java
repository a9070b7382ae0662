/*
 * Runs the app's single screen: it loads the saved Settings, hands them to the WaveView, and wires
 * two labelled seek bars that set the in and out durations in whole seconds. A self-reposting
 * Runnable refreshes the options menu once a second so the timer item shows the time elapsed since
 * the last resume or reset. The menu toggles change fields on the shared Settings and apply them
 * to the window or the wave view. Settings are written back to storage in onStop.
 */
package uk.co.zenritec.inout;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import uk.co.zenritec.inout.model.colour.HueDialog;

public class Main extends Activity {



    /**
     * Default slider range in seconds, so the bars cover 3 to 12 s unless the larger time choice
     * is on.
     */
    private static final int DEFAULT_LONGEST = 12;
    private static final int DEFAULT_SHORTEST = 3;

    private static final String TAG = Main.class.getSimpleName();
    static final String KEEP_AWAKE = "keepAwake";
    static final String ON_SCREEN_COUNT_ON = "onScreenCountOn";
    static final String SOUND_ON = "soundOn";

    private long resumeTime;
    private Settings settings;

    private int[] times;
    private View inSeekView;
    private View outSeekView;
    private SeekBar inSeekBar;
    private TextView mInLabel;
    private TextView mOutLabel;
    private SeekBar outSeekBar;
    /**
     * True only while setSeekbarMaximums runs, so any progress change that setMax causes is not
     * taken as a new duration.
     */
    private boolean changingMax;
    private WaveView mWave;

    private Runnable timerRunnable;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new Settings();
        settings.readSettings(this);

        handler = new Handler();
        // Reposts itself every 1000 ms. invalidateOptionsMenu makes onPrepareOptionsMenu rebuild
        // the timer title. It is started in onResume and removed in onPause, so it runs only while
        // the activity is in the foreground.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
                handler.postDelayed(this, 1000);
            }
        };

        setContentView(R.layout.activity_main);
        mWave = findViewById(R.id.wave);
        // Must come before setupSeekBars, because setInDuration and setOutDuration reach
        // setInDurationMillis, which writes into the view's settings.
        mWave.setSettings(settings);


        setupSeekBars();

        keepAwake(settings.keepAwake);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWave.onResume();
        // Restarts the elapsed-time display on every resume; the menu item argument is not used,
        // so null is accepted.
        resetTimer(null);

        handler.post(timerRunnable);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEEP_AWAKE, settings.keepAwake);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(timerRunnable);
        mWave.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        settings.saveSettings(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Whole seconds since resumeTime. For example, 3725 s is formatted by getTimeString as
        // "1:02:05".
        long sinceResume = (System.currentTimeMillis() - resumeTime)/ 1000;
        menu.findItem(R.id.timer).setTitle(getTimeString(sinceResume));
        menu.findItem(R.id.keep_awake).setChecked(settings.keepAwake);
        menu.findItem(R.id.on_screen_count).setChecked(settings.onScreenCountOn);
        menu.findItem(R.id.sounds_on).setChecked(settings.soundOn);
        menu.findItem(R.id.maxi_times).setChecked(settings.maxiTimes);

        return super.onPrepareOptionsMenu(menu);

    }


    private void setupSeekBars() {
        inSeekView = findViewById(R.id.in_seek);
        outSeekView = findViewById(R.id.out_seek);
        inSeekBar = inSeekView.findViewById(R.id.seekBar);
        outSeekBar = outSeekView.findViewById(R.id.seekBar);
        mInLabel = inSeekView.findViewById(R.id.label);
        mOutLabel = outSeekView.findViewById(R.id.label);

        // The range follows the saved maxiTimes choice, as toggleMaxiTimes sets it.
        times = new int[2];
        setTimesRange();
        setSeekbarMaximums();

        // One listener serves both bars and tells them apart by comparing against the in bar
        // instance.
        SeekBar.OnSeekBarChangeListener listener = new MySeekBarChangeAdapter(inSeekBar);
        inSeekBar.setOnSeekBarChangeListener(listener);
        outSeekBar.setOnSeekBarChangeListener(listener);

        // Progress is set only after the listener is attached, so changes reported here update the
        // durations.
        setSeekbarsProgress();

        // These direct calls set the labels and the wave even when setProgress reported no change,
        // for example when the progress was already at that value.
        setInDuration(settings.inMillis);
        setOutDuration(settings.outMillis);
    }

    private void setSeekbarMaximums() {
        changingMax = true;
        // The max is the span in seconds. With the default range it is 12 - 3 = 9, so progress
        // 0..9 stands for 3..12 s.
        inSeekBar.setMax(times[1] - times[0]);
        outSeekBar.setMax(times[1] - times[0]);
        changingMax = false;
    }

    private void setSeekbarsProgress() {
        // Progress is stored seconds minus the range start. For example, 5000 ms gives 5 - 3 = 2.
        inSeekBar.setProgress((settings.inMillis /1000) - times[0]);
        outSeekBar.setProgress((settings.outMillis/1000) - times[0]);
    }


    /**
     * Splits whole seconds into h:mm:ss, or m:ss when under an hour. For example, 125 s gives 0 h,
     * 2 min and 5 s, shown as "2:05".
     */
    private String getTimeString(long sinceResume) {
        long hours = sinceResume / 3600;
        long remainder = sinceResume - 3600 * hours;
        long mins = remainder / 60;
        long secs = remainder - (60 * mins);
        return hours > 0 ? String.format("%d:%02d:%02d", hours, mins, secs)
                        : String.format("%d:%02d", mins, secs);
    }

    public void toggleKeepAwake(MenuItem item) {
        settings.keepAwake = !settings.keepAwake;
        item.setChecked(settings.keepAwake);
        keepAwake(settings.keepAwake);
    }

    /**
     * Order matters: the range is set first, then the maxima, and then the progress, which is
     * recomputed from the stored milliseconds because times[0] has changed.
     */
    public void toggleMaxiTimes(MenuItem item) {
        settings.maxiTimes = !settings.maxiTimes;
        item.setChecked(settings.maxiTimes);
        setTimesRange();
        setSeekbarMaximums();
        setSeekbarsProgress();
    }

    private void setTimesRange() {
        // With maxiTimes on, the range is 0 to 60 s; otherwise it is 3 to 12 s.
        times[0] = settings.maxiTimes ?  0 : DEFAULT_SHORTEST;
        times[1] = settings.maxiTimes ? 60 : DEFAULT_LONGEST;
    }

    public void toggleOnScreenCount(MenuItem item) {
        settings.onScreenCountOn = !settings.onScreenCountOn;
        item.setChecked(settings.onScreenCountOn);
        mWave.onScreenCountOn(settings.onScreenCountOn);
    }

    public void launchColourDialog(MenuItem item) {
        HueDialog dialog = new HueDialog();
        dialog.setCallback(mWave);
        // The wave view is the dialog's callback, so colour picks go straight to the background it
        // paints.
        dialog.show(getFragmentManager(), settings);
    }

    public void toggleSounds(MenuItem item) {
        settings.soundOn = !settings.soundOn;
        item.setChecked(settings.soundOn);
        mWave.soundOn(settings.soundOn);
    }

    /**
     * Restarts the elapsed time and redraws the menu at once instead of waiting up to a second for
     * the runnable.
     */
    public void resetTimer(MenuItem item) {
        resumeTime = System.currentTimeMillis();
        invalidateOptionsMenu();
    }

    private void keepAwake(boolean keepAwake) {
        if (keepAwake) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }



    private void setInDuration(int duration) {
        mWave.setInDurationMillis(duration);
        // Shows whole seconds padded to width 2. For example, 5000 ms gives " 5".
        mInLabel.setText(String.format("%2.0f", duration/1000F));
    }

    private void setOutDuration(int duration) {
        mWave.setExDurationMillis(duration);
        mOutLabel.setText(String.format("%2.0f", duration/1000F));
    }


    /**
     * Maps bar progress back to milliseconds using the current range start, and ignores changes
     * made during setMax.
     */
    private class MySeekBarChangeAdapter extends SeekBarChangeAdapter {
        private final SeekBar inSeekBar;

        public MySeekBarChangeAdapter(SeekBar inSeekBar) {
            this.inSeekBar = inSeekBar;
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!changingMax) {
                if (seekBar == inSeekBar) {
                    // For example, progress 2 in the default range gives (3 + 2) * 1000 = 5000 ms.
                    setInDuration((times[0] + progress) * 1000);
                } else {
                    setOutDuration((times[0] + progress) * 1000);
                }
            }
        }
    }
}
