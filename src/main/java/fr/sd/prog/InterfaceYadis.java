/*
 * Shows a full-screen Swing browser over a folder tree rooted at the workspace's interface
 * directory, where each folder's DuneFolder settings give the background, the grid size, the
 * content box and extra items. fill lists the current folder's non-system sub-folders followed by
 * its configured items, and gives each entry a button in a row-major butWalls grid. refreshButton
 * places one page of row by col buttons inside the content box, which calcul scales from a 1920 by
 * 1080 layout onto the largest centred 16:9 area of the frame. Clicking a button, or pressing
 * Enter on it, either opens a sub-folder or item target, pushing the current folder and position
 * onto two parallel stacks, or plays a file whose path is read from a data.xml under the data
 * directory. Escape or a middle click pops those stacks, while the wheel and arrow keys move
 * position, which refreshButton keeps on screen.
 */
package fr.sd.prog;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

@SuppressWarnings("serial")
public class InterfaceYadis {
	/**
	 * Caption value that marks an item as playable; the click handler compares captions against
	 * it, and getConvertPath switches to media-path rules while itemCaption holds it.
	 */
	protected static final String PLAY = "Play";
	private JFrame frameInterface = new JFrame();
	private PaintPanel panel_background = new PaintPanel();
	private JPanel panelContent = new JPanel();
	private JLayeredPane lp = new JLayeredPane();
	/**
	 * One button per entry in row-major order, so entry n sits at row n / col, column n % col;
	 * only the last row can be short, leaving null slots.
	 */
	private MyJButtonInterface[][] butWalls;
	private int frameWidth;
	private int frameHeight;
	/**
	 * Content box as x, y, width, height in a 1920 by 1080 reference layout, read from the folder
	 * settings in fill and scaled by calcul.
	 */
	private int[] content_box;
	private int content_box_x;
	private int content_box_y;
	private int content_box_w;
	private int content_box_h;
	private int bg_x;
	private int bg_y;
	private int bg_w;
	private int bg_h;
	/**
	 * Index of the selected entry, from 0 to position_max; sub-folders come first, then configured
	 * items.
	 */
	private int position;
	private int position_max; //dirs.size -1 + item_media_url.lenght
	/**
	 * Parallel with parentFolderArray: each forward navigation pushes onto both, and backInterface
	 * pops one from each so the parent is refilled with its earlier selection.
	 */
	private ArrayList<Integer> position_mem = new ArrayList<Integer>(); //historique
	private File currentFolder; //répertoire en cours d'affichage
	private List<FileInfo> dirs;
	private int col;
	private int row;
	/**
	 * fill reloads the folder and rebuilds the grid only while this is false; the click handler
	 * and backInterface reset it to false before navigating.
	 */
	private boolean arrow_left_right;
	private ArrayList<String> parentFolderArray = new ArrayList<String>();
	/**
	 * gridMini and gridMaxi bound the entry indices of the page currently laid out, and
	 * refreshButton recomputes them.
	 */
	private int gridMini;
	private int gridMaxi;
	private String itemCaption;
	/**
	 * Selection-box setting read from the root folder, used by any folder whose own setting is
	 * empty.
	 */
	private String AllChildrenPaintIconSelectionBox;
	/**
	 * Grid row shown at the top of the content box; fill resets it to 0 and refreshButton moves it
	 * by whole rows.
	 */
	private int start_grid_pos_row;
	private String repInterface;
	private String repData;
	private ResourceBundle bundle;

