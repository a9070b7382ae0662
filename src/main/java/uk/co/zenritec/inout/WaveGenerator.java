/*
 * Maps a horizontal pixel position to a wave height by feeding the Oscillator a position offset by
 * delta, where delta is the scrolled distance plus a phase correction. Durations in milliseconds
 * become oscillator widths in pixels through pixelsPerMilliSecond. While that rate is zero, they
 * are only recorded. When a duration changes after both are known, adjustOffset rebuilds delta so
 * the phase at the anchor time keeps its relative place in the cycle.
 */
package uk.co.zenritec.inout;

import uk.co.zenritec.inout.model.Oscillator;

/**
 * Produces wave values for horizontal pixel positions, from an oscillator
 * alternating between two durations.
 */
public class WaveGenerator {
    private static final String TAG = WaveGenerator.class.getSimpleName();


    private final Oscillator oscillator = new Oscillator();

    private float pixelsPerMilliSecond;
    private float duration1;
    private float duration2;
    /**
     * Elapsed time in pixels, as set each frame.
     */
    private float shift;
    private float anchorTime;
    /**
     * Phase correction in pixels from the last duration change, kept so later shift calls add
     * elapsed time on top of it.
     */
    private float offset;
    /**
     * Total horizontal offset, offset + shift, added to every x before it reaches the oscillator.
     */
    private float delta;

    public WaveGenerator() {
    }


    /**
     * Clears the phase and scroll but keeps the durations and rate, so the next duration call
     * adjusts the offset from delta 0.
     */
    public WaveGenerator reset() {
        offset = 0;
        shift = 0;
        delta = 0;
        return this;
    }

    public WaveGenerator scale(float scale) {
        oscillator.scale(scale);
        return this;
    }

    public WaveGenerator duration1(float duration) {
        updateOscillator(duration, duration2);
        return this;
    }

    public WaveGenerator duration2(float duration) {
        updateOscillator(duration1, duration);
        return this;
    }


    public WaveGenerator pixelsPerMilliSecond(float pixelsPerMilliSecond) {
        this.pixelsPerMilliSecond = pixelsPerMilliSecond;
        updateOscillator(duration1, duration2);
        return this;
    }


    public WaveGenerator anchorTime(float anchorTime){
        this.anchorTime = anchorTime;
        return this;
    }

    public WaveGenerator shift(float shift) {
        this.shift = shift;
        delta = offset + shift;

        return this;
    }

    public float getValue(float x) {
        return oscillator.value(delta + x);
    }

    public boolean isInDuration1(float x) {
        return oscillator.isInFirst(delta + x);
    }

    private void updateOscillator(final float newDuration1, final float newDuration2) {
        // A zero rate means no width is known yet. adjustOffset would divide by it, and the pixel
        // widths would be 0.
        if (pixelsPerMilliSecond > 0) {
            // Both old durations must be positive, because adjustOffset divides by each of them.
            if (duration1 > 0 && duration2 > 0) {
                adjustOffset(newDuration1, newDuration2);
            }
            oscillator.pixels1(pixelsPerMilliSecond * newDuration1);
            oscillator.pixels2(pixelsPerMilliSecond * newDuration2);
        }
        duration1 = newDuration1;
        duration2 = newDuration2;
    }

    // Keeps the same relative position within the cycle at the anchor time when durations change
    private void adjustOffset(final float newDuration1, final float newDuration2) {
        // Converts the current pixel offset back to milliseconds so the arithmetic is in time.
        float deltaTime = delta / pixelsPerMilliSecond;
        float oldCycleTime = duration1 + duration2;
        float newCycleTime = newDuration1 + newDuration2;
        // Position within the old cycle at the anchor. For example, with durations 5000/5000,
        // anchor 10000 and deltaTime 2000, this gives 12000 % 10000 = 2000.
        float fractionalCycleTime = (anchorTime + deltaTime) % oldCycleTime;
        // Scales the position proportionally into the matching phase of the new cycle. In the
        // example, with a new first duration of 3000, 2000 of 5000 becomes 3000 * 2000 / 5000 =
        // 1200.
        float fractionalNewCycleTime =
                (fractionalCycleTime > duration1 ? newDuration1 :
                        newDuration1 * fractionalCycleTime / duration1)
                +
                        (fractionalCycleTime < duration1 ? 0 :
                                newDuration2 * (fractionalCycleTime - duration1) / duration2);
        int cycle = 0;
        float newDeltaTime;
        // Adds whole new cycles until the offset is non-negative. In the example, the new cycle is
        // 8000: 1200 - 10000 gives -8800, then -800, then 7200.
        do {
            newDeltaTime = (fractionalNewCycleTime - anchorTime) + (cycle * newCycleTime);
            cycle++;
        } while (newDeltaTime < 0);
        delta = pixelsPerMilliSecond * newDeltaTime;
        // Keeps the correction apart from the current shift, so the next shift(...) gives delta =
        // offset + new shift.
        offset = delta - shift;

    }




}
