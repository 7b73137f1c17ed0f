package com.zendetix.adhesive.script;

/**
 * A single executable unit with no parameters and no result.
 */
public interface Step {
	/**
	 * Implementations take no arguments and report nothing back, so any outcome must be kept in
	 * their own state.
	 */
	void run();
}
