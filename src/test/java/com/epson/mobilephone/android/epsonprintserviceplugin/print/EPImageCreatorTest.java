/*
 * Robolectric tests that write small two-colour pictures into the temporary view folder, turn them
 * into whole-page print images through EPImageCreator, and sample pixels of the result to check
 * rotation, centring, greyscale output and input formats. Two more tests cover EPImageUtil:
 * bounded bitmap loading from a stream, and png2jpeg on bytes it cannot decode. The temporary
 * folders are prepared before each test so that the writes succeed.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.epson.mobilephone.android.epsonprintserviceplugin.common.CommonDefine;
import com.epson.mobilephone.android.epsonprintserviceplugin.print.data.EPImage;
import com.epson.mobilephone.android.epsonprintserviceplugin.util.EPImageUtil;
import com.epson.mobilephone.android.epsonprintserviceplugin.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The print image as the print job makes it: EPImageCreator with the "image" library. */
@RunWith(RobolectricTestRunner.class)
public class EPImageCreatorTest {

    @Before
    public void makeFolders() {
        Utils.initTempFolder();
    }

    private static String write(BufferedImage picture, String format, String name) throws IOException {
        File file = new File(CommonDefine.TEMP_VIEW_FOLDER, name);
        // Fails the test if ImageIO has no writer for the format.
        assertTrue(ImageIO.write(picture, format, file));
        return file.getPath();
    }

    /** left half one colour, right half another */
    private static BufferedImage halves(int width, int height, Color left, Color right) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(left);
        graphics.fillRect(0, 0, width / 2, height);
        graphics.setColor(right);
        // The right fill starts at width/2 and spans width - width/2, so odd widths still cover
        // every column.
        graphics.fillRect(width / 2, 0, width - width / 2, height);
        graphics.dispose();
        return picture;
    }

    /** As EpsonPrint.createPrintImage does it: whole page, landscape images turned by 90. */
    private static BufferedImage printImage(String path, int width, int height, int mono) throws IOException {
        EPImage image = new EPImage(path, 0);
        image.src = new RectF(0, 0, 1, 1);
        image.dst = new RectF(0, 0, 1, 1);
        if (image.isPaperLandScape) {
            image.rotate += 90;
        }
        // Only the width, the height and the last argument, 1 for monochrome, vary between tests;
        // 0 and 2 are always passed as they stand.
        String printed = EPImageCreator.getInstance().createImage(image, width, height, 0, 2, mono);
        BufferedImage result = ImageIO.read(new File(printed));
        assertEquals(width, result.getWidth());
        assertEquals(height, result.getHeight());
        return result;
    }

    private static void assertColor(Color expected, int rgb) {
        Color actual = new Color(rgb);
        // Each channel may differ by less than 24, which leaves room for resampling and JPEG loss.
        assertTrue(expected + " but was " + actual, Math.abs(expected.getRed() - actual.getRed()) < 24
                && Math.abs(expected.getGreen() - actual.getGreen()) < 24
                && Math.abs(expected.getBlue() - actual.getBlue()) < 24);
    }

    @Test
    public void landscapeImageIsTurnedClockwiseOntoPortraitPaper() throws IOException {
        // A 200 by 100 picture, red on the left and blue on the right, printed on 100 by 200
        // paper: turned clockwise, the left half becomes the top, so red is at y 20 and blue at y
        // 180.
        BufferedImage result = printImage(write(halves(200, 100, Color.RED, Color.BLUE), "bmp", "landscape.bmp"), 100, 200, 0);
        assertColor(Color.RED, result.getRGB(50, 20));
        assertColor(Color.BLUE, result.getRGB(50, 180));
    }

    @Test
    public void squareImageIsCentredBetweenWhiteBands() throws IOException {
        // A 100 by 100 picture fitted to 100 by 200 fills the middle 100 rows, leaving white bands
        // 50 rows high above and below, sampled at y 30 and y 170.
        BufferedImage result = printImage(write(halves(100, 100, Color.RED, Color.BLUE), "bmp", "square.bmp"), 100, 200, 0);
        assertColor(Color.WHITE, result.getRGB(50, 30));
        assertColor(Color.RED, result.getRGB(20, 100));
        assertColor(Color.BLUE, result.getRGB(80, 100));
        assertColor(Color.WHITE, result.getRGB(50, 170));
    }

    @Test
    public void monochromeGivesGreyPixels() throws IOException {
        BufferedImage result = printImage(write(halves(100, 200, Color.RED, Color.GREEN), "bmp", "colour.bmp"), 100, 200, 1);
        for (int x : new int[] {20, 80}) {
            Color pixel = new Color(result.getRGB(x, 100));
            assertEquals(pixel.getRed(), pixel.getGreen());
            assertEquals(pixel.getRed(), pixel.getBlue());
            // Equal channels mean grey, and a value under 200 shows that the colour became a
            // darker grey rather than white.
            assertTrue(pixel.getRed() < 200);
        }
    }

    @Test
    public void jpegAndPngAreConverted() throws IOException {
        for (String format : new String[] {"jpg", "png"}) {
            BufferedImage result = printImage(write(halves(100, 200, Color.GREEN, Color.BLUE), format, "input." + format), 100, 200, 0);
            assertColor(Color.GREEN, result.getRGB(20, 100));
            assertColor(Color.BLUE, result.getRGB(80, 100));
        }
    }

    @Test
    public void streamIsDecodedAfterItsBoundsPass() throws IOException {
        String path = write(halves(100, 200, Color.RED, Color.BLUE), "png", "stream.png");
        try (FileInputStream in = new FileInputStream(path)) {
            // Asks for 50 by 100 from the 100 by 200 PNG with fit-inside scaling; the same stream
            // must still decode to that size after its bounds have been read.
            Bitmap bitmap = EPImageUtil.loadBitmapWithExif(in, 50, 100, 1, EPImageUtil.SCALE_TYPE_INSIDE);
            assertEquals(50, bitmap.getWidth());
            assertEquals(100, bitmap.getHeight());
        }
    }

    @Test
    public void undecodablePngGivesNoJpeg() throws IOException {
        File broken = new File(CommonDefine.TEMP_VIEW_FOLDER, "broken.png");
        Files.write(broken.toPath(), new byte[] {1, 2, 3, 4});
        // Four bytes that are not a valid PNG must give null, not a JPEG path.
        assertNull(EPImageUtil.png2jpeg(broken.getPath(), 1));
    }
}
