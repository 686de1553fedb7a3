package fr.sd.prog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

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

	/** The components of the given type under the container, in reading order. */
	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			else if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/** The buttons laid out in the window now, in reading order. */
	List<MyJButtonInterface> buttons() {
		return find(frame.getContentPane(), MyJButtonInterface.class);
	}

	/** A workspace whose root holds count empty subfolders d0, d1..., laid out by the settings. */
	File workspace(int count, String settings) throws Exception {
		File root = new File(tmp.getRoot(), "interface");
		write(new File(root, "dune_folder.txt"), settings);
		for (int i = 0; i < count; i++)
			new File(root, "d" + i).mkdirs();
		return tmp.getRoot();
	}

	/** Hands the event to its source on the event thread, as the toolkit would, and waits. */
	static void post(final AWTEvent event) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				((Component) event.getSource()).dispatchEvent(event);
			}
		});
		idle();
	}

	static Component focused() {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
	}

	/**
	 * Presses the key in the focused component. Xvfb has no window manager to give the focus back
	 * after the quit dialog, so then the key goes to the window's content pane.
	 */
	void key(int code) throws Exception {
		post(new KeyEvent(focused() != null ? focused() : frame.getContentPane(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	static void enter() throws Exception {
		post(new KeyEvent(focused(), KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\n'));
	}

	static void click(final AbstractButton button) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				button.doClick();
			}
		});
		idle();
	}

	static void middleClick(Component component) throws Exception {
		post(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON2));
	}

	void wheel(int notches) throws Exception {
		post(new MouseWheelEvent(frame.getContentPane(), MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 5, 5, 0,
				false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, notches));
	}

	/** Checks how many buttons the page shows and which of them is selected (has the focus). */
	void assertPage(int shown, int selected) {
		List<MyJButtonInterface> page = buttons();
		assertEquals("buttons shown", shown, page.size());
		assertEquals("selected button", selected, page.indexOf(focused()));
	}

	/** Answers the quit dialog with its button of the given UIManager text key. */
	static void answer(String textKey) throws Exception {
		for (Window window : Window.getWindows())
			if (window instanceof JDialog && window.isShowing())
				for (JButton button : find((JDialog) window, JButton.class))
					if (button.getText().equals(UIManager.getString(textKey)))
						click(button);
	}

	@Test
	public void startShowsOneButtonPerEntryLessSystemFiles() throws Exception {
		File ws = workspace(2, "system_files = images\nitem.0.caption = Settings\n"
				+ "item.0.media_url = images\nitem.0.icon_path = images/item.png\n");
		File root = new File(ws, "interface");
		icon(new File(root, "images/item.png"));
		for (String name : new String[] { "d0", "d1" }) {
			write(new File(root, name + "/dune_folder.txt"), "icon_path = icon.png\n");
			icon(new File(root, name + "/icon.png"));
		}
		start(ws);
		assertEquals(3, buttons().size());
	}

	@Test
	public void openSubfolderAndItemFolders() throws Exception {
		File ws = workspace(2, "system_files = sys\nitem.0.media_url = sys/n1\nitem.1.media_url = sys/n2\n"
				+ "item.2.media_url = sys/n3\n");
		File root = new File(ws, "interface");
		for (int k = 1; k <= 3; k++)
			for (int i = 0; i < k; i++)
				new File(root, "sys/n" + k + "/e" + i).mkdirs();
		for (String name : new String[] { "d0", "d1" })
			write(new File(root, name + "/dune_folder.txt"), "item.0.media_url = ../sys/n2\n");
		start(ws);
		assertPage(5, 0);
		// the third item comes after the two subfolders
		click(buttons().get(4));
		assertPage(3, 0);
		key(KeyEvent.VK_ESCAPE);
		assertPage(5, 4);
		click(buttons().get(0));
		assertPage(1, 0);
		enter();
		assertPage(2, 0);
	}

	@Test
	public void arrowsWrapRowsAndScrollThePage() throws Exception {
		start(workspace(8, "num_cols = 3\nnum_rows = 2\n"));
		assertPage(6, 0);
		key(KeyEvent.VK_RIGHT);
		key(KeyEvent.VK_RIGHT);
		assertPage(6, 2);
		key(KeyEvent.VK_RIGHT);
		assertPage(6, 3);
		key(KeyEvent.VK_LEFT);
		assertPage(6, 2);
		key(KeyEvent.VK_DOWN);
		assertPage(6, 5);
		// the last row holds entries 6 and 7: down from 5 lands on 7, and the page shows 3 to 7
		key(KeyEvent.VK_DOWN);
		assertPage(5, 4);
		key(KeyEvent.VK_UP);
		assertPage(5, 1);
	}

	@Test
	public void wheelMovesAWholePageClamped() throws Exception {
		start(workspace(7, "num_cols = 2\nnum_rows = 2\n"));
		wheel(1);
		assertPage(4, 2);
		wheel(1);
		assertPage(3, 2);
		wheel(-1);
		assertPage(4, 0);
		wheel(-1);
		assertPage(4, 0);
		key(KeyEvent.VK_DOWN);
		assertPage(4, 2);
		// a clamp inside the page shown moves the selection too
		wheel(-1);
		assertPage(4, 0);
	}

	@Test
	public void backToTheSelectedEntryThenQuitAtTheRoot() throws Exception {
		start(workspace(8, "num_cols = 3\nnum_rows = 2\n"));
		key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_RIGHT);
		enter();
		assertEquals(0, buttons().size());
		middleClick(frame.getContentPane());
		assertPage(5, 4);
		// at the root the first back reloads the root at its first entry
		middleClick(buttons().get(4));
		assertPage(6, 0);
		key(KeyEvent.VK_ESCAPE);
		answer("OptionPane.noButtonText");
		assertTrue(frame.isDisplayable());
		key(KeyEvent.VK_ESCAPE);
		answer("OptionPane.yesButtonText");
		assertFalse(frame.isDisplayable());
	}

	@Test
	public void f11TogglesFullScreen() throws Exception {
		start(workspace(1, ""));
		assertTrue(frame.isUndecorated());
		key(KeyEvent.VK_F11);
		assertFalse(frame.isUndecorated());
		assertTrue(frame.isShowing());
		key(KeyEvent.VK_F11);
		assertTrue(frame.isUndecorated());
		assertTrue(frame.isShowing());
	}

	@Test
	public void playsFilmsEpisodesAndPlayItems() throws Exception {
		File ws = workspace(0, "system_files = Nodata, Film, 01, Both\nitem.0.media_url = Nodata\n"
				+ "item.1.media_url = Film\nitem.2.media_url = 01/Show\nitem.3.media_url = Both\n");
		File root = new File(ws, "interface");
		for (String play : new String[] { "Nodata/Play", "Film/Play", "01/Show/E02" })
			write(new File(root, play + "/dune_folder.txt"), "media_url = play\n");
		write(new File(root, "Both/dune_folder.txt"), "item.0.caption = Play\nitem.0.media_url = play\n"
				+ "item.1.caption = Trailer\nitem.1.media_url = trailer\n");
		File films = new File(ws, "films");
		for (String name : new String[] { "Film", "Both" }) {
			write(new File(films, name + ".mkv"), "film");
			write(new File(ws, "data/" + name + "/data.xml"), "<data><item><filename>" + name + ".mkv</filename><path>"
					+ films + "</path></item></data>");
		}
		write(new File(films, "e1.mkv"), "episode");
		write(new File(films, "e2.mkv"), "episode");
		write(new File(ws, "data/Show/data.xml"), "<data><info><episode key=\"E01\"><file>" + films
				+ "/e1.mkv</file></episode><episode key=\"E02\"><file>" + films + "/e2.mkv</file></episode></info></data>");
		File played = new File(System.getenv("PLAYED"));
		played.delete();

		start(ws);
		for (int item = 0; item < 4; item++) {
			click(buttons().get(item));
			click(buttons().get(0));
			assertTrue(frame.isDisplayable());
			key(KeyEvent.VK_ESCAPE);
		}
		// the stand-in runs apart from the window: wait for its three lines, in any order
		for (int i = 0; i < 100 && !(played.exists() && Files.readAllLines(played.toPath()).size() >= 3); i++)
			Thread.sleep(100);
		List<String> lines = Files.readAllLines(played.toPath());
		Collections.sort(lines);
		assertEquals(Arrays.asList(films + "/Both.mkv", films + "/Film.mkv", films + "/e2.mkv"), lines);
	}
}
