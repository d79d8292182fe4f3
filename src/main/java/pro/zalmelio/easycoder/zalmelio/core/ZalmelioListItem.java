/*
 * Holds one entry for a list display: a value plus an optional program counter, which defaults to
 * 0 when not given. Its name, string form and sort key all come from evaluating that value as a
 * string.
 */
package pro.zalmelio.easycoder.zalmelio.core;

import android.support.annotation.NonNull;

import java.io.Serializable;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;

/**
 * A ZalmelioListItem describes an item to be displayed in a list
 */
public class ZalmelioListItem implements Serializable, Comparable<ZalmelioListItem> {
	private static final long serialVersionUID = 1L;

    private ECVSpec value = null;
	private int pc = 0;
	
	public ZalmelioListItem(ECVSpec value, int pc) {
		this.value = value;
		this.pc = pc;
	}
	
	public ZalmelioListItem(ECVSpec value) {
		this.value = value;
	}
	
	public ZalmelioListItem(String value) {
		this.value = new ECVStringConstant(value);
	}
	
	public ECVSpec getValue() {
		return value;
	}
	
	public void setValue(ECVSpec value) {
		this.value = value;
	}

	public int getPC() {
		return pc;
	}
	
	public void setPC(int pc) {
		this.pc = pc;
	}
	
	public String getName () { return getStringValue(); }

	/**
	 * An evaluation error is swallowed and gives an empty string instead.
	 */
	public String getStringValue () {
        String s = "";
        try {
            s = value.getStringValue();
        } catch (ECRException ignored) {}
        return s;
    }

	@Override
	public String toString() {
		return getStringValue();
	}

    /**
     * Items sort by their string form in String's case-sensitive natural order, so "Zoo" sorts
     * before "apple".
     */
    @Override
    public int compareTo(@NonNull ZalmelioListItem o) {
        return getName().compareTo(o.getName());
    }

}
