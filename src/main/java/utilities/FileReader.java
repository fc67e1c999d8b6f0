package utilities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileReader {

	/**
	 * The whole file as UTF-8 text; a missing file throws an IOException.
	 */
	public static String readAsString(String fileName) throws IOException {
		// Malformed UTF-8 throws an IOException instead of being replaced.
		return Files.readString(Paths.get(fileName), StandardCharsets.UTF_8);
	}

}
