/*
 * Extracts a zip file by reading it entry by entry with a ZipInputStream and rebuilding each entry
 * under the destination directory. Both paths are resolved through BasicHFile.getFile, and entry
 * bytes are written with BasicHFile.copy. An IOException becomes an ECRException, and on success
 * control passes to the next line.
 */
package pro.zalmelio.easycoder.basic.handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Unzip verb handler for the BASIC programming language
 * <p>
 * Extracts a zip file into a directory, making the directories it needs.
 */
public class BasicHUnzip extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec zipfile;
	private ECVSpec destination;

	public BasicHUnzip(int pc, ECVSpec zipfile, ECVSpec destination) {
		super(pc);
		this.zipfile = zipfile;
		this.destination = destination;
	}

	@Override
	public int execute() throws ECRException {
		File directory = BasicHFile.getFile(destination.getStringValue());
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(BasicHFile.getFile(zipfile.getStringValue())))) {
			// getNextEntry moves the stream to the start of each entry's data, so copy reads only
			// that entry; null ends the loop.
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				File file = new File(directory, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// An entry may come without its directory entries, so its parent is made before
				// the file is opened.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					BasicHFile.copy(in, out);
				}
			}
		} catch (IOException e) {
			throw new ECRException(e);
		}
		return pc + 1;
	}

}
