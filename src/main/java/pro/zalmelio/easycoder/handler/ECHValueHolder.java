package pro.zalmelio.easycoder.handler;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * A variable whose current element can be written and read as a scalar.
 */
public interface ECHValueHolder {
	void setValue(ECVSpec value) throws ECRException;

	void setValue(long value) throws ECRException;

	void setValue(String value) throws ECRException;

	long getNumericValue() throws ECRException;

	String getStringValue() throws ECRException;
}
