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
		// The replacement limit guards against endless loops when string2 contains string1
		int count = 0;
		while (true) {
			int n = holder.indexOf(string1);
			if (n >= 0) {
				holder = holder.substring(0, n) + string2
						+ holder.substring(n + length);
				if (++count > 100000)
					break;
			} else
				break;
		}
		h.setValue(holder);
	}

}
