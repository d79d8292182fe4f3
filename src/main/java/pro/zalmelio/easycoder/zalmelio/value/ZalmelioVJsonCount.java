/*
 * Reports the count of a ZalmelioHJsonlist as a numeric value, asking the list on each read. The
 * string form is that count in decimal, so a count of 3 reads as "3".
 */
package pro.zalmelio.easycoder.zalmelio.value;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHJsonlist;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ZalmelioVJsonCount extends ECVSpec {
	private static final long serialVersionUID = 1L;
	private ZalmelioHJsonlist jsonlist;

	@Override
	public Boolean isNumeric() {
		return true;
	}

	public ZalmelioVJsonCount(ZalmelioHJsonlist jsonlist) {
		this.jsonlist = jsonlist;
	}

	@Override
	public long getNumericValue() throws ECRException {
		return jsonlist.getCount();
	}

	@Override
	public String getStringValue() throws ECRException {
		return String.valueOf(getNumericValue());
	}

}
