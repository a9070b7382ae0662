/*
 * Holds the app's user settings as public mutable fields that Main and WaveView both read and
 * change in place. readSettings loads each value from the private preferences file, using defaults
 * for keys that are absent. saveSettings writes every field back in one editor commit via apply.
 * The keys for the three flags reuse Main's constants.
 */
package uk.co.zenritec.inout;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class Settings {
    private static final String BACKGROUND_COLOUR = "backgroundColour";
    /**
     * Default background is the wave view's initial HSV colour, converted to ARGB.
     */
    private static final int DEFAULT_BACKGROUND = Color.HSVToColor(WaveView.INITIAL_COLOR);
    private static final String IN_MILLIS = "inMillis";
    private static final String OUT_MILLIS = "outMillis";
    private static final String COUNT_X = "countX";
    private static final String COUNT_Y = "countY";
    private static final String PREFS_NAME = "inOutSettings";
    private static final String MAXI_TIMES = "MAXI_TIMES";
    // in milliseconds
    private static final int DEFAULT_DURATION = 5000;

    public boolean keepAwake;
    public boolean onScreenCountOn;
    public boolean soundOn;
    /**
     * The count label's position in view pixels. The value 0 is read by WaveView.setup as "not yet
     * placed" and replaced by the content centre.
     */
    public float countX;
    public float countY;
    /**
     * Durations in milliseconds. Main turns them into whole seconds for the sliders, and WaveView
     * uses inMillis for duration2 and outMillis for duration1.
     */
    public int inMillis;
    public int outMillis;
    public int backgroundColour;
    public boolean maxiTimes;

    public void readSettings(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Keeping the screen on defaults to true; the sound and on-screen count flags default to
        // false.
        keepAwake = preferences.getBoolean(Main.KEEP_AWAKE, true);
        onScreenCountOn = preferences.getBoolean(Main.ON_SCREEN_COUNT_ON, false);
        soundOn  = preferences.getBoolean(Main.SOUND_ON, false);
        countX = preferences.getFloat(COUNT_X, 0F);
        countY = preferences.getFloat(COUNT_Y, 0F);
        inMillis = preferences.getInt(IN_MILLIS, DEFAULT_DURATION);
        outMillis = preferences.getInt(OUT_MILLIS, DEFAULT_DURATION);
        backgroundColour = preferences.getInt(BACKGROUND_COLOUR, DEFAULT_BACKGROUND);
        maxiTimes = preferences.getBoolean(MAXI_TIMES, false);
    }

    public void saveSettings(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Main.ON_SCREEN_COUNT_ON, onScreenCountOn);
        editor.putBoolean(Main.SOUND_ON, soundOn);
        editor.putBoolean(MAXI_TIMES, maxiTimes);
        editor.putBoolean(Main.KEEP_AWAKE, keepAwake);
        editor.putFloat(COUNT_X, countX);
        editor.putFloat(COUNT_Y, countY);
        editor.putInt(OUT_MILLIS, outMillis);
        editor.putInt(IN_MILLIS,inMillis);
        editor.putInt(BACKGROUND_COLOUR, backgroundColour);
        // apply queues the write without blocking the calling thread.
        editor.apply();
    }
}
