package pro.zalmelio.easycoder.compiler;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.handler.ECHFlag;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.handler.ECHNoop;
import pro.zalmelio.easycoder.handler.ECHStop;
import pro.zalmelio.easycoder.keyword.ECKHandler;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.runtime.ECRScriptLine;
import pro.zalmelio.easycoder.value.ECVPair;
import pro.zalmelio.easycoder.value.ECVSpec;
import pro.zalmelio.easycoder.value.ECVString;

/**
 * The EasyCoder compiler. It splits the script into tokens (a quoted string is one token, quotes
 * kept) and compiles it in two passes, so a label may be used before it is declared. Each
 * statement starts with a keyword, looked up as the class
 * <code>pro.zalmelio.easycoder.&lt;pkg&gt;.keyword.&lt;Pkg&gt;K&lt;Word&gt;</code> in each package
 * in turn; values, conditions and pairs are read by each package's &lt;Pkg&gt;CGetValue,
 * &lt;Pkg&gt;CGetCondition and &lt;Pkg&gt;CGetPair. A package that does not take a statement
 * (null or an ECException) leaves the cursor, commands and symbols as they were for the next.
 */
public class ECCompiler {

	/** The token past the end of the script; never a word. */
	private static final String END = "\u0000";

	private ECRScriptLine[] lines;
	private final List<String> tokens = new ArrayList<>();
	private final List<Integer> tokenLines = new ArrayList<>();
	private int index;
	private boolean pushedBack;
	private String override;
	private ECHHandler current;
	private HashMap<String, ECHHandler> symbols = new HashMap<>();
	private final HashMap<String, ECHHandler> labels = new HashMap<>();
	private final Vector<ECHHandler> commands = new Vector<>();
	private final Vector<Integer> commandLines = new Vector<>();
	private final List<String> warnings = new ArrayList<>();
	private final List<String> packages = new ArrayList<>(
			Arrays.asList("basic", "android", "graphics", "zalmelio", "data"));
	private final HashMap<String, Class<?>> keywords = new HashMap<>();
	private final HashMap<String, Object> getters = new HashMap<>();
	private ECRProgram program;
	private int pass;
	private ECException failed;
	private int failedAt;
	/** The position of the statement's first token, whose line its commands take. */
	private int start;

	/**
	 * Compiles a script. An error is logged with its line and thrown.
	 * @param name The script name
	 * @param lines The script lines
	 * @return The compiled program
	 */
	public ECRProgram compile(String name, ECRScriptLine[] lines) throws ECException {
		this.lines = lines;
		program = new ECRProgram();
		for (int i = 0; i < lines.length; i++) {
			String s = lines[i].getText();
			for (int p = 0, e; p < s.length(); p = e) {
				char c = s.charAt(p);
				e = p + 1;
				if (c == '"' || c == '\'') {
					// A string runs to its closing quote, or to the end of the line.
					e = s.indexOf(c, e) + 1;
					if (e == 0) {
						e = s.length();
					}
				} else if (c != ' ' && c != '\t') {
					while (e < s.length() && s.charAt(e) != ' ' && s.charAt(e) != '\t') {
						e++;
					}
				} else {
					continue;
				}
				tokens.add(s.substring(p, e));
				tokenLines.add(i);
			}
		}
		try {
			for (pass = 1; pass <= 2; pass++) {
				index = -1;
				pushedBack = false;
				override = null;
				current = null;
				symbols = new HashMap<>();
				commands.clear();
				commandLines.clear();
				warnings.clear();
				while (!getNextToken().equals(END)) {
					unGetToken();
					compileStatement();
				}
				addCommand(new ECHStop());
			}
		} catch (ECException | RuntimeException e) {
			ECRScriptLine line = lines.length == 0 ? null : lines[lineOf(e == failed ? failedAt : index)];
			StringBuilder text = new StringBuilder("Line " + (line == null ? 0 : line.getLineNumber() + 1) + ": "
					+ (line == null ? "" : line.getText().trim()) + "\n" + (e instanceof ECException ? e.getMessage() : e));
			if (!warnings.isEmpty()) {
				text.append("\n").append(ECText.warnings());
				for (String w : warnings) {
					text.append("\n").append(w);
				}
			}
			ScriptOwner.systemOut(text.toString());
			throw new ECException(text.toString());
		}
		program.setCommands(commands.toArray(new ECHHandler[0]));
		int[] lineOfPc = new int[commandLines.size()];
		for (int i = 0; i < lineOfPc.length; i++) {
			lineOfPc[i] = commandLines.get(i);
		}
		program.setLineNumbers(lineOfPc);
		return program;
	}

	/**
	 * @return The names of the packages, in search order
	 */
	public String[] getPackages() {
		return packages.toArray(new String[0]);
	}

	/**
	 * @return The program being compiled
	 */
	public ECRProgram getProgram() {
		return program;
	}

	/**
	 * Compiles one statement, or a block from begin to end.
	 */
	public void doKeyword() throws ECException {
		compileStatement();
	}

