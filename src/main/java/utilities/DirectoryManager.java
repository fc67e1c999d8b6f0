/*
 * Computes the directory where generated sources for a service go.
 */
package utilities;

import java.io.File;

public class DirectoryManager {

	/**
	 * Service "OrderService" under "/ws/p" maps to "/ws/p/src/generated/orderService" with "/"
	 * separators; the directory is only named here, not created.
	 */
	public static File determineTargetDirectory(String eclipseProjectPath,
			String serviceName) {
		String packageName = StringManipulation
				.firstCharacterToLowerCase(serviceName);
		return new File(eclipseProjectPath + Constants.srcDirectory
				+ Constants.fileSep + Constants.mainPackageNameForGeneratedSources
				+ Constants.fileSep + packageName);
	}
}
