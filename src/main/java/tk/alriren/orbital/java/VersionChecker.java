/*
 * Reads the first whitespace-separated token from a remote text file and compares it with the
 * given version, returning true only on an exact match and otherwise showing a dialog and
 * returning false.
 */
package tk.alriren.orbital.java;

import java.net.URL;
import java.util.Scanner;

import javax.swing.JOptionPane;

public class VersionChecker {
	
	// Compares the given version with the newest version published online
	public static boolean check(String currentVersion) {
		String version = "";
		try (Scanner scanner = new Scanner(new URL("http://orbital-updates.example/orbitalversion.txt").openStream())) {
			version = scanner.next();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Couldn't connect to the Orbital server! Cannot check version.", "Warning", JOptionPane.WARNING_MESSAGE);
			e.printStackTrace();
			return false;
		}
		// Exact string equality, so "1.0" and "1.00" count as different versions.
		if (currentVersion.equals(version))
			return true;
		else {
			JOptionPane.showMessageDialog(null, "An update for Orbital is available at http://orbital-updates.example"
					+ "\n\nCurrent Version: " + currentVersion + "\nNewest Version: " + version);
			return false;
		}
	}
}
