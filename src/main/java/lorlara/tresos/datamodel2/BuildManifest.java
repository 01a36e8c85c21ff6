/*
 * Reads an optional build manifest resource once into a shared instance and exposes its build
 * date, falling back to a placeholder when the resource or attribute is missing.
 */
package lorlara.tresos.datamodel2;

import lorlara.tresos.lib2.util.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Manifest;

public class BuildManifest extends Manifest {
	
	public static final String BUILD_MF = File.separatorChar + "META-INF" + File.separatorChar + "DataModel2.build.MF";
	
	public static final String BUILD_DATE = "BuildDate";
	
	public static final BuildManifest INSTANCE = new BuildManifest();
	
	private BuildManifest() {
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(BUILD_MF);
			if (is == null)
				// no manifest to read
				return;
			
			read(is);
		} catch (IOException ioe) {
            // A read failure surfaces as an Error during class initialization, because INSTANCE is
            // built eagerly.
            throw new Error("Failed to read " + BUILD_MF + ": " + ioe.getMessage(), ioe);
		} finally {
			Files.close(is);
		}
	}

	public String getBuildNr() {
		final String value = getMainAttributes().getValue(BUILD_DATE);
		// When no resource was found, the main attributes stay empty, so this placeholder is
		// returned.
		return (value != null) ? value : "<No BuildNr>";
	}

}
