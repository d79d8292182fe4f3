/*
 * Serializable holder for a map from property names to ECVSpec values; setProps stores the given
 * map itself and getProps returns it.
 */
package pro.zalmelio.easycoder.android.core;

import java.io.Serializable;
import java.util.Map;

import pro.zalmelio.easycoder.value.ECVSpec;

public class ActivityData implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, ECVSpec> props;

	public Map<String, ECVSpec> getProps() {
		return props;
	}

	public void setProps(Map<String, ECVSpec> props) {
		this.props = props;
	}

}