	private void compileStatement() throws ECException {
		String word = getNextToken();
		int at = index;
		start = at;
		if (word.equals(END)) {
			throw new ECException("Unexpected end of script");
		} else if (word.startsWith("@")) {
			ECHNoop label = new ECHNoop(getPC());
			addCommand(label);
			labels.put(word.substring(1), label);
			return;
		} else if (word.equals(ECText.beginString())) {
			while (!getNextToken().equals(ECText.endString())) {
				unGetToken();
				compileStatement();
			}
			return;
		} else if (word.equals(ECText.packageString())) {
			if (!packages.contains(getNextToken())) {
				packages.add(getToken());
			}
			return;
		}
		int[] state = save();
		HashMap<String, ECHHandler> saved = new HashMap<>(symbols);
		int warned = warnings.size();
		ECException error = null;
		boolean found = false;
		for (String pkg : packages) {
			String key = pkg + "." + word;
			if (!keywords.containsKey(key)) {
				Class<?> c = find("pro.zalmelio.easycoder." + pkg + ".keyword." + capital(pkg) + "K" + capital(word));
				keywords.put(key, c != null && ECKHandler.class.isAssignableFrom(c)
						&& !Modifier.isAbstract(c.getModifiers()) ? c : null);
			}
			if (keywords.get(key) == null) {
				continue;
			}
			found = true;
			restore(state);
			symbols = new HashMap<>(saved);
			ECHHandler handler = null;
			try {
				start = at;
				ECKHandler keyword = (ECKHandler) make(keywords.get(key));
				keyword.setup(this, getPC());
				handler = keyword.handleKeyword();
				start = at;
			} catch (ECException e) {
				if (error == null) {
					error = e;
				}
			}
			if (handler != null) {
				trimWarnings(warned);
				if (!(handler instanceof ECHFlag)) {
					addCommand(handler);
				}
				return;
			}
		}
		restore(state);
		symbols = saved;
		if (error == null) {
			error = new ECException((found ? "I can't compile '" : "I don't understand '") + word + "'");
		}
		if (error != failed) {
			failed = error;
			failedAt = at;
		}
		throw error;
	}

	/**
	 * Reads a value, joining items separated by 'cat' into one string.
	 */
	public ECVSpec getValue() throws ECException {
		return getValue(true);
	}

	/**
	 * Reads a value starting at the current token and leaves the cursor on its last token.
	 * @param allowCat Whether items separated by 'cat' are joined; without it 'cat' is left for the
	 *            caller
	 */
	public ECVSpec getValue(boolean allowCat) throws ECException {
		if (getToken().equals(END)) {
			throw new ECException("Unexpected end of script");
		}
		// The value starts at the current token even if it was pushed back.
		pushedBack = false;
		ECVSpec value = (ECVSpec) fromPackages("CGetValue");
		if (value == null) {
			throw new ECException("I can't get a value from '" + getToken() + "'");
		}
		if (allowCat) {
			Vector<ECVSpec> items = new Vector<>();
			items.add(value);
			while (getNextToken().equals(ECText.catString())) {
				getNextToken();
				items.add(getValue(false));
			}
			unGetToken();
			if (items.size() > 1) {
				value = new ECVString(items);
			}
		}
		return value;
	}

	public ECVSpec getNextValue() throws ECException {
		getNextToken();
		return getValue();
	}

	/**
	 * Reads a condition starting at the token after the current one.
	 */
	public ECCondition getCondition() throws ECException {
		ECCondition condition = (ECCondition) fromPackages("CGetCondition");
		if (condition == null) {
			throw new ECException("I can't understand the condition after '" + getToken() + "'");
		}
		return condition;
	}

	/**
	 * Reads a pair of values starting at the current token.
	 * @return The pair, or null if there is none
	 */
	public ECVPair getPair() throws ECException {
		return (ECVPair) fromPackages("CGetPair");
	}

	/**
	 * Asks each package's reader of the kind in turn, from the same cursor.
	 * @return The first non-null result; null, or the first error, if every package failed
	 */
	private Object fromPackages(String kind) throws ECException {
		int[] state = save();
		int warned = warnings.size();
		ECException error = null;
		for (String pkg : packages) {
			String key = pkg + kind;
			if (!getters.containsKey(key)) {
				getters.put(key, make(find("pro.zalmelio.easycoder." + pkg + "." + capital(pkg) + kind)));
			}
			Object getter = getters.get(key);
			if (getter == null) {
				continue;
			}
			restore(state);
			try {
				Object result = getter instanceof ECGetValue ? ((ECGetValue) getter).getValue(this)
						: getter instanceof ECGetCondition ? ((ECGetCondition) getter).getCondition(this)
								: ((ECGetPair) getter).getPair(this);
				if (result != null) {
					trimWarnings(warned);
					return result;
				}
			} catch (ECException e) {
				if (error == null) {
					error = e;
				}
			}
		}
		restore(state);
		if (error != null) {
			throw error;
		}
		return null;
	}

