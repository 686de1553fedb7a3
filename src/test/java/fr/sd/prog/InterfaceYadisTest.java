package fr.sd.prog;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts the real window on workspaces written in a temporary folder; needs a display (Xvfb). */
public class InterfaceYadisTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private JFrame frame;

	@After
	public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				for (Frame f : Frame.getFrames())
					f.dispose();
			}
		});
	}

	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static void icon(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	/** Waits until the window has handled every pending event, resizes included. */
	static void idle() throws Exception {
		new Robot().waitForIdle();
	}

	/** Starts the program as MainJFrame does and returns its window. */
	JFrame start(File workspace) throws Exception {
		MainJFrame.main(new String[] { workspace.getPath() });
		idle();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				for (Frame f : Frame.getFrames())
					if (f.isDisplayable())
						frame = (JFrame) f;
			}
		});
		return frame;
	}

	/** The buttons laid out in the window now, in reading order. */
	static List<MyJButtonInterface> buttons(Container container) {
		List<MyJButtonInterface> found = new ArrayList<MyJButtonInterface>();
		for (Component c : container.getComponents()) {
			if (c instanceof MyJButtonInterface)
				found.add((MyJButtonInterface) c);
			else if (c instanceof Container)
				found.addAll(buttons((Container) c));
		}
		return found;
	}

	@Test
	public void startShowsOneButtonPerEntryLessSystemFiles() throws Exception {
		File ws = tmp.getRoot();
		File root = new File(ws, "interface");
		write(new File(root, "dune_folder.txt"), "system_files = images\nitem.0.caption = Settings\n"
				+ "item.0.media_url = images\nitem.0.icon_path = images/item.png\n");
		icon(new File(root, "images/item.png"));
		for (String name : new String[] { "A", "B" }) {
			write(new File(root, name + "/dune_folder.txt"), "icon_path = icon.png\n");
			icon(new File(root, name + "/icon.png"));
		}
		start(ws);
		assertEquals(3, buttons(frame.getContentPane()).size());
	}
}
