/*
 * Tests Counter under Robolectric: the text it gives for a phase and the milliseconds into it,
 * whether anything is drawn, and which note plays. A counter is set up through chained setters,
 * then setTimes, changed(phase) and runtime move it on.
 */
package uk.co.zenritec.inout.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import uk.co.zenritec.inout.R;

@RunWith(RobolectricTestRunner.class)
public class CounterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countTextShowsThePhaseThenSecondsThenNothing() {
        Counter counter = new Counter(context).setInText("In").setOutText("Out");
        // With 4 seconds in and 6 out, the in phase shows "In" below 1000 ms, then ms/1000 plus 1,
        // e.g. 3999 gives "4", and nothing from 4000; the out phase does the same up to "6".
        counter.setTimes(4, 6);
        counter.changed(true);
        assertEquals("In", counter.getCountText(999));
        assertEquals("2", counter.getCountText(1000));
        assertEquals("4", counter.getCountText(3999));
        assertEquals("", counter.getCountText(4000));
        counter.changed(false);
        assertEquals("Out", counter.getCountText(0));
        assertEquals("6", counter.getCountText(5999));
        assertEquals("", counter.getCountText(6000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void countIsDrawnOnlyWhenOnAndAfterAPhaseChange() {
        Counter counter = new Counter(context).reset().setInText("In").setOutText("Out")
                .x(10).y(150).textSize(100).on(true);
        counter.setTimes(5, 5);
        // Nothing is drawn before the first phase change, even though the count is switched on.
        assertFalse(drawn(counter));
        counter.changed(true);
        // 150 ms into the second the throb is half way up.
        counter.runtime(150);
        assertTrue(drawn(counter));
        counter.on(false);
        assertFalse(drawn(counter));
    }

    private static boolean drawn(Counter counter) {
        // Draws onto a clear 200 by 200 bitmap and reports whether any pixel was set; the count at
        // (10, 150) with size 100 falls inside it.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        counter.drawCount(new Canvas(bitmap));
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void soundPlaysOncePerSecondWithThePhaseNote() {
        for (int note : new int[]{R.raw.dvibr, R.raw.gvibr}) {
            // Each raw note gets a 300 ms media entry so its shadow player can be prepared; the
            // create listener collects the players in creation order, dvibr then gvibr.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    "android.resource://uk.co.zenritec.inout/" + note),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Counter counter = new Counter(context).audio(true);
        MediaPlayer d = players.get(0);
        MediaPlayer g = players.get(1);

        counter.changed(true);
        counter.playSound();
        assertTrue(g.isPlaying());
        assertFalse(d.isPlaying());
        g.pause();
        // A second call in the same second must not start the note again; after runtime(1000) the
        // next second plays it once more.
        counter.playSound();
        assertFalse(g.isPlaying());
        counter.runtime(1000);
        counter.playSound();
        assertTrue(g.isPlaying());

        counter.changed(false);
        counter.playSound();
        assertTrue(d.isPlaying());
    }
}
