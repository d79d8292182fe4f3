/*
 * Wraps a step handler's membership test for a location, answering whether the location is one of
 * the steps, or the opposite when sense is false.
 */
package pro.zalmelio.easycoder.zalmelio.condition;

import pro.zalmelio.easycoder.android.handler.AndroidHLocation;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;

/**
 * Condition handler for "does a route contain a location" comparisons
 */
@SuppressWarnings("ALL")
public class ZalmelioCStepsContainLocation extends ECCondition {
    private static final long serialVersionUID = 1L;

	private ZalmelioHStep steps;
	private AndroidHLocation location;
	private boolean sense;

	public ZalmelioCStepsContainLocation(ZalmelioHStep steps, AndroidHLocation location, boolean sense) {
		this.steps = steps;
		this.location = location;
		this.sense = sense;
	}

	@Override
	public boolean test() throws ECRException {
		boolean test = false;
		// With either reference null the raw result is false; the membership check itself is left
		// entirely to isStep.
		if (steps != null && location != null) {
            test = steps.isStep(location);
		}
		if (!sense) {
			if (!test) {
				test = true;
			} else {
				test = false;
			}
		}
		return test;
	}

}
