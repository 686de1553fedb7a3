package fr.sd.prog;

import java.net.URL;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

public class MainJFrame {
	public static final URL FAVICON = MainJFrame.class.getResource("favicon.png");

	/**
	 * Starts the interface on the workspace folder given as the first argument, or on the current
	 * directory. The path is made absolute, as getPathFromData compares it with absolute paths.
	 */
	public static void main(String[] args) {
		final String workspace = Paths.get(args.length > 0 ? args[0] : "").toAbsolutePath().normalize().toString();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new InterfaceYadis(workspace);
			}
		});
	}
}