	private static String capital(String word) {
		return word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1);
	}

	private static Class<?> find(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException | LinkageError e) {
			return null;
		}
	}

	private static Object make(Class<?> c) {
		try {
			return c == null ? null : c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return The index of the line of the token at a position
	 */
	private int lineOf(int position) {
		return tokens.isEmpty() ? 0 : tokenLines.get(Math.max(0, Math.min(position, tokens.size() - 1)));
	}

	private void trimWarnings(int size) {
		while (warnings.size() > size) {
			warnings.remove(size);
		}
	}

	/**
	 * Makes the next token current and returns it; after a push-back it returns the current token
	 * again.
	 */
	public String getNextToken() {
		if (pushedBack) {
			pushedBack = false;
		} else if (index < tokens.size()) {
			index++;
		}
		override = null;
		return getToken();
	}

	public String getToken() {
		return override != null ? override : index < 0 || index >= tokens.size() ? END : tokens.get(index);
	}

	/**
	 * Pushes the current token back: it stays current, and the next getNextToken returns it again.
	 */
	public void unGetToken() {
		pushedBack = true;
	}

	public boolean tokenIs(String word) {
		return getToken().equals(word);
	}

	/**
	 * Moves to the next token, and past it too if it is the given (optional) word.
	 */
	public void skip(String word) {
		getNextToken();
		if (tokenIs(word)) {
			getNextToken();
		}
	}

	/**
	 * @return The current token without its quotes, which getToken also returns until the cursor
	 *         moves
	 */
	public String getString() {
		String t = getToken();
		if (t.startsWith("\"") || t.startsWith("'")) {
			override = t.length() > 1 && t.endsWith(t.substring(0, 1)) ? t.substring(1, t.length() - 1) : t.substring(1);
		}
		return getToken();
	}

	/**
	 * @return The position of the current token, for rewind
	 */
	public int mark() {
		return index;
	}

	/**
	 * Makes the token at a position from mark current again.
	 */
	public void rewind(int position) {
		index = position;
		pushedBack = false;
		override = null;
	}

	private int[] save() {
		return new int[] { index, pushedBack ? 1 : 0, commands.size() };
	}

	private void restore(int[] state) {
		rewind(state[0]);
		pushedBack = state[1] == 1;
		commands.setSize(state[2]);
		commandLines.setSize(state[2]);
	}

	/**
	 * Looks the current token up as a symbol; if it is one, its handler becomes the current
	 * handler.
	 */
	public boolean isSymbol() {
		ECHHandler handler = symbols.get(getToken());
		if (handler != null) {
			current = handler;
		}
		return handler != null;
	}

	/**
	 * @return The current handler, set by the last isSymbol or checkProgramLabel
	 */
	public ECHHandler getHandler() {
		return current;
	}

	/**
	 * @return The handler of the symbol named by the current token, or null
	 */
	public ECHHandler findSymbol() {
		return symbols.get(getToken());
	}

	public void putSymbol(String name, ECHHandler handler) {
		symbols.put(name, handler);
	}

	/**
	 * Makes the label named by the current token the current handler (null if it is unknown, which
	 * is an error on the last pass).
	 */
	public void checkProgramLabel() throws ECException {
		current = labels.get(getToken());
		if (current == null && pass > 1) {
			throw new ECException("Undefined label '" + getToken() + "'");
		}
	}

	/**
	 * @return The pc of the current handler, or 0
	 */
	public int getLabelValue() {
		return current != null ? current.getPC() : 0;
	}

	public boolean isConstant() {
		return getToken().matches("[-+]?[0-9]+");
	}

	public boolean isFloatingPointConstant() {
		return getToken().matches("-?[0-9]*\\.[0-9]+");
	}

	public long evaluate(String token) throws ECException {
		try {
			return Long.parseLong(token);
		} catch (NumberFormatException e) {
			throw new ECException("'" + token + "' is not a number");
		}
	}

	/**
	 * @return The pass, 1 or 2; the last pass is 2
	 */
	public int getPass() {
		return pass;
	}

	/**
	 * Called before the name of a constant is read; nothing needs to change for it.
	 */
	public void inConstant() {
	}

	/**
	 * @return The number of commands so far, which is the pc of the next one
	 */
	public int getPC() {
		return commands.size();
	}

	public void addCommand(ECHHandler handler) {
		handler.setPC(commands.size());
		commands.add(handler);
		commandLines.setSize(commands.size() - 1);
		commandLines.add(lineOf(start));
	}

	public void setCommandAt(ECHHandler handler, int pc) {
		handler.setPC(pc);
		commands.set(pc, handler);
	}

	/**
	 * Records a warning, reported only if the statement fails.
	 */
	public void warning(Object source, String message) {
		warnings.add(message);
	}

	public void dontUnderstandToken() throws ECException {
		throw new ECException("I don't understand '" + getToken() + "'");
	}

	public void inappropriateType() throws ECException {
		throw new ECException(ECMessages.inappropriateType(getToken()));
	}
}
