package uk.co.zenritec.inout;

import android.widget.SeekBar;

/**
 * Seek bar listener whose methods do nothing, so a subclass overrides only what it needs.
 */
public abstract class SeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {

    /**
     * Empty bodies let a subclass that only reacts to progress ignore the start and end of a drag.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
