/*
 * Writes a settings file into a temporary folder and checks the parsed values, the per-item arrays
 * and the defaults. It then checks that a folder without the file gives only defaults and empty
 * arrays.
 */
package fr.sd.prog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DuneFolderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsKeysItemsDefaultsAndSystemFiles() throws Exception {
		File folder = tmp.newFolder("films");
		// The lines "# comment" and "not a setting" have no '=' and are ignored. Item indices 0
		// and 2 make three items.
		Files.write(new File(folder, "dune_folder.txt").toPath(), ("# comment\n"
				+ "background_path = bg.png\n" + "num_cols=4\n" + "content_box_x = 10\n"
				+ "content_box_height = 500\n" + "icon_sel_scale_factor = 1.5\n"
				+ "system_files = images , 01,sounds\n" + "item.0.caption = Play\n"
				+ "item.0.media_url = ../data\n" + "item.2.icon_path = é.png\n"
				+ "item.2.icon_scale_factor = 0.5\n" + "not a setting\n").getBytes(StandardCharsets.UTF_8));
		DuneFolder dune = new DuneFolder(folder.getPath());
		assertEquals("bg.png", dune.getBackgroundPath());
		assertEquals(4, dune.getNumCols());
		assertEquals(2, dune.getNumRows());
		// x 10 and height 500 come from the file, while y 0 and width 1920 are the defaults.
		assertArrayEquals(new int[] { 10, 0, 1920, 500 }, dune.getContentBox());
		assertEquals(1.0f, dune.getIconScaleFactor(), 0f);
		assertEquals(1.5f, dune.getIconSelScaleFactor(), 0f);
		assertArrayEquals(new String[] { "images", "01", "sounds" }, dune.getSystemFiles());
		assertArrayEquals(new String[] { "Play", "", "" }, dune.getItemCaption());
		assertArrayEquals(new String[] { "../data", "", "" }, dune.getItemMediaUrl());
		// Writing and reading as UTF-8 keeps the é intact.
		assertArrayEquals(new String[] { "", "", "é.png" }, dune.getItemIconPath());
		assertArrayEquals(new String[] { "", "", "" }, dune.getItemIconSelPath());
		assertArrayEquals(new float[] { 1f, 1f, 0.5f }, dune.getItemIconScaleFactor(), 0f);
		assertArrayEquals(new float[] { 1f, 1f, 1f }, dune.getItemIconSelScaleFactor(), 0f);

		// This folder has no settings file, so the item count is 0.
		DuneFolder none = new DuneFolder(tmp.newFolder("empty").getPath());
		assertEquals("", none.getBackgroundPath());
		assertEquals(5, none.getNumCols());
		assertArrayEquals(new int[] { 0, 0, 1920, 1080 }, none.getContentBox());
		assertEquals("", none.getMediaUrl());
		assertEquals("", none.getAllChildrenPaintIconSelectionBox());
		assertEquals(0, none.getSystemFiles().length);
		assertEquals(0, none.getItemCaption().length);
		assertEquals(0, none.getItemIconScaleFactor().length);
	}
}
