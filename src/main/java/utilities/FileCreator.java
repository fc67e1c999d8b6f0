package utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileCreator {

	/**
	 * Writes the text as UTF-8, replacing what the file held before.
	 */
	public void createFile(File file, String contents) throws IOException {
		// This does not create missing parent directories; call createDirectory for the parent
		// first.
		Files.writeString(file.toPath(), contents, StandardCharsets.UTF_8);
	}

	/**
	 * Creates the directory together with its missing parents.
	 */
	public static void createDirectory(File directory) {
		directory.mkdirs();
	}

}
