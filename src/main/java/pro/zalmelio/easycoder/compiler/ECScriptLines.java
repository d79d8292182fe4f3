package pro.zalmelio.easycoder.compiler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.runtime.ECRScriptLine;

/**
 * The ECScriptLines class reads EasyCoder script source into numbered lines.
 * 
 * 
 */
public class ECScriptLines 
{
	/**
	 * Package names for the script; this class never sets it.
	 */
	private String[] packages;

	private ECRProgram program;

	private ECRScriptLine[] script;

	/**
	 * -1 is the starting value, before any line number has been set.
	 */
	private int errorLine = -1;

	/**
	 * Processes a user-written EasyCoder script file, unpacks it into lines of text, and performs any include operations.
	 * The source may be an https URL, a file path or the script text itself.
	 * @param source
	 * @param include
	 * @return ECRScriptLine[]
	 * @throws IOException
	 */
	public static ECRScriptLine[] getScriptLines(String source,boolean include) throws IOException
	{
		Vector<ECRScriptLine> v = new Vector<ECRScriptLine>();
		InputStream input;
		int line = 0;
		File file = new File(source);
		// An https URL is read remotely. Otherwise the string is tried as a file path, and if no
		// such file opens, the string itself is the script text.
		if(source.startsWith("https://")) {
			input = new URL(source).openStream();
		}else
			try {
				input = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				input = new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8));
			}
		// The source is read as UTF-8 text, so a character of several bytes stays one character
		Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8);

		String text = "";
		while(true) {
			int b = reader.read();
			if(b <= -1) {
				break;
			}else {
				// Lines end at LF and CR characters are never kept, so CRLF and LF sources give
				// the same lines.
				if(b == 0x0a) {
					if(include &&text.trim().startsWith(ECText.includeString())) {
						// The name is found in the line without its indent
						text = text.trim();
						int pos = ECText.includeString().length() + 1;
						while(text.charAt(pos) == ' ') {
							++pos;
						}
						// Included lines keep their own numbering from zero; the include line
						// itself still uses up one number here.
						ECRScriptLine[] inclLines = getScriptLines(text.substring(pos),include);
						for(int i = 0; i < inclLines.length; ++i) {
							v.addElement(inclLines[i]);
						}
						++line;
					}else {
						v.addElement(new ECRScriptLine(line++,text));
					}
					text = "";
				}else
					if(b != 0x0d) {
						text += (char) b;
					}
			}
		}
		// Keeps a last line that has no trailing newline.
		if(text.length() > 0) {
			v.addElement(new ECRScriptLine(line,text));
		}
		input.close();

		ECRScriptLine[] result = new ECRScriptLine[v.size()];
		for(int i = 0; i < v.size(); ++i) {
			result[i] = v.elementAt(i);
		}
		return result;
	}

	/**
	 * @return the program
	 */
	public ECRProgram getProgram()
	{
		return program;
	}

	/**
	 * @return the errorLine
	 */
	public int getErrorLine()
	{
		return errorLine;
	}
}
