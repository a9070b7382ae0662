package uk.co.zenritec.inout.model;

public class Oscillator {
	private static final String TAG = Oscillator.class.getSimpleName();

	private float pixels1;
	private float pixels2;
	private float scale;

	public Oscillator pixels1(float p) {
		pixels1 = p;
		return this;
	}
	
	public Oscillator pixels2(float p) {
		pixels2 = p;
		return this;
	}
	
	public Oscillator scale(float s) {
		scale = s;
		return this;
	}
	
	/**
	 * One cycle is a half cosine from scale to -scale over pixels1, then back up over pixels2;
	 * with pixels1 10 and pixels2 20, x 5 gives 0 and x 20 gives 0.
	 */
	public float value(float x) {
		float cycleX = x % (pixels1 + pixels2);
		float vib;
		if (cycleX < pixels1) {
			vib = scale * (float) Math.cos((cycleX * Math.PI) / pixels1);
		}
		else {
			cycleX -= pixels1;
			vib = scale * (float) Math.cos((cycleX * Math.PI) / pixels2 + Math.PI);
		}
		return vib;
	}

	/**
	 * True in the first pixels1 of each cycle, the same split value() uses.
	 */
	public boolean isInFirst(float x) {
		float cycleX = x % (pixels1 + pixels2);
		return cycleX < pixels1;
	}
}
