/*
 * A dialog around HueChoice that previews each pick through the callback. While it is open, the
 * colour is locked through lockColour. OK stores the last pick in settings.backgroundColour.
 * Cancel, back or a touch outside the dialog sends the starting colour back to the callback. Call
 * setCallback before show, because show reads the starting colour from it.
 */
package uk.co.zenritec.inout.model.colour;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import uk.co.zenritec.inout.R;
import uk.co.zenritec.inout.Settings;

public class HueDialog extends DialogFragment implements HueChoice.ChoiceCallback {

	private int colour;
	private int initialColour;
	private Callback callback;
	private Settings settings;
	public static final String HUE_DIALOG = "HueDialog";
	
	/**
	 * Both buttons unlock the colour afterwards. With no callback set, neither button does
	 * anything, not even storing the pick.
	 */
	private final DialogInterface.OnClickListener done = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (callback != null) {
				switch (which) {
				case Dialog.BUTTON_NEGATIVE:
					callback.colour(initialColour);
					break;
				case Dialog.BUTTON_POSITIVE:
					settings.backgroundColour = colour;
					break;
				default:
					break;
				}
				callback.lockColour(false);
			}
		}
	};
	
	/**
	 * Back or a touch outside the dialog cancels it, which does what the cancel button does.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		done.onClick(dialog, Dialog.BUTTON_NEGATIVE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.colourview, null);
		HueChoice hc = view.findViewById(R.id.colour_choice);
		hc.setCallback(this);
		hc.setInitialHue(initialColour);

		return new AlertDialog.Builder(getActivity())
			.setMessage(R.string.pick_background_colour)
			.setPositiveButton(android.R.string.ok, done)
			.setNegativeButton(android.R.string.cancel, done)
			.setView(view)
			.create();
	}

	/**
	 * The fragment transaction commits later, so the colour read here is already set when
	 * onCreateDialog passes it to HueChoice.
	 */
	public void show(FragmentManager fragmentManager, Settings settings) {
		super.show(fragmentManager, HUE_DIALOG);
		this.settings = settings;
		if (callback != null) {
			initialColour = callback.getInitialColour();
			colour = initialColour;
			callback.lockColour(true);
		}
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	/**
	 * Forwards every live pick to the callback for preview. The callback is null in a dialog that
	 * the system rebuilt after a restart, and then nothing is previewed.
	 */
	@Override
	public void colour(int c) {
		colour = c;
		if (callback != null) {
			callback.colour(colour);
		}
	}

	public interface Callback {
		int getInitialColour();
		void colour(int colour);
		void lockColour(boolean lock);
	}
}
