/*
 * Compiles "publish event" with optional name and message clauses into a BasicHPublish. The
 * clauses are collected as a map of value specs keyed by clause name.
 */
package pro.zalmelio.easycoder.basic.keyword;

import java.util.HashMap;
import java.util.Map;

import pro.zalmelio.easycoder.basic.handler.BasicHPublish;
import pro.zalmelio.easycoder.compiler.ECException;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;

// publish event name {name} message {message}

public class BasicKPublish extends ECKHandler {

	@Override
	public ECHHandler handleKeyword() throws ECException {
		getNextToken();
		if (tokenIs("event")) {
			Map<String,ECVSpec> map = new HashMap<>();
			// The "type" entry is always the constant "event", whatever clauses follow.
			map.put("type", new ECVStringConstant("event"));
			// Clauses may appear in any order, and either may be omitted. A repeated clause
			// overwrites the earlier value in the map.
			while(true) {
				getNextToken();
				if (tokenIs("name")) {
					map.put("name", getNextValue());
					continue;
				}
				if (tokenIs("message")) {
					map.put("message", getNextValue());
					continue;
				}
				break;
			}
			// The first token that is neither "name" nor "message" ends the loop and is pushed
			// back for the next statement.
			unGetToken();
			return new BasicHPublish(programLine,map);
		}
		warning(this,"Did you  mean \"publish event name {name} message {message}\"?");
		return null;
	}

}
