package tk.alriren.orbital.java;

import java.io.FileInputStream;
import java.util.Properties;

public class InstallationChecker {
	
	/*
	 * Checks if program was previously installed, by attempting
	 * to load an essential save properties file
	 */
	public boolean check() {
		
		// Only save.properties decides the result. The settings file is not checked.
		String savePath = (System.getProperty("user.home") + "/.orbital/save.properties");
		
		Properties prop = new Properties();
		
		try (FileInputStream inStream = new FileInputStream(savePath)) {
			prop.load(inStream);			
		} catch (Exception e) {
			// Any failure, including a missing file, counts as not installed.
			return false;
		}		
		
		return true;
	}
	
}
