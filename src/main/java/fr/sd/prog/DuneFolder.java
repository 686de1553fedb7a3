/*
 * Reads a folder's settings file once, in the constructor, into a key-to-value map, and records
 * how many items the keys describe. The getters only look up that map, so each returns its default
 * for a key that is absent. The per-item getters build arrays of the recorded item count, with a
 * default in every index that has no key.
 */
package fr.sd.prog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The settings of a folder, read from its dune_folder.txt: UTF-8 lines "key = value". A missing
 * file or key gives the default.
 */
public class DuneFolder {
	/**
	 * Matches keys of the form item.<N>.<name>, with group 1 holding the index N.
	 */
	private static final Pattern ITEM_KEY = Pattern.compile("item\\.(\\d+)\\..+");
	private Map<String, String> values = new HashMap<String, String>();
	/**
	 * One more than the highest item index seen, so gaps count: keys for items 0 and 2 give 3, and
	 * item 1 takes defaults. It is 0 when no item key exists.
	 */
	private int itemCount;

	public DuneFolder(String folderPath) {
		File file = new File(folderPath, "dune_folder.txt");
		if (!file.isFile())
			return;
		try {
			// Only the first '=' splits a line, so a value may hold '='. A later duplicate key
			// overwrites an earlier one.
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				int equal = line.indexOf('=');
				// Lines without '=', such as "# comment", are skipped.
				if (equal < 0)
					continue;
				String key = line.substring(0, equal).trim();
				values.put(key, line.substring(equal + 1).trim());
				Matcher matcher = ITEM_KEY.matcher(key);
				// An index too large for int makes parseInt throw NumberFormatException out of the
				// constructor.
				if (matcher.matches())
					itemCount = Math.max(itemCount, Integer.parseInt(matcher.group(1)) + 1);
			}
		} catch (IOException e) {
			// readAllLines fails before the loop runs, so the map stays empty and every getter
			// returns its default.
			e.printStackTrace();
		}
	}

	private String getString(String key, String defaultValue) {
		String value = values.get(key);
		return value != null ? value : defaultValue;
	}

	private int getInt(String key, int defaultValue) {
		// The default goes through String.valueOf, so both paths are parsed. A stored value that
		// is not an integer throws NumberFormatException.
		return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
	}

	private float getFloat(String key, float defaultValue) {
		return Float.parseFloat(getString(key, String.valueOf(defaultValue)));
	}

	private String[] getItemStrings(String name) {
		// Returns itemCount entries, with "" where item.i.<name> is missing.
		String[] strings = new String[itemCount];
		for (int i = 0; i < itemCount; i++)
			strings[i] = getString("item." + i + "." + name, "");
		return strings;
	}

	private float[] getItemFloats(String name) {
		float[] floats = new float[itemCount];
		for (int i = 0; i < itemCount; i++)
			floats[i] = getFloat("item." + i + "." + name, 1.0f);
		return floats;
	}

	public String getBackgroundPath() {
		return getString("background_path", "");
	}

	public int getNumCols() {
		return getInt("num_cols", 5);
	}

	public int getNumRows() {
		return getInt("num_rows", 2);
	}

	public int[] getContentBox() {
		// The order is x, y, width, height.
		return new int[] { getInt("content_box_x", 0), getInt("content_box_y", 0),
				getInt("content_box_width", 1920), getInt("content_box_height", 1080) };
	}

	public String getPaintIconSelectionBox() {
		return getString("paint_icon_selection_box", "");
	}

	public String getAllChildrenPaintIconSelectionBox() {
		return getString("all_children.paint_icon_selection_box", "");
	}

	public String getIconPath() {
		return getString("icon_path", "");
	}

	public String getIconSelPath() {
		return getString("icon_sel_path", "");
	}

	public float getIconScaleFactor() {
		return getFloat("icon_scale_factor", 1.0f);
	}

	public float getIconSelScaleFactor() {
		return getFloat("icon_sel_scale_factor", 1.0f);
	}

	public String getMediaUrl() {
		return getString("media_url", "");
	}

	public String[] getSystemFiles() {
		String list = getString("system_files", "");
		if (list.isEmpty())
			return new String[0];
		// "images , 01,sounds" gives images, 01 and sounds once each part is trimmed.
		String[] names = list.split(",");
		for (int i = 0; i < names.length; i++)
			names[i] = names[i].trim();
		return names;
	}

	public String[] getItemCaption() {
		return getItemStrings("caption");
	}

	public String[] getItemMediaUrl() {
		return getItemStrings("media_url");
	}

	public String[] getItemIconPath() {
		return getItemStrings("icon_path");
	}

	public String[] getItemIconSelPath() {
		return getItemStrings("icon_sel_path");
	}

	public float[] getItemIconScaleFactor() {
		return getItemFloats("icon_scale_factor");
	}

	public float[] getItemIconSelScaleFactor() {
		return getItemFloats("icon_sel_scale_factor");
	}
}
