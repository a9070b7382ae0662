/*
 * Drives the Main activity under Robolectric and checks what its views, menu and saved settings
 * show. Each test calls start(), which builds the activity through the shared controller, then
 * reads the slider rows or taps menu items, idling the main looper so posted work runs before any
 * assertion. Saved values are checked in two ways: by pausing and stopping, then reading the
 * "inOutSettings" preferences, or by restart(), which rebuilds the activity from storage. The
 * private fields resumeTime and WaveView.paused are reached by reflection.
 */
package uk.co.zenritec.inout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Starts Main in its host, as the README's start command does, and uses its views and menu. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Holds the controller from the latest start(), so restart() and tests that pause, stop or
     * recreate act on the activity in use; it is unset until start() runs.
     */
    private ActivityController<Main> controller;

    private Main start() {
        // setup() takes the activity through create, start, resume and a first layout, so views
        // have sizes and the options menu exists.
        controller = Robolectric.buildActivity(Main.class).setup();
        return controller.get();
    }

    private Main restart() {
        // The old instance is fully destroyed before a new one is built, so whatever it saves
        // while stopping is what the new one reads.
        controller.pause().stop().destroy();
        return start();
    }

    private static SharedPreferences prefs(Context context) {
        // Mode 0 is MODE_PRIVATE; the tests read Main's saved settings from this file under keys
        // such as inMillis and countX.
        return context.getSharedPreferences("inOutSettings", 0);
    }

    private static String label(Main main, int slider) {
        // Both slider rows reuse the same child ids, so the row is found first and the label is
        // looked up inside it; small values are padded, e.g. " 5".
        return ((TextView) main.findViewById(slider).findViewById(R.id.label)).getText().toString();
    }

    private static SeekBar bar(Main main, int slider) {
        return main.findViewById(slider).findViewById(R.id.seekBar);
    }

    private static Menu menu(Main main) {
        return shadowOf(main).getOptionsMenu();
    }

    private static void tap(Main main, int item) {
        // Runs the item's selection, then idles the main looper so work the item posts has run
        // before the caller asserts.
        menu(main).performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean keptAwake(Main main) {
        // Reads the window flag bit directly rather than the menu check mark, so the two can be
        // compared.
        return (main.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event goes through the view's normal
        // touch dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static boolean paused(WaveView wave) throws Exception {
        Field paused = WaveView.class.getDeclaredField("paused");
        paused.setAccessible(true);
        return paused.getBoolean(wave);
    }

    @Test
    public void startShowsDefaultDurationsAndMenu() {
        Main main = start();
        assertEquals(" 5", label(main, R.id.in_seek));
        assertEquals(" 5", label(main, R.id.out_seek));
        assertEquals(9, bar(main, R.id.in_seek).getMax());

        assertTrue(main.getActionBar().isShowing());
        Menu menu = menu(main);
        assertEquals(6, menu.size());
        assertEquals("0:00", menu.findItem(R.id.timer).getTitle().toString());
        assertEquals("Keep screen on", menu.findItem(R.id.keep_awake).getTitle().toString());
        assertTrue(menu.findItem(R.id.keep_awake).isChecked());
        assertTrue(keptAwake(main));
    }

    @Test
    public void movingTheBarsSetsTheDurations() {
        Main main = start();
        bar(main, R.id.in_seek).setProgress(4);
        bar(main, R.id.out_seek).setProgress(0);
        assertEquals(" 7", label(main, R.id.in_seek));
        assertEquals(" 3", label(main, R.id.out_seek));

        controller.pause().stop();
        assertEquals(7000, prefs(main).getInt("inMillis", 0));
        assertEquals(3000, prefs(main).getInt("outMillis", 0));
    }

    @Test
    public void timerTitleCountsFromResumeAndResets() throws Exception {
        Main main = start();
        Field resumeTime = Main.class.getDeclaredField("resumeTime");
        resumeTime.setAccessible(true);
        resumeTime.setLong(main, System.currentTimeMillis() - 65_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1:05", menu(main).findItem(R.id.timer).getTitle().toString());

        resumeTime.setLong(main, System.currentTimeMillis() - 3_725_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1:02:05", menu(main).findItem(R.id.timer).getTitle().toString());

        tap(main, R.id.timer);
        assertEquals("0:00", menu(main).findItem(R.id.timer).getTitle().toString());
    }

    @Test
    public void keepScreenOnSetsAndClearsTheFlag() {
        Main main = start();
        tap(main, R.id.keep_awake);
        assertFalse(menu(main).findItem(R.id.keep_awake).isChecked());
        assertFalse(keptAwake(main));
        tap(main, R.id.keep_awake);
        assertTrue(menu(main).findItem(R.id.keep_awake).isChecked());
        assertTrue(keptAwake(main));
    }

    @Test
    public void largerTimeChoiceWidensRangeAndHoldsAfterRestart() {
        Main main = start();
        tap(main, R.id.maxi_times);
        assertEquals(60, bar(main, R.id.in_seek).getMax());
        bar(main, R.id.in_seek).setProgress(40);

        main = restart();
        assertTrue(menu(main).findItem(R.id.maxi_times).isChecked());
        assertEquals(60, bar(main, R.id.in_seek).getMax());
        assertEquals("40", label(main, R.id.in_seek));
    }

    @Test
    public void savedLongDurationIsClampedWithoutLargerTimeChoice() {
        prefs(RuntimeEnvironment.getApplication()).edit().putInt("inMillis", 40000).commit();
        Main main = start();
        assertEquals(9, bar(main, R.id.in_seek).getMax());
        assertEquals("12", label(main, R.id.in_seek));
    }

    /** Opens the colour dialog from the menu and touches its hue strip at part of its width. */
    private static AlertDialog pickHue(Main main, float part) {
        tap(main, R.id.colour);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View strip = dialog.findViewById(R.id.colour_choice);
        // x is the given fraction of the strip's width at mid height; the tests expect about hue
        // 60 at 1/6 and 180 at 1/2, i.e. roughly 360 times the fraction.
        touch(strip, MotionEvent.ACTION_DOWN, strip.getWidth() * part, strip.getHeight() / 2f);
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float hue(int colour) {
        // hsv[0] is the hue in degrees, 0 to 360.
        float[] hsv = new float[3];
        Color.colorToHSV(colour, hsv);
        return hsv[0];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourDialogPreviewsKeepsOrPutsBack() {
        Main main = start();
        WaveView wave = main.findViewById(R.id.wave);
        int starting = wave.getInitialColour();

        AlertDialog dialog = pickHue(main, 1 / 6f);
        assertEquals(60, hue(wave.getInitialColour()), 10);
        press(dialog, Dialog.BUTTON_NEGATIVE);
        assertEquals(starting, wave.getInitialColour());

        dialog = pickHue(main, 1 / 3f);
        // Cancelling without any button, as the back key does, must also restore the colour.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(starting, wave.getInitialColour());

        dialog = pickHue(main, 1 / 2f);
        int picked = wave.getInitialColour();
        assertEquals(180, hue(picked), 10);
        press(dialog, Dialog.BUTTON_POSITIVE);
        controller.pause().stop();
        assertEquals(picked, prefs(main).getInt("backgroundColour", 0));
    }

    @Test
    public void colourDialogLeftOpenOverARestartTakesTouches() {
        Main main = start();
        tap(main, R.id.colour);
        controller.recreate();
        View strip = ShadowDialog.getLatestDialog().findViewById(R.id.colour_choice);
        touch(strip, MotionEvent.ACTION_DOWN, strip.getWidth() / 3f, strip.getHeight() / 2f);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapOnWavePausesAndResumes() throws Exception {
        Main main = start();
        WaveView wave = main.findViewById(R.id.wave);
        touch(wave, MotionEvent.ACTION_DOWN, 1, 1);
        touch(wave, MotionEvent.ACTION_UP, 1, 1);
        assertTrue(paused(wave));
        touch(wave, MotionEvent.ACTION_DOWN, 1, 1);
        touch(wave, MotionEvent.ACTION_UP, 1, 1);
        assertFalse(paused(wave));
    }

    @Test
    public void pausingAndResumingKeepsOneWaveSurfaceCallback() {
        Main main = start();
        controller.pause().resume().pause().resume();
        WaveView wave = main.findViewById(R.id.wave);
        assertEquals(1, shadowOf(wave).getFakeSurfaceHolder().getCallbacks().size());
    }

    @Test
    public void dragOnCountMovesItAndDoesNotPause() throws Exception {
        Main main = start();
        WaveView wave = main.findViewById(R.id.wave);
        float cx = wave.getWidth() / 2f;
        float cy = wave.getHeight() / 2f;
        touch(wave, MotionEvent.ACTION_DOWN, cx + 2, cy - 2);
        touch(wave, MotionEvent.ACTION_MOVE, 50, 60);
        touch(wave, MotionEvent.ACTION_UP, 50, 60);
        assertFalse(paused(wave));
        touch(wave, MotionEvent.ACTION_DOWN, 1, 1);
        touch(wave, MotionEvent.ACTION_MOVE, 20, 30);
        touch(wave, MotionEvent.ACTION_UP, 20, 30);

        controller.pause().stop();
        assertEquals(50f, prefs(main).getFloat("countX", 0), 0);
        assertEquals(60f, prefs(main).getFloat("countY", 0), 0);
    }

    @Test
    public void settingsComeBackAfterRestart() {
        Main main = start();
        tap(main, R.id.keep_awake);
        tap(main, R.id.on_screen_count);
        tap(main, R.id.sounds_on);
        bar(main, R.id.out_seek).setProgress(6);

        main = restart();
        assertFalse(menu(main).findItem(R.id.keep_awake).isChecked());
        assertFalse(keptAwake(main));
        assertTrue(menu(main).findItem(R.id.on_screen_count).isChecked());
        assertTrue(menu(main).findItem(R.id.sounds_on).isChecked());
        assertEquals(" 9", label(main, R.id.out_seek));
    }
}
