/*
 * Checks that a buffer's text has the form of a route: one entry per line, each a whole-number
 * time followed by two decimal coordinates.
 */
package pro.zalmelio.easycoder.zalmelio.condition;

import pro.zalmelio.easycoder.basic.handler.BasicHBuffer;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.runtime.ECRException;

public class ZalmelioCIsRoute extends ECCondition {
    private static final long serialVersionUID = 1L;

	private BasicHBuffer buffer;
	private boolean sense;

	public ZalmelioCIsRoute(BasicHBuffer buffer, boolean sense) {
		this.buffer = buffer;
		this.sense = sense;
	}

	@Override
	public boolean test() throws ECRException {
		// Starts true, so a null buffer or an empty string passes; only a malformed line can make
		// it fail.
		boolean test = true;
		if (buffer != null) {
			String route = buffer.getStringValue();
			if (!route.isEmpty()) {
                // Every line should have 3 tokens
                String[] lines = route.split("\n");
                for (String line : lines) {
                    // Fields are split on single spaces, so "1700 51.5 -0.12" passes and fields
                    // past the third are ignored. Two spaces in a row produce an empty field,
                    // which then fails parsing.
                    String[] items = line.split(" ");
                    if (items.length < 3) {
                        test = false;
                        break;
                    }
                    // [0] Entry should be a long representing time
                    // [1] and [2] entries should be doubles representing geo location
                    try {
                        Long.parseLong(items[0]);
                        Double.parseDouble(items[1]);
                        Double.parseDouble(items[2]);
                    } catch (NumberFormatException e) {
                        test = false;
                        break;
                    }
                }
            }
		}
		// sense false inverts the result, including the pass given to empty or null input.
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
