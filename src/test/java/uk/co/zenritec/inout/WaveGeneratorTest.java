package uk.co.zenritec.inout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WaveGeneratorTest {

    // 0.05 px/ms: the 4000 ms out phase is 200 px, the 6000 ms in phase 300 px; the anchor, at
    // 10000 ms, is pixel 500.
    private final WaveGenerator wave = new WaveGenerator()
            .pixelsPerMilliSecond(0.05F).anchorTime(10000).scale(100)
            .duration1(4000).duration2(6000);

    @Test
    public void fallsOverTheOutPhaseAndRisesOverTheIn() {
        // The value follows a cosine of scale 100: top at the start of the out phase, 0 half way,
        // bottom at the change to the in phase, then rising back to the top over 300 px.
        assertEquals(100, wave.getValue(0), 0.01);
        assertEquals(0, wave.getValue(100), 0.01);
        // The out phase covers pixels 0 to 199 and starts again at 500.
        assertTrue(wave.isInDuration1(199));
        assertEquals(-100, wave.getValue(200), 0.01);
        assertFalse(wave.isInDuration1(200));
        assertEquals(0, wave.getValue(350), 0.01);
        assertEquals(100, wave.getValue(500), 0.01);
        assertTrue(wave.isInDuration1(500));
    }

    @Test
    public void changedDurationKeepsThePlaceAtTheAnchor() {
        // Scrolled half way into the out phase at the anchor.
        wave.shift(100);
        assertEquals(0, wave.getValue(500), 0.01);
        wave.duration1(8000);
        // The out phase doubles to 400 px, yet the anchor stays half way into it, so the value
        // there is still 0.
        assertEquals(0, wave.getValue(500), 0.01);
        assertTrue(wave.isInDuration1(500));
        // A quarter of the new 400 px out phase later.
        assertEquals(-70.71, wave.getValue(600), 0.01);

        // Later scrolling adds to the kept offset.
        wave.shift(200);
        assertEquals(-70.71, wave.getValue(500), 0.01);
    }
}
