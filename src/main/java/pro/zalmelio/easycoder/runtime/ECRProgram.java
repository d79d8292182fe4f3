package pro.zalmelio.easycoder.runtime;

import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pro.zalmelio.common.Script;
import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.domain.Page;
import pro.zalmelio.easycoder.android.core.AndroidTimer;
import pro.zalmelio.easycoder.handler.ECHCallback;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.util.ECUEncoder;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVStringConstant;

/**
 * A compiled script and the machinery that runs it. Commands run on the UI thread, one flow at a
 * time: addQueue only queues a pc and posts the queue to the main looper. Only the compiled state
 * (commands, packages, name, version) is serialized; everything else is made again at run time.
 */
public class ECRProgram implements Serializable {
	private static final long serialVersionUID = 1L;

	private ECHHandler[] commands = new ECHHandler[0];
	private int[] lineNumbers;
	private String[] packages = new String[0];
	private String scriptName;
	private int zalmelioVersion;
	private int onFinished;

	private transient Script script;
	private transient Page page;
	private transient ECRProgram parent;
	private transient List<ECHHandler> parentExports;
	private transient ECRScriptLine[] scriptLines;
	private transient LinkedList<Object[]> queue;
	private transient Map<Class<?>, Object> queueData;
	private transient List<AndroidTimer> timers;
	private transient Map<String, Object> userData;
	private transient Map<String, ECRBackground> backgrounds;
	private transient ArrayDeque<Integer> returnStack;
	private transient ArrayDeque<ECVSpec> valueStack;
	private transient Map<String, List<Integer>> eventHandlers;
	private transient List<ECHCallback> exitCallbacks;
	private transient List<ECHVariableHandler> traceList;
	private transient boolean tracing, running, terminated, posted;
	private transient String message, speechSetting;
	private transient ECRProgram sender;
	private transient ECVSpec externalEventReturnValue;
	private transient int onMessage, onExternalEvent;
	private transient long timestamp;
	private transient Handler mainHandler;

	/**
	 * Takes the compiled commands; each one's pc is its index.
	 */
	public void setCommands(ECHHandler[] commands) {
		this.commands = commands;
		for (int i = 0; i < commands.length; ++i)
			commands[i].setPC(i);
	}

	/**
	 * @param lineOfPc For each pc, the index of its source line in the lines compiled.
	 */
	public void setLineNumbers(int[] lineOfPc) {
		lineNumbers = lineOfPc;
	}

	/**
	 * Starts a run at pc: binds every command, makes the packages' backgrounds, shares the parent's
	 * exported variables with the variables of the same name here, then queues pc.
	 */
	public void init(Script script, ECRProgram parent, int pc) throws ECRException {
		this.script = script;
		this.parent = parent;
		if (commands.length == 0)
			throw new ECRException("No commands");
		timestamp = System.currentTimeMillis();
		running = true;
		terminated = false;
		for (ECHHandler h : commands)
			h.setProgram(this, true);
		for (String p : packages)
			getBackground(p);
		if (parentExports != null) {
			for (ECHHandler e : parentExports) {
				ECHHandler h = findHandler(e.getName());
				if (h instanceof ECHVariableHandler && h.getClass() == e.getClass()) {
					((ECHVariableHandler) h).setDataArray(((ECHVariableHandler) e).getDataArray());
					((ECHVariableHandler) h).importSpecial((ECHVariableHandler) e);
				}
			}
		}
		enqueue(pc, null, false);
	}

	/**
	 * Stops timers and the queue, finishes the backgrounds and hands the parent its "then".
	 */
	public void terminate() {
		synchronized (this) {
			if (terminated)
				return;
			terminated = true;
			running = false;
			queue().clear();
		}
		cancelTimers();
		for (ECRBackground bg : backgrounds().values())
			if (bg != null)
				bg.doFinishActions();
		releaseParent();
		for (ECHCallback cb : exitCallbacks())
			cb.getProgram().addQueue(cb.getPC());
	}

