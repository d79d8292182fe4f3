/*
 * Gives the keyword, value, condition and pair classes protected shortcuts to one ECCompiler's
 * token cursor, symbols, labels and command list. Each helper only forwards to the compiler method
 * of the same name, so cursor moves, symbols and commands made by a subclass land in the
 * compiler's shared state. The compiler can then roll them back when one package's attempt fails.
 */
package pro.zalmelio.easycoder.compiler;

import pro.zalmelio.easycoder.condition.ECCondition;
import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Base of the keyword, value, condition and pair classes: each helper passes to the compiler set
 * in {@link #compiler}, which holds the token cursor, the symbols and the commands.
 */
public abstract class ECParser {

	/**
	 * Every helper dereferences this, so it must be set before any helper runs.
	 */
	protected ECCompiler compiler;

	/**
	 * After unGetToken this returns the same token again; past the end it returns a token holding
	 * one NUL character.
	 */
	protected String getNextToken() {
		return compiler.getNextToken();
	}

	protected String getToken() {
		return compiler.getToken();
	}

	protected void unGetToken() {
		compiler.unGetToken();
	}

	protected boolean tokenIs(String word) {
		return compiler.tokenIs(word);
	}

	protected void skip(String word) {
		compiler.skip(word);
	}

	/**
	 * Until the cursor moves, getToken and tokenIs also see the unquoted text.
	 */
	protected String getString() {
		return compiler.getString();
	}

	protected boolean isSymbol() {
		return compiler.isSymbol();
	}

	protected ECHHandler getHandler() {
		return compiler.getHandler();
	}

	protected ECHHandler findSymbol() {
		return compiler.findSymbol();
	}

	protected void putSymbol(String name, ECHHandler handler) {
		compiler.putSymbol(name, handler);
	}

	/**
	 * An unknown label passes on pass 1 so forward jumps compile, but throws on pass 2.
	 */
	protected void checkProgramLabel() throws ECException {
		compiler.checkProgramLabel();
	}

	protected int getLabelValue() {
		return compiler.getLabelValue();
	}

	protected boolean isConstant() {
		return compiler.isConstant();
	}

	protected boolean isFloatingPointConstant() {
		return compiler.isFloatingPointConstant();
	}

	protected long evaluate(String token) throws ECException {
		return compiler.evaluate(token);
	}

	protected void inConstant() {
		compiler.inConstant();
	}

	/**
	 * The count of commands placed so far, which is the pc the next addCommand assigns.
	 */
	protected int getPC() {
		return compiler.getPC();
	}

	protected void addCommand(ECHHandler handler) {
		compiler.addCommand(handler);
	}

	/**
	 * The line recorded for that pc stays as it was.
	 */
	protected void setCommandAt(ECHHandler handler, int pc) {
		compiler.setCommandAt(handler, pc);
	}

	/**
	 * Compiles a nested statement or begin/end block at the cursor, for keywords with a body.
	 */
	protected void doKeyword() throws ECException {
		compiler.doKeyword();
	}

	protected ECVSpec getValue() throws ECException {
		return compiler.getValue();
	}

	protected ECVSpec getValue(boolean allowCat) throws ECException {
		return compiler.getValue(allowCat);
	}

	protected ECVSpec getNextValue() throws ECException {
		return compiler.getNextValue();
	}

	/**
	 * Starts at the token after the current one, unlike getValue.
	 */
	protected ECCondition getCondition() throws ECException {
		return compiler.getCondition();
	}

	protected ECRProgram getProgram() {
		return compiler.getProgram();
	}

	/**
	 * A statement that compiles drops the warnings it raised.
	 */
	protected void warning(Object source, String message) {
		compiler.warning(source, message);
	}

	protected void dontUnderstandToken() throws ECException {
		compiler.dontUnderstandToken();
	}

	protected void inappropriateType() throws ECException {
		compiler.inappropriateType();
	}
}
