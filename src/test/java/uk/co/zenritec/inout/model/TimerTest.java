/*
 * Checks Timer's state for each phase length and that its count follows the wall-clock second
 * within the cycle.
 */
package uk.co.zenritec.inout.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimerTest {

    @Test
    public void stateFollowsInHoldInOutHoldOut() {
        // A cycle one second long always has count 0, so the durations place it in each part.
        assertEquals(Timer.State.IN, new Timer().in(1).state());
        assertEquals(Timer.State.HOLD_IN, new Timer().holdIn(1).state());
        assertEquals(Timer.State.OUT, new Timer().out(1).state());
        assertEquals(Timer.State.HOLD_OUT, new Timer().holdOut(1).state());
    }

    @Test
    public void countIsTheSecondReachedInTheCycle() {
        // With a 1000-second cycle the count is epoch seconds mod 1000; reading the clock before
        // and after allows for a second ticking over between them.
        long before = System.currentTimeMillis() / 1000 % 1000;
        int count = new Timer().in(1000).getCount();
        long after = System.currentTimeMillis() / 1000 % 1000;
        assertTrue(count == before || count == after);
    }
}
