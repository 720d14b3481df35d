package com.renrilia;

import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Files for the tests: XML written to a temporary file, and a factory configured from one.
 */
public class TestFiles {

	public static Path write(Path file, String xml) {
		try {
			// Creates missing parent directories so a file can be written into a directory that
			// does not exist yet.
			Files.createDirectories(file.getParent());
			return Files.writeString(file, xml);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	public static String temp(String xml) {
		try {
			// Returns the file's URI string, not its path, because that is the form later handed
			// over as a property or xrc attribute.
			return write(Files.createTempFile("renrilia", ".xml"), xml).toUri().toString();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Configures the factory from the Settings while the property names a file that holds xml.
	 */
	public static <F extends Configurable> F configure(F factory, String property, String xml) {
		// Keeps the previous value so the finally block can put it back; the property names the
		// temporary file only while configure runs.
		String old = System.setProperty(property, temp(xml));
		try {
			factory.configure(new Settings());
		} finally {
			System.setProperty(property, old);
		}
		return factory;
	}
}
