/*
 * Stand-in for the Adobe MPS PDF library, which is served nowhere. It holds only the members that
 * the print job calls and does the work with Apache PDFBox. Setting: the system property
 * "mps.dpi" (default 150) is the resolution pages are rendered at.
 */
package com.adobe.mps;

import android.content.Context;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class MPS {

    private static final MPS instance = new MPS();

    public static MPS getInstance() {
        return instance;
    }

    /** Number of pages of the PDF, 0 when it can't be read. */
    public int getPageNum(String path) {
        try (PDDocument document = Loader.loadPDF(new File(path))) {
            return document.getNumberOfPages();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Renders page (counted from 1) of the PDF as a 24-bit BMP into folder and returns its path,
     * or null when the page can't be rendered.
     */
    public String PDFtoBMP(Context context, String path, int page, String folder) {
        File out = new File(folder, new File(path).getName() + "_" + page + ".bmp");
        try (PDDocument document = Loader.loadPDF(new File(path))) {
            BufferedImage image = new PDFRenderer(document).renderImageWithDPI(page - 1,
                    Integer.getInteger("mps.dpi", 150), ImageType.RGB);
            return ImageIO.write(image, "bmp", out) ? out.getPath() : null;
        } catch (IOException | IndexOutOfBoundsException e) {
            return null;
        }
    }
}
