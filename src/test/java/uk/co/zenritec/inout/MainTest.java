package uk.co.zenritec.inout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts Main in its host, as the README's start command does. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startShowsDefaultDurationsAndMenu() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TextView inLabel = main.findViewById(R.id.in_seek).findViewById(R.id.label);
        TextView outLabel = main.findViewById(R.id.out_seek).findViewById(R.id.label);
        assertEquals(" 5", inLabel.getText().toString());
        assertEquals(" 5", outLabel.getText().toString());

        Menu menu = shadowOf(main).getOptionsMenu();
        assertEquals(6, menu.size());
        assertEquals("Keep screen on", menu.findItem(R.id.keep_awake).getTitle().toString());
        assertTrue(menu.findItem(R.id.keep_awake).isChecked());
    }
}
