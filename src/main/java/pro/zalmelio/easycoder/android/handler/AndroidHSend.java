/*
 * Sends a message string through HttpSender and, when the sender reports completion, queues the
 * 'on response' body registered with the top screen. The script does not wait for the reply:
 * execute returns pc + 1 at once, so the handler runs later, alongside whatever follows.
 */
package pro.zalmelio.easycoder.android.handler;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.listeners.ActionCompletedListener;

public class AndroidHSend extends ECHHandler {
	private static final long serialVersionUID = 1L;
	private ECVSpec message;
	private ECVSpec server;

	public AndroidHSend(int line, ECVSpec message, ECVSpec server) {
		super(line);
		this.message = message;
		this.server = server;
	}

	@Override
	public int execute() throws ECRException {
		// The script's 'on response' body, registered with the screen it runs under
		final int onResponse = ZalmelioActivity.getTopActivity().getOnResponse();
		HttpSender.sendMessage(message.getStringValue(), new ActionCompletedListener<String> () {

			@Override
			public void actionCompleted(String instance) {
				// The received string is not passed on; only the handler's position is queued,
				// starting at offset 0.
				program.getScript().addQueue(onResponse, 0);
			}});
		return pc + 1;
	}

}
