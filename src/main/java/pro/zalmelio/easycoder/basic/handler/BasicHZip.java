/*
 * Builds a zip at the destination path from a newline-separated list of names, each resolved
 * through BasicHFile.getFile. The recursive add walks directories and writes each plain file as
 * one entry, whose name keeps its path below the listed item. An IOException becomes an
 * ECRException, and closing the stream in try-with-resources finishes the zip.
 */
package pro.zalmelio.easycoder.basic.handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pro.zalmelio.easycoder.handler.ECHHandler;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

/**
 * Zip verb handler for the BASIC programming language
 * <p>
 * Makes a zip file of the files named, one name a line. A directory brings in all it holds.
 */
public class BasicHZip extends ECHHandler {

	private static final long serialVersionUID = 1L;
	private ECVSpec files;
	private ECVSpec destination;

	public BasicHZip(int pc, ECVSpec files, ECVSpec destination) {
		super(pc);
		this.files = files;
		this.destination = destination;
	}

	@Override
	public int execute() throws ECRException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(BasicHFile.getFile(destination.getStringValue())))) {
			// Blank lines between names are skipped by the isEmpty test below.
			for (String name : files.getStringValue().split("\n")) {
				File file = BasicHFile.getFile(name);
				if (!name.isEmpty())
					add(out, file, file.getName());
			}
		} catch (IOException e) {
			throw new ECRException(e);
		}
		return pc + 1;
	}

	/**
	 * Example: listing a directory docs that holds a.txt and sub/b.txt gives the entries
	 * docs/a.txt and docs/sub/b.txt. An empty directory adds no entry.
	 */
	private static void add(ZipOutputStream out, File file, String entry) throws IOException {
		if (file.isDirectory()) {
			for (String name : file.list())
				add(out, new File(file, name), entry + "/" + name);
		} else {
			out.putNextEntry(new ZipEntry(entry));
			try (InputStream in = new FileInputStream(file)) {
				BasicHFile.copy(in, out);
			}
			out.closeEntry();
		}
	}

}