	/**
	 * script.terminate() ends this program too, along with its activity and popups.
	 */
	public void exit() {
		if (script != null)
			script.terminate();
		else
			terminate();
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Queues pc to run on the UI thread; 0 means no callback. Safe from any thread.
	 */
	public void addQueue(int pc) {
		addQueue(pc, null);
	}

	/**
	 * The thread number is a tag kept as the entry's data; flows never run at the same time.
	 */
	public void addQueue(int pc, int thread) {
		addQueue(pc, Integer.valueOf(thread));
	}

	/**
	 * Queues pc with data that the flow reads with getQueueData.
	 */
	public void addQueue(int pc, Object data) {
		if (pc > 0)
			enqueue(pc, data, false);
	}

	public Object getQueueData(Class<?> type) {
		return queueData().get(type);
	}

	private synchronized void enqueue(int pc, Object data, boolean first) {
		if (terminated)
			return;
		if (first)
			queue().addFirst(new Object[] { pc, data });
		else
			queue().addLast(new Object[] { pc, data });
		if (!posted) {
			posted = true;
			post();
		}
	}

	private void post() {
		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				runNext();
			}
		});
	}

	/**
	 * Runs one queued flow, then posts again if more are waiting, so the UI gets its turn between
	 * flows.
	 */
	private void runNext() {
		Object[] entry;
		synchronized (this) {
			entry = queue().poll();
			if (entry == null || terminated) {
				posted = false;
				return;
			}
		}
		if (entry[1] != null)
			queueData().put(entry[1].getClass(), entry[1]);
		runFlow((Integer) entry[0]);
		synchronized (this) {
			if (queue().isEmpty() || terminated)
				posted = false;
			else
				post();
		}
	}

	/**
	 * Runs commands from pc until one returns 0 or less. A long flow gives way to the UI every
	 * 1000 commands; with tracing on it pauses after each command.
	 */
	private void runFlow(int pc) {
		int steps = 0;
		while (!terminated && pc >= 0 && pc < commands.length) {
			ECHHandler h = commands[pc];
			int next;
			try {
				next = h.execute();
			} catch (ECRException | RuntimeException e) {
				String text = scriptName + " " + where(pc) + ": " + e.getMessage();
				ScriptOwner.systemOut(text);
				ScriptOwner.log(e);
				try {
					ScriptOwner.runtimeFailed();
				} catch (RuntimeException x) {
				}
				exit();
				return;
			}
			if (next <= 0)
				return;
			if (tracing) {
				ScriptOwner.debug(traceText(next), this, next);
				return;
			}
			if (++steps >= 1000) {
				enqueue(next, null, true);
				return;
			}
			pc = next;
		}
	}

	/**
	 * Runs a block on the current flow until a command ends it.
	 */
	public void runBlock(int pc) throws ECRException {
		while (!terminated && pc > 0 && pc < commands.length)
			pc = commands[pc].execute();
	}

	private String where(int pc) {
		if (lineNumbers != null && scriptLines != null && pc < lineNumbers.length
				&& lineNumbers[pc] >= 0 && lineNumbers[pc] < scriptLines.length) {
			ECRScriptLine line = scriptLines[lineNumbers[pc]];
			return "line " + (line.getLineNumber() + 1) + ": " + line.getText().trim();
		}
		return "pc " + pc + " (" + commands[pc].getClass().getSimpleName() + ")";
	}

	private String traceText(int next) {
		StringBuilder text = new StringBuilder(where(next));
		if (traceList != null) {
			for (ECHVariableHandler v : traceList) {
				String value;
				try {
					value = v.getStringValue();
				} catch (ECRException e) {
					value = "?";
				}
				text.append("\n").append(v.getName()).append(" = ").append(value);
			}
		}
		return text.toString();
	}

	/**
	 * "on" pauses after every command, "off" runs freely; anything else is ignored.
	 */
	public void trace(String toggle) {
		if ("on".equals(toggle))
			tracing = true;
		else if ("off".equals(toggle))
			tracing = false;
	}

	/**
	 * Shows these variables at each pause, and turns tracing on.
	 */
	public void setTrace(List<ECHVariableHandler> variables) {
		traceList = variables;
		if (variables != null && !variables.isEmpty())
			tracing = true;
	}

	public void addTimer(int millis, int pc, boolean continuous) {
		if (!terminated)
			timers().add(new AndroidTimer(this, millis, pc, continuous));
	}

	public void removeTimer(AndroidTimer timer) {
		timers().remove(timer);
	}

	public void cancelTimers() {
		List<AndroidTimer> list;
		synchronized (timers()) {
			list = new ArrayList<AndroidTimer>(timers);
			timers.clear();
		}
		for (AndroidTimer t : list) {
			try {
				t.stop();
			} catch (RuntimeException e) {
			}
		}
	}

	public void pushPC(int pc) {
		returnStack().push(pc);
	}

	/**
	 * @return The return address, or 0 (end of flow) if there is none.
	 */
	public int popPC() throws ECRException {
		Integer pc = returnStack().poll();
		return (pc == null) ? 0 : pc;
	}

	/**
	 * A new thread starts with an empty return stack.
	 */
	public void newThread() {
		returnStack().clear();
	}

	public void pushValue(ECVSpec value) {
		valueStack().push(value);
	}

	public ECVSpec popValue() {
		ECVSpec value = valueStack().poll();
		return (value == null) ? new ECVStringConstant("") : value;
	}

	/**
	 * A message from another program; queues the "on message" handler.
	 */
	public void onMessage(ECRProgram sender, String message) {
		if (terminated)
			return;
		this.sender = sender;
		this.message = message;
		addQueue(onMessage);
	}

	public void setOnMessage(int pc) {
		onMessage = pc;
	}

	public String getMessage() {
		return message;
	}

	public ECRProgram getSender() {
		return sender;
	}

	public void addEventHandler(String name, int pc) {
		if (eventHandlers == null)
			eventHandlers = new HashMap<String, List<Integer>>();
		if (!eventHandlers.containsKey(name))
			eventHandlers.put(name, new ArrayList<Integer>());
		eventHandlers.get(name).add(pc);
	}

	/**
	 * Raises an event in this program: if it has "on event" handlers for the name, its message and
	 * sender are set and each handler is queued.
	 */
	public void publish(ECRProgram sender, String name, String message) {
		if (eventHandlers != null && eventHandlers.containsKey(name)) {
			this.message = message;
			this.sender = sender;
			for (int pc : eventHandlers.get(name))
				addQueue(pc);
		}
	}

	public void setOnExternalEvent(int pc) {
		onExternalEvent = pc;
	}

	public void setExternalEventReturnValue(ECVSpec value) {
		externalEventReturnValue = value;
	}

	public ECVSpec getExternalEventReturnValue() {
		return externalEventReturnValue;
	}

	/**
	 * The callback is queued when this program terminates.
	 */
	public void addExitCallback(ECHCallback callback) {
		exitCallbacks().add(callback);
	}

	/**
	 * Queues the parent's "then" once, here or on terminate; this program runs on.
	 */
	public void releaseParent() {
		if (parent != null && onFinished > 0) {
			parent.addQueue(onFinished);
			onFinished = 0;
		}
	}

	public void setOnFinished(int pc) {
		onFinished = pc;
	}

	public ECRProgram getParent() {
		return parent;
	}

	public ECRProgram getModule(String name) {
		Script s = Script.getScript(name);
		return (s == null) ? null : s.getProgram();
	}

	/**
	 * The first command with this name, or null.
	 */
	public ECHHandler findHandler(String name) {
		for (ECHHandler h : commands)
			if (name != null && name.equals(h.getName()))
				return h;
		return null;
	}

	/**
	 * The background of a package, made on first use; null for a package that has none.
	 */
	public ECRBackground getBackground(String packageName) {
		String p = packageName.toLowerCase();
		Map<String, ECRBackground> map = backgrounds();
		if (!map.containsKey(p)) {
			ECRBackground bg = null;
			try {
				bg = (ECRBackground) Class.forName("pro.zalmelio.easycoder." + p + ".runtime."
						+ Character.toUpperCase(p.charAt(0)) + p.substring(1) + "RBackground").newInstance();
				bg.init(this);
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
				bg = null;
			}
			map.put(p, bg);
		}
		return map.get(p);
	}

	public void setPackages(String[] packages) {
		this.packages = packages;
	}

	public String invoke(String method) {
		return ScriptOwner.invoke(method, this, 0);
	}

	/**
	 * The parameter is URL-encoded, as ScriptOwner.invoke decodes it.
	 */
	public String invoke(String method, String param, int pc) throws ECRException {
		return ScriptOwner.invoke(method + " " + ECUEncoder.encode(param), this, pc);
	}

	public Object getUserData(String key) {
		return userData().get(key);
	}

	public void putUserData(String key, Object value) {
		userData().put(key, value);
	}

	public String getSpeechSetting() {
		return speechSetting;
	}

	public void setSpeechSetting(String speechSetting) {
		this.speechSetting = speechSetting;
	}

	/**
	 * Identifies this run.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public Script getScript() {
		return script;
	}

	public void setScript(Script script) {
		this.script = script;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	public void setScriptLines(ECRScriptLine[] scriptLines) {
		this.scriptLines = scriptLines;
	}

	public void setParentExports(List<ECHHandler> parentExports) {
		this.parentExports = parentExports;
	}

	public int getZalmelioVersion() {
		return zalmelioVersion;
	}

	public void setZalmelioVersion(int zalmelioVersion) {
		this.zalmelioVersion = zalmelioVersion;
	}

	private synchronized LinkedList<Object[]> queue() {
		if (queue == null)
			queue = new LinkedList<Object[]>();
		return queue;
	}

	private synchronized Map<Class<?>, Object> queueData() {
		if (queueData == null)
			queueData = new HashMap<Class<?>, Object>();
		return queueData;
	}

	private synchronized List<AndroidTimer> timers() {
		if (timers == null)
			timers = Collections.synchronizedList(new ArrayList<AndroidTimer>());
		return timers;
	}

	private synchronized Map<String, Object> userData() {
		if (userData == null)
			userData = Collections.synchronizedMap(new HashMap<String, Object>());
		return userData;
	}

	private synchronized Map<String, ECRBackground> backgrounds() {
		if (backgrounds == null)
			backgrounds = new HashMap<String, ECRBackground>();
		return backgrounds;
	}

	private synchronized ArrayDeque<Integer> returnStack() {
		if (returnStack == null)
			returnStack = new ArrayDeque<Integer>();
		return returnStack;
	}

	private synchronized ArrayDeque<ECVSpec> valueStack() {
		if (valueStack == null)
			valueStack = new ArrayDeque<ECVSpec>();
		return valueStack;
	}

	private synchronized List<ECHCallback> exitCallbacks() {
		if (exitCallbacks == null)
			exitCallbacks = new ArrayList<ECHCallback>();
		return exitCallbacks;
	}
}
