package com.epson.mobilephone.android.epsonprintserviceplugin.pdf;

import com.adobe.mps.MPS;

/**
 * The PDF renderer for using the MPS library.
 *
 */
public class PDFRenderer {

    /** TAG. */
    private static final String TAG = PDFRenderer.class.getSimpleName();

    /** The global PDF renderer instance. */
    private static final PDFRenderer instance = new PDFRenderer();

    /** The MPS Interface. */
    private static MPS adpbeMPSInterface = new MPS();

    /** The page number. */
    private static int pageNum = -1;


    /**
     * Constructor.
     */
    private PDFRenderer() {}

    /**
     * Initialization.
     */
    public void init() {
        // The class names passed here are slash-separated paths of the MPS crypto helper classes.
        adpbeMPSInterface.MPSInit("com/adobe/mps/ARAESCryptor",
                                  "com/adobe/mps/ARSHADigest");
        // Clearing the page count means PDFtoBMP fails until initDoc succeeds again.
        pageNum = -1;
    }

    /**
     * Termination.
     */
    public void term() {
        pageNum = -1;
    }

    /**
     * Gets the PDF renderer instance.
     * @return The PDF renderer instance.
     */
    public static PDFRenderer getInstance() {
        return instance;
    }

    /**
     * Initializes the PDF document.
     * @param fileName The file path.
     */
    public void initDoc(String fileName) {
        try {
            if (adpbeMPSInterface == null) {
                throw new Exception();
            }

            // The returned count doubles as the ready flag: a negative value blocks PDFtoBMP.
            pageNum = adpbeMPSInterface.PDFDocInit(fileName);

        } catch (Exception e) {
            // Failures are only logged, so pageNum keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Gets the output file path.
     * @param filePath The file path.
     * @param pageIndex The page index.
     * @param thumbnailLength The thumbnail length.
     * @param dpi The DPI.
     * @param outFolder The output folder.
     * @return The output file path.
     */
    public String PDFtoBMP(
            String filePath,
            int pageIndex,
            int thumbnailLength,
            int dpi,
            String outFolder) {
        String outImageFileName = "";
        try {
            // A negative pageNum means no document was opened since init or term.
            if (pageNum < 0 || adpbeMPSInterface == null) {
                throw new Exception();
            }

            // The name is built before rendering, so a failed render still returns it. Example:
            // "/a/b.pdf", page 2, folder "/out" gives "/out/b.pdf_2.jpg".
            outImageFileName = outFolder + "/" + filePath.substring(filePath.lastIndexOf('/') + 1)
                               + "_" + String.valueOf(pageIndex) + ".jpg";

            int[] drawPageSize = adpbeMPSInterface.PDFGetPageAttributes(pageIndex);

            int width = drawPageSize[0];
            int height = drawPageSize[1];

            // The short side is set to thumbnailLength and the long side is scaled by the page's
            // aspect ratio. Example: 600x800 with length 300 gives width 400, height 300.
            if (width > height) {
                height = (int) (thumbnailLength * ((float) width / height));
                width = thumbnailLength;
            } else {
                width = (int) (thumbnailLength * ((float) height / width));
                height = thumbnailLength;
            }

            int ret = adpbeMPSInterface.PDFPagetoImage(pageIndex, outImageFileName, height, width, 0);

            // A positive return from PDFPagetoImage is treated as failure.
            if (ret > 0) throw new Exception();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return outImageFileName;
    }

    /**
     * Gets the page number.
     * @param filePath The file path.
     * @return The page number.
     */
    public int getPageNum(String filePath) {
        // The argument is ignored; the count is for whichever document initDoc opened last.
        return pageNum;
    }
}
