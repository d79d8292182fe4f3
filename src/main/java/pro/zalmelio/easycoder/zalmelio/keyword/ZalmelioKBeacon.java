/*
 * Compiler keyword declaring a beacon variable, whose runtime side is a new ZalmelioHBeacon.
 */
package pro.zalmelio.easycoder.zalmelio.keyword;

import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHBeacon;

public class ZalmelioKBeacon extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		return new ZalmelioHBeacon();
	}

}
