/*
 * Gives the phase of a repeating four-part cycle of in, hold in, out and hold out, from the whole
 * seconds since startTime.
 */
package uk.co.zenritec.inout.model;

public class Timer {
	private int in;
	private int out;
	private int holdIn;
	private int holdOut;
	private long startTime;

	public int in() {
		return in;
	}

	public Timer in(int seconds) {
		this.in = seconds;
		return this;
	}

	public int out() {
		return out;
	}

	public Timer out(int seconds) {
		this.out = seconds;
		return this;
	}

	public int holdIn() {
		return holdIn;
	}

	public Timer holdIn(int seconds) {
		this.holdIn = seconds;
		return this;
	}

	public int holdOut() {
		return holdOut;
	}

	public Timer holdOut(int seconds) {
		this.holdOut = seconds;
		return this;
	}
	
	/**
	 * Wraps the elapsed seconds into one cycle; with lengths 4, 7, 8 and 0, 25 seconds gives 6,
	 * which is HOLD_IN. If all four lengths are zero, this throws ArithmeticException.
	 */
	public int getCount() {
		int count = (int) ((System.currentTimeMillis() - startTime) / 1000);
		count = count % (in() + out() + holdIn() + holdOut());

		return count;
	}

	public State state() {
		int count = getCount();
		// The cycle runs in, hold in, out, hold out; the count falls in the first part it has not
		// passed.
		if (count < in()) {
			return State.IN;
		}
		if (count < in() + holdIn()) {
			return State.HOLD_IN;
		}
		if (count < in() + holdIn() + out()) {
			return State.OUT;
		}
		return State.HOLD_OUT;
	}
	enum State {
		IN, HOLD_IN, OUT, HOLD_OUT
	}
}
