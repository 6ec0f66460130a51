package unnamed;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes an image (a BufferedImage, as CinderellaPort.getExportImage makes it) into a file in the
 * format its name's extension names: png, jpg, bmp or gif.
 */
public class ImageWriter {

	public static void writeImage(Image image, String fileName) throws IOException {
		// A name without a dot yields the whole name as format, which ImageIO then rejects.
		String format = fileName.substring(fileName.lastIndexOf('.') + 1);
		// ImageIO returns false when it has no writer for the format; that becomes an IOException.
		if (!ImageIO.write((RenderedImage) image, format, new File(fileName)))
			throw new IOException("no writer for " + format);
	}
}
