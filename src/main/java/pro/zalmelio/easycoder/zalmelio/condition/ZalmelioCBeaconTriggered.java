/*
 * Tests at run time whether a beacon's last trigger lies further in the past than a given span,
 * inverting the answer when sense is false.
 */
package pro.zalmelio.easycoder.zalmelio.condition;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHBeacon;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Condition handler for a beacon trigger
 */
@SuppressWarnings("ALL")
public class ZalmelioCBeaconTriggered extends ECCondition {
    private static final long serialVersionUID = 1L;

	private final ECVSpec value;
	private final ZalmelioHBeacon beacon;
	private final boolean sense;
	/**
	 * Milliseconds per unit of value, for example 60000 for minutes.
	 */
	private final int multiplier;

	public ZalmelioCBeaconTriggered(ZalmelioHBeacon beacon, ECVSpec value, int multiplier, boolean sense) {
		this.beacon = beacon;
		this.value = value;
		this.multiplier = multiplier;
		this.sense = sense;
	}

	@Override
	public boolean test() throws ECRException {
		boolean test = false;
		if (beacon != null && value != null) {
            // True when the trigger is older than the span. With value 5 and multiplier 60000, the
            // current time must exceed lastTriggered plus 300000 ms.
            if (System.currentTimeMillis() > beacon.lastTriggered() + value.getNumericValue() * multiplier) {
                test = true;
            } else {
                test = false;
            }
		}
		// A missing beacon or value gives false before this step, so with sense false the
		// condition returns true.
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
