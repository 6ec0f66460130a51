package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

    public class BackgroundPainter {
        /**
         * Draws the background image scaled to the given size, if there is one,
         * and then switches to half-transparent painting.
         */
        public static void drawBackground(Image backgroundImage, Graphics g, ImageObserver obs, int width, int height) {
            // Without an image, the composite is left unchanged.
            if (backgroundImage != null) {
                g.drawImage(backgroundImage, 0, 0, width, height, obs);
                ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
            }
        }

        /**
         * Restores opaque painting.
         */
        public static void resetComposite(Graphics g) {
            ((Graphics2D)g).setComposite(AlphaComposite.SrcOver);
        }

        /**
         * Returns the alpha of the color as a fraction between 0 and 1.
         */
        public static float getAlphaFraction(Color bgColor) {
            // 255 gives 1.0 and 0 gives 0.0.
            return (float)bgColor.getAlpha() / 255.0F;
        }
    }