	public InterfaceYadis(String repWorkspace) {
		
		Language lg = new Language();
		bundle = lg.getBundleStrings();
		
		this.repInterface = repWorkspace + File.separator + "interface";
		this.repData = repWorkspace + File.separator + "data";
		
		panel_background.setLayout(null);
		panel_background.setFocusable(true);
		panel_background.setOpaque(false);
		
		panelContent.setLayout(null);
		panelContent.setOpaque(false);
		
		lp.setOpaque(false);
		lp.add(panel_background, JLayeredPane.DEFAULT_LAYER);
		lp.add(panelContent, Integer.valueOf(1));
		// Each notch direction pages by one screen of col * row entries, clamped to 0 and
		// position_max: with col 4, row 2, position 3 and position_max 9, scrolling down gives 11,
		// clamped to 9.
		lp.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				int notches = e.getWheelRotation();
				if (notches > 0) {
					if (position < position_max) {
						if ((position + (col * row)) < position_max)
							position += col * row;
						else
							position = position_max;
						refreshButton(false);
					}
				} else if (notches < 0) {
					if (position > 0) {
						if ((position - (col * row)) > 0)
							position -= col * row;
						else
							position = 0;

						refreshButton(false);
					}
				}
			}
		});

		// affectation des touches ESCAPE ET F11
		InputMap im = panel_background
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// WHEN_IN_FOCUSED_WINDOW lets these keys fire while focus sits on a grid button rather
		// than on this panel.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Escape");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11");

		ActionMap am = panel_background.getActionMap();
		am.put("Escape", new KeyAction("Escape"));
		am.put("F11", new KeyAction("F11"));

		// The same middle-click listener also goes on every button in fill, because a mouse event
		// is delivered to the deepest component that listens for it.
		lp.addMouseListener(BackMiddleClic);
		panel_background.addMouseListener(BackMiddleClic);
		panelContent.addMouseListener(BackMiddleClic);

		frameInterface.setIconImage(Toolkit.getDefaultToolkit().getImage(
				MainJFrame.FAVICON)); //$NON-NLS-1$
		frameInterface.setTitle("YadisGet 3.8");

		// setUndecorated must run before the frame is first displayed; the F11 action disposes the
		// frame to change it later.
		frameInterface.setUndecorated(true);
		frameInterface.setExtendedState(JFrame.MAXIMIZED_BOTH);
		frameInterface.setPreferredSize(new Dimension(800, 450));
		frameInterface.setMinimumSize(new Dimension(320, 180));
		frameInterface.setBackground(Color.BLACK);
		frameInterface.getContentPane().setBackground(Color.BLACK);
		frameInterface.setContentPane(lp);
		frameInterface.setResizable(true);
		frameInterface.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frameInterface.setVisible(true);

		// A resize rescales the box and rebuilds the current page so button sizes follow the new
		// content box.
		frameInterface.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				calcul();
				refreshButton(true);
				lp.repaint();
			}
		});

		//create data structure in memory
		parentFolderArray.add(repInterface);
		// Seeds both stacks with the root and position 0, so the first Escape at the root reloads
		// it and only a second one reaches the quit prompt.
		position_mem.add(0);
		DuneFolder duneFolder = new DuneFolder(repInterface);
		AllChildrenPaintIconSelectionBox = duneFolder.getAllChildrenPaintIconSelectionBox();

		fill(new File(this.repInterface), 0);
	}

	/**
	 * Shows currentF with entry pos selected; itemCaption is cleared so path resolution starts in
	 * folder-relative mode.
	 */
	public void fill(File currentF, int pos) {

		position = pos;
		currentFolder = currentF;
		itemCaption = "";
		start_grid_pos_row = 0;

		if (!arrow_left_right) { //load currentFolder and subs
			DuneFolder duneFolder = new DuneFolder(currentFolder.getPath());
			String background = duneFolder.getBackgroundPath();
			col = duneFolder.getNumCols();
			row = duneFolder.getNumRows();
			content_box = duneFolder.getContentBox();
			String paint_icon_selection_box = duneFolder.getPaintIconSelectionBox();
			if(paint_icon_selection_box.isEmpty())
				paint_icon_selection_box = AllChildrenPaintIconSelectionBox;
			String[] item_caption = duneFolder.getItemCaption();
			String[] item_media_url = duneFolder.getItemMediaUrl();
			String[] item_icon_path = duneFolder.getItemIconPath();
			String[] item_icon_sel_path = duneFolder.getItemIconSelPath();
			float[] item_icon_scale_factor = duneFolder.getItemIconScaleFactor();
			float[] item_icon_sel_scale_factor = duneFolder.getItemIconSelScaleFactor();
			String[] system_files = duneFolder.getSystemFiles();

			// list files :
			File[] files = currentFolder.listFiles();
			dirs = new ArrayList<FileInfo>();
			// listFiles returns null for a folder it cannot read, which leaves dirs empty; only
			// directories not named in system_files become entries.
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						if (!Arrays.asList(system_files).contains(file.getName())) {
							dirs.add(new FileInfo(file.getName(), currentFolder.getPath(), file.getAbsolutePath()));
						}
					}
				}
			}

			// With 3 sub-folders and 2 items position_max is 2 + 2 = 4; an empty folder with no
			// items gives -1, which makes refreshButton do nothing.
			position_max = -1;
			if (dirs != null)
				position_max = dirs.size() - 1;
			if (item_media_url != null)
				position_max += item_media_url.length;

			// calcul needs this folder's content_box before the content panel bounds are set
			// below.
			calcul();

			// chargement du fond d'écran pour le remplissage de JFrame
			BufferedImage imageBG = null;
			BufferedImage foreground = null;
			
			// An empty background keeps the previous image; a named one that cannot be found falls
			// back to a bundled image.
			if (!background.isEmpty()) {
				String pathBackground = getConvertPath(background);
				File bgFile = pathBackground != null ? new File(pathBackground) : null;
				if (bgFile != null && bgFile.exists()) {
					try {
						imageBG = ImageIO.read(bgFile);
					} catch (IOException e) { e.printStackTrace(); }
				} else {
					try { //no find bg if exist
						imageBG = ImageIO.read(getClass().getResourceAsStream("background_silver.png"));
					} catch (IOException e) { e.printStackTrace(); }
				}
			}
			
			if (imageBG != null) {
				panel_background.setImage(imageBG);
				panel_background.setBounds(0, 0, frameWidth, frameHeight);
			}

			panelContent.removeAll();
			panelContent.setBounds(content_box_x, content_box_y, content_box_w, content_box_h);

			if(dirs != null || item_media_url != null){
				int pos_row = 0;
				int pos_col = 0;
				int item_count = 0;
				gridMaxi = row * col - 1;
				String fileMediaUrlTemp = null;

				// Enough rows for every entry: 5 entries with col 4 give ceil(5 / 4) = 2 rows, the
				// second holding one button.
				butWalls = new MyJButtonInterface[(int) Math.ceil((double) (position_max + 1) / col)][col];

				for (int i = 0; i <= position_max; i++) {

					final int curRow = pos_row;
					final int curCol = pos_col;
					
					butWalls[pos_row][pos_col] = new MyJButtonInterface();
					butWalls[pos_row][pos_col].addMouseListener(BackMiddleClic);

					File fileIcon = null;
					File fileIconSel = null;
					itemCaption = "";
					// Sub-folder icons come from that sub-folder's own settings and are resolved
					// inside it.
					if (dirs != null && i < dirs.size()) { //sub folder in Interface folder
						DuneFolder duneFolderSub = new DuneFolder(currentFolder + File.separator + dirs.get(i).getName());
						String icon_path = duneFolderSub.getIconPath();
						String icon_sel_path = duneFolderSub.getIconSelPath();
						if (!icon_path.isEmpty())
							fileIcon = new File(currentFolder + File.separator + dirs.get(i).getName() + File.separator + icon_path);
						if (!icon_sel_path.isEmpty())
							fileIconSel = new File(currentFolder + File.separator + dirs.get(i).getName() + File.separator + icon_sel_path);
						
						butWalls[pos_row][pos_col].setIconScaleFactor(duneFolderSub.getIconScaleFactor());
						butWalls[pos_row][pos_col].setIconSelScaleFactor(duneFolderSub.getIconSelScaleFactor());
						butWalls[pos_row][pos_col].setPaintIconSelectionBox(paint_icon_selection_box);
					} else if (item_media_url != null) { //item in file Interface
						butWalls[pos_row][pos_col].setIconScaleFactor(item_icon_scale_factor[item_count]);
						butWalls[pos_row][pos_col].setIconSelScaleFactor(item_icon_sel_scale_factor[item_count]);
						butWalls[pos_row][pos_col].setPaintIconSelectionBox(paint_icon_selection_box);
						
						// itemCaption is set before the getConvertPath calls below, so a PLAY
						// item's icon and media paths use the media-path rules there.
						itemCaption = item_caption[item_count];
						fileIcon = !item_icon_path[item_count].isEmpty() ? new File(getConvertPath(item_icon_path[item_count])) : null;
						fileIconSel = !item_icon_sel_path[item_count].isEmpty() ? new File(getConvertPath(item_icon_sel_path[item_count])) : null;
						fileMediaUrlTemp = !item_media_url[item_count].isEmpty() ? getConvertPath(item_media_url[item_count]) : "";
						item_count++;
					}
					
					// Final copies for the listener, since fileMediaUrlTemp and itemCaption change
					// on later passes.
					final String fileMediaUrl = fileMediaUrlTemp;
					final String fileItemCaption = itemCaption;
					
					//Icon
					if (fileIcon != null && fileIcon.exists()) {
						foreground = ImageUtil.convertFileIcon(fileIcon);
						if (foreground != null)
							butWalls[pos_row][pos_col].setImageIcon(foreground);
					}

					//IconSel
					if (fileIconSel != null && fileIconSel.exists()) {
						foreground = ImageUtil.convertFileIcon(fileIconSel);
						if (foreground != null)
							butWalls[pos_row][pos_col].setIconSelect(foreground);
					}

					// position is recomputed from the button's cell, so a mouse click selects the
					// clicked entry whatever was selected before.
					butWalls[pos_row][pos_col].addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							arrow_left_right = false;
							position = trouvePosition(curRow, curCol);

							// A sub-folder with a media URL in its settings is played; any other
							// sub-folder is entered after pushing the return point.
							if (dirs != null && position < dirs.size()) { //sub folder in Interface folder
								DuneFolder duneFolder = new DuneFolder(dirs.get(position).getPath());
								String mediaUrl = duneFolder.getMediaUrl();
								
								if (!mediaUrl.isEmpty()) {
									itemCaption = PLAY;
									playFile(currentFolder);
								} else {
									position_mem.add(position);
									parentFolderArray.add(currentFolder.getPath());
									fill(new File(dirs.get(position).getPath()), 0);
								}
							} else if (item_media_url != null && position - dirs.size() < item_media_url.length) {
								// Items with an empty media URL do nothing; a PLAY item plays, and
								// any other opens the folder at its resolved media path.
								if (!fileMediaUrl.isEmpty()) { //item in file Interface
									if (fileItemCaption.equals(PLAY)) { //file play
										playFile(currentFolder);
									} else {
										parentFolderArray.add(currentFolder.getPath());
										position_mem.add(trouvePosition(curRow, curCol));
										fill(new File(fileMediaUrl), 0);
									}
								}
							}
						}
						
						// Opens the resolved file with the desktop's default application, and does
						// nothing when no path is found or the file is missing.
						private void playFile(File file) {
							try {
								String pathFile = getPathFromData(file);
								File fileOk = pathFile != null ? new File(pathFile) : null;

								if (fileOk != null && fileOk.exists()) {
									Desktop.getDesktop().open(fileOk);
								}
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
						
						// Maps a folder under repInterface to a file path stored in repData, name,
						// data.xml, returning null when that XML cannot be read.
						private String getPathFromData(File folder) {
							String pathFile = null;
							String filename = null;
							String name = null;
							boolean serie = false;
							String[] racineArray = repInterface.split(Pattern.quote(File.separator));
							String[] folderArray = folder.getAbsolutePath().split(Pattern.quote(File.separator));
							
							// A folder whose first component below the root is 01 is a series:
							// with repInterface /w/interface and folder /w/interface/01/Show/S1,
							// the split arrays have 3 and 6 parts, part 3 is 01 and name becomes
							// Show.
							if(folderArray.length > racineArray.length && folderArray[racineArray.length].equals("01")) {
								serie = true;
								name = folderArray[racineArray.length + 1];
							}
							else
								name = folder.getName();
							
							SAXBuilder sxb = new SAXBuilder();
							// external entities are never resolved
							sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
							sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							sxb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
							sxb.setExpandEntities(false);
							Document document = null;
							try {
								// Any read or parse failure is swallowed, leaving document null so
								// the method returns null.
								document = sxb.build(new File(repData + File.separator + name + File.separator + "data.xml"));
							} catch (Exception e) {}
							
							if (document != null) {
								Element racine = document.getRootElement();
								List<Element> itemList = racine.getChildren("item");
								// Each item overwrites filename and path, so the last item element
								// wins.
								for (Element courant : itemList) {
									filename = courant.getChild("filename").getText();
									pathFile = courant.getChild("path").getText();
								}
								
								// For a series, the episode whose key equals the selected
								// sub-folder's name supplies the file; with no match the last
								// item's path stays, without its filename.
								if (serie) {
									name = dirs.get(position).getName();
									itemList = racine.getChild("info").getChildren("episode");
									for (Element courant : itemList) {
										if(courant.getAttribute("key").getValue().equals(name)) {
											pathFile = courant.getChild("file").getText();
											break;
										}
									}
								} else {
									pathFile = pathFile + File.separator + filename;
								}
							}

							return pathFile;
						}
					});

					// The shared Enter listener turns a typed Enter into a click on the focused
					// button.
					butWalls[pos_row][pos_col].addKeyListener(enter);
					butWalls[pos_row][pos_col].addKeyListener(new KeyAdapter() {
						public void keyPressed(KeyEvent e) {
							switch (e.getKeyCode()) {
							case KeyEvent.VK_RIGHT:
								// Right moves along the row while entries remain, otherwise it
								// wraps to the first button of the next row if that row exists.
								if (curCol < col - 1 && position < position_max) {
									butWalls[curRow][curCol + 1].requestFocus();
									position = trouvePosition(curRow, curCol + 1);
									refreshButton(false);
								} else {
									if (curRow + 1 < butWalls.length
											&& butWalls[curRow + 1] != null) {
										butWalls[curRow + 1][0].requestFocus();
										position = trouvePosition(curRow + 1, 0);
										refreshButton(false);
									}
								}
								break;

							case KeyEvent.VK_LEFT:

								// Left wraps from the first column to the last column of the
								// previous row, which is full since only the last row can be
								// short.
								if (curCol > 0) {
									butWalls[curRow][curCol - 1].requestFocus();
									position = trouvePosition(curRow, curCol - 1);
									refreshButton(false);
								} else {
									if ((curRow - 1) >= 0
											&& butWalls[curRow - 1] != null) {
										butWalls[curRow - 1][col - 1].requestFocus();
										position = trouvePosition(curRow - 1, col - 1);
										refreshButton(false);
									}
								}

								break;
							case KeyEvent.VK_UP:

								// Up keeps the column; every row above is full, so the target
								// button exists.
								if (curRow > 0) {
									butWalls[curRow - 1][curCol].requestFocus();
									position = trouvePosition(curRow - 1,curCol);
									refreshButton(false);
								}

								break;
							case KeyEvent.VK_DOWN:
								// The next row may be short, so the column steps left until its
								// index is in range: with 5 entries and col 4, going down from row
								// 0 column 3 tries 7, 6, 5, then 4 at column 0.
								if (curRow + 1 < butWalls.length) {
									int findCol = curCol;
									position = trouvePosition(curRow + 1, findCol);
									while (position > position_max) {
										findCol--;
										position = trouvePosition(curRow + 1, findCol);
									}

									butWalls[curRow + 1][findCol].requestFocus();
									refreshButton(false);
								}
								break;
							default:
								break;
							}
						}
					});

					// Advances in row-major order, the order trouvePosition inverts.
					if (pos_col == col - 1) {
						pos_row++;
						pos_col = 0;
					} else {
						pos_col++;
					}
				}
				
				refreshButton(true);
				panelContent.revalidate();
				panelContent.repaint();
				panel_background.setBounds(0, 0, frameWidth, frameHeight);
			}
		}

		// Also runs when the grid was not rebuilt, refocusing the selected button and scrolling
		// the page if position left it.
		refreshButton(false);
		calcul();
		lp.repaint();
	}

	/**
	 * This maps a grid cell to an entry index as row * col + column. With 4 columns, row 2, column
	 * 1 gives 9.
	 */
	protected Integer trouvePosition(int rowConvert, int colConvert) {
		return rowConvert * col + colConvert;
	}

	/**
	 * Fits the largest 16:9 box in the frame's client area and centres it: 1920 by 1200 gives 1920
	 * by 1080 at y 60, while 1600 by 800 gives height 900, too tall, so 1422 by 800 at x 89.
	 */
	private void calcul() {
		frameWidth = frameInterface.getWidth() - frameInterface.getInsets().left
				- frameInterface.getInsets().right;
		frameHeight = frameInterface.getHeight() - frameInterface.getInsets().top
				- frameInterface.getInsets().bottom;

		bg_w = frameWidth;
		bg_h = (frameWidth * 9) / 16;

		if (bg_h > frameHeight) {
			bg_w = (frameHeight * 16) / 9;
			bg_h = frameHeight;
		}

		bg_x = frameWidth - bg_w == 0 ? 0 : (frameWidth - bg_w) / 2;
		bg_y = frameHeight - bg_h == 0 ? 0 : (frameHeight - bg_h) / 2;

		// Scales the content box from 1920 by 1080 coordinates onto that box: 100, 200, 960, 540
		// on a 960 by 540 box gives 50, 100, 480, 270, plus the box offset.
		content_box_x = bg_x + ((content_box[0] * bg_w) / 1920);
		content_box_y = bg_y + ((content_box[1] * bg_h) / 1080);
		content_box_w = (content_box[2] * bg_w) / 1920;
		content_box_h = (content_box[3] * bg_h) / 1080;

		panelContent.setBounds(content_box_x, content_box_y, content_box_w,
				content_box_h);
		panel_background.setBounds(0, 0, frameWidth, frameHeight);
	}

	/**
	 * Shows the page that holds position: init forces a rebuild, otherwise buttons are re-laid
	 * only when position falls outside gridMini to gridMaxi, and the selected button gets focus.
	 */
	private void refreshButton(boolean init) {
		if (butWalls != null && position_max > -1) {
			// Buttons share the content box equally; integer division can leave a few pixels
			// unused.
			int widthButton = content_box_w / col;
			int heightButton = content_box_h / row;
			int but_pos_x = 0;
			int but_pos_y = 0;
			int pos_row = start_grid_pos_row;
			int pos_col = 0;
			int sizeGrid = row * col;
			gridMini = start_grid_pos_row * col;
			gridMaxi = ((start_grid_pos_row * col) + sizeGrid) - 1;

			// The first visible row moves by whole rows until position is on the page: with row 2,
			// col 4 and start row 0 the page is 0 to 7, and position 9 moves it to row 1, showing
			// 4 to 11.
			if (init || position < gridMini || position > gridMaxi) {
				panelContent.removeAll();
				if (position > gridMaxi)
					while (position > ((sizeGrid) + (pos_row * col)) - 1)
						pos_row++;
				if (position < gridMini)
					while (position < (pos_row * col))
						pos_row--;

				int focus = pos_row * col;
				int focus_row = 0;
				int focus_col = 0;

				if (butWalls != null) {
					for (int i = 0; i < sizeGrid; i++) {
						// Stops at the last entry, so the last page can be partly empty.
						if (trouvePosition(pos_row, pos_col) > position_max)
							break;
						// focus counts entry indices alongside the cells to find the cell that
						// holds position.
						if (focus == position) {
							focus_row = pos_row;
							focus_col = pos_col;
						}
						// The first cell laid out records the new top row for later calls.
						if (i == 0)
							start_grid_pos_row = pos_row;
						butWalls[pos_row][pos_col].setBounds(but_pos_x, but_pos_y, widthButton, heightButton);
						panelContent.add(butWalls[pos_row][pos_col]);
						if (pos_col == col - 1) {
							pos_row++;
							pos_col = 0;
							but_pos_x = 0;
							but_pos_y += heightButton;
						} else {
							but_pos_x += widthButton;
							pos_col++;
						}
						focus++;
					}
					butWalls[focus_row][focus_col].requestFocus();
					panelContent.repaint();
				}
			} else // the wheel's clamp can stay on the page shown
				butWalls[position / col][position % col].requestFocus();
		}
	}

	/**
	 * Draws the background scaled to the 16:9 box on each paint, calling calcul first so the box
	 * matches the current frame size.
	 */
	private class PaintPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private BufferedImage image;

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			calcul();
			if (image != null) {
				BufferedImage imgOk = ImageUtil.createThumbnail(image, bg_w, bg_h);
				g.drawImage(imgOk, bg_x, bg_y, null);
			}
		}

		public void setImage(BufferedImage img) {
			image = img;
		}
	}

	/**
	 * Resolves a settings path against currentFolder, except for PLAY media paths, then turns
	 * forward slashes into the platform separator.
	 */
	private String getConvertPath(String path) {
		String fileConvertedPath = currentFolder.getPath();
		
		if(path.startsWith("../")) { //go to parentFolder (jump).
			// Counts ../ segments by splitting: ../../x.png splits into two empty strings and
			// x.png, giving 2, so six characters are cut and two components are removed, turning
			// /a/b/c into /a/x.png.
			int countOccurence = path.split("\\.\\./").length - 1;
			path = path.substring(3 * countOccurence);
			
			while (countOccurence > 0) {
				fileConvertedPath = fileConvertedPath.substring(0, fileConvertedPath.lastIndexOf(File.separator));
				countOccurence--;
			}
			
			fileConvertedPath = fileConvertedPath + File.separator + path;
		} else if(itemCaption.equals(PLAY)) { //file play
			// A media path with @ keeps what follows the first @ behind two leading separators;
			// otherwise everything up to the first colon is dropped, so proto:/media/a.mkv becomes
			// /media/a.mkv.
			if(path.contains("@")) { //hidden system
				path = path.substring(path.indexOf("@") + 1);
				fileConvertedPath = File.separator + File.separator + path;
			} else { //other systems
				path = path.substring(path.indexOf(":") + 1);
				fileConvertedPath = path;
			}
		} else {
			fileConvertedPath = fileConvertedPath + File.separator + path;
		}

		// quoteReplacement keeps a backslash separator literal, since replaceAll treats backslash
		// as an escape in the replacement.
		fileConvertedPath = fileConvertedPath.contains("/") ? fileConvertedPath.replaceAll("/", Matcher.quoteReplacement(File.separator)) : fileConvertedPath;
		
		return fileConvertedPath;
	}

	//ENTER
	private KeyListener enter = new KeyAdapter() {
		@Override
		public void keyTyped(KeyEvent e) {
			// keyTyped reports Enter as the newline character, and doClick runs the button's
			// action listener as a mouse click would.
			if (e.getKeyChar() == '\n') {
				((MyJButtonInterface) e.getComponent()).doClick();
			}
		}
	};

	private class KeyAction extends AbstractAction {
		private String cmd;

		public KeyAction(String cmd) {
			this.cmd = cmd;
		}

		public void actionPerformed(ActionEvent e) {
			if (cmd.equalsIgnoreCase("Escape"))
				backInterface();
			if (cmd.equalsIgnoreCase("F11")) {
				// setUndecorated throws on a displayable frame, so the frame is disposed, toggled
				// and shown again; switching back to undecorated also restores the maximized
				// state.
				frameInterface.dispose();// pour décorer le frame
				if (frameInterface.isUndecorated()) {
					frameInterface.setUndecorated(false);
				} else {
					frameInterface.setUndecorated(true);
					frameInterface.setExtendedState(JFrame.MAXIMIZED_BOTH);
				}
				frameInterface.setVisible(true);
			}
		}
	}

	//CLIC Mollette
	private MouseAdapter BackMiddleClic = new MouseAdapter() {
		@Override
		public void mouseReleased(MouseEvent mouseEvent) {
			if (SwingUtilities.isMiddleMouseButton(mouseEvent)) {
				backInterface();
			}
		}
	};

	/**
	 * Returns to the folder on top of the history and reselects the entry that was opened from it;
	 * with no history left it asks before closing the frame.
	 */
	public void backInterface() {
		arrow_left_right = false;
		if (parentFolderArray.size() > 0) { // bouton clic mollette ou touche ESCAPE
			// Both stacks are read and popped together, which relies on their sizes staying equal.
			int pos = position_mem.get(position_mem.size() - 1);
			String parent = parentFolderArray.get(parentFolderArray.size() - 1);
			
			parentFolderArray.remove(parentFolderArray.size() - 1);
			position_mem.remove(position_mem.size() - 1);

			fill(new File(parent), pos);
		} else {
			// The prompt and title text come from the language bundle loaded in the constructor.
			int result = JOptionPane.showConfirmDialog(frameInterface, bundle.getString("str_quit_interface_confirm"), bundle.getString("str_exit"), JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
			if (result == JOptionPane.YES_OPTION) {
				frameInterface.dispose();
			}
		}
	}
}
