package pro.zalmelio.easycoder.util;

import pro.zalmelio.easycoder.handler.ECHStringHolder;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class ECUStringReplace {
	public ECUStringReplace(ECHStringHolder h, ECVSpec s1, ECVSpec s2) throws ECRException {
		String holder = h.getStringValue();
		String string1 = s1.getStringValue();
		String string2 = s2.getStringValue();
		int length = string1.length();
		// Each search starts past the text just put in, so string2 may contain string1; an empty
		// string1 replaces nothing
		int count = 0;
		int from = 0;
		while (length > 0) {
			int n = holder.indexOf(string1, from);
			if (n >= 0) {
				holder = holder.substring(0, n) + string2
						+ holder.substring(n + length);
				from = n + string2.length();
				if (++count > 100000)
					break;
			} else
				break;
		}
		h.setValue(holder);
	}

}
