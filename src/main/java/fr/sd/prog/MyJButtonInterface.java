package fr.sd.prog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

/**
 * A grid entry: only its icon is drawn, fitted to the button and centred. While the button has the
 * focus (the selection) it draws its selection icon, or its icon when it has none, and a box around
 * itself when asked to.
 */
@SuppressWarnings("serial")
public class MyJButtonInterface extends JButton {
	private BufferedImage imageIcon;
	private BufferedImage iconSelect;
	private float iconScaleFactor = 1.0f;
	private float iconSelScaleFactor = 1.0f;
	private String paintIconSelectionBox = "";

	public MyJButtonInterface() {
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		setOpaque(false);
	}

	public void setImageIcon(BufferedImage image) {
		imageIcon = image;
		repaint();
	}

	public void setIconSelect(BufferedImage image) {
		iconSelect = image;
		repaint();
	}

	public void setIconScaleFactor(float scale) {
		iconScaleFactor = scale;
	}

	public void setIconSelScaleFactor(float scale) {
		iconSelScaleFactor = scale;
	}

	public void setPaintIconSelectionBox(String paint) {
		paintIconSelectionBox = paint;
	}

	@Override
	protected void paintComponent(Graphics g) {
		boolean selected = hasFocus();
		BufferedImage image = selected && iconSelect != null ? iconSelect : imageIcon;
		float scale = selected ? iconSelScaleFactor : iconScaleFactor;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if (image != null) {
			double fit = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight()) * scale;
			int w = (int) (image.getWidth() * fit);
			int h = (int) (image.getHeight() * fit);
			g2.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
		}
		if (selected && paintIconSelectionBox.equals("yes")) {
			g2.setColor(Color.WHITE);
			g2.setStroke(new BasicStroke(3));
			g2.drawRoundRect(2, 2, getWidth() - 5, getHeight() - 5, 12, 12);
		}
		g2.dispose();
	}
}
