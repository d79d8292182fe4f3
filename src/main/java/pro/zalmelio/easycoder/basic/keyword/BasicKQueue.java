package pro.zalmelio.easycoder.basic.keyword;

import pro.zalmelio.easycoder.basic.handler.BasicHQueue;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.keyword.ECKVariableHandler;

public class BasicKQueue extends ECKVariableHandler {

	@Override
	public ECHVariableHandler getRuntimeClass() {
		// A new BasicHQueue is returned on every call.
		return new BasicHQueue();
	}

}
