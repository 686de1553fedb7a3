package fr.sd.prog;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtil {

	/** The image read from the file, or null when it cannot be read. */
	public static BufferedImage convertFileIcon(File file) {
		try {
			return ImageIO.read(file);
		} catch (IOException e) {
			return null;
		}
	}

	/** The image scaled to width x height. */
	public static BufferedImage createThumbnail(BufferedImage image, int width, int height) {
		BufferedImage thumbnail = new BufferedImage(width, height,
				image.getTransparency() == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = thumbnail.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return thumbnail;
	}
}
