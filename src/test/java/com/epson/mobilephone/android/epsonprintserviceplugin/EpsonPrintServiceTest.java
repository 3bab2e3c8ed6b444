/*
 * Robolectric tests that bind EpsonPrintService through its IPrintService binder and play the
 * print spooler's part with an in-process client. They check discovery, capability publishing, the
 * default paper size, the settings written for each job, and cancellation. Before each test the
 * system property escpr.output points at a temporary folder, and each test reads the page bitmaps
 * and the jobs.log lines it finds there; two tests also set escpr.printers to describe the
 * printers that discovery will find. Results arrive on other threads and through the main looper,
 * so every check waits through waitFor. The properties and the default locale are the only global
 * state, and restore() puts them back.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.IPrintService;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintService;

import com.epson.mobilephone.android.epsonprintserviceplugin.common.CommonDefine;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** EpsonPrintService driven the way the print spooler drives it, with the escpr printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EpsonPrintServiceTest {

    /** The spooler's side: keeps the printers and the jobs, and writes the document. */
    static class Spooler extends IPrintServiceClient.Stub {
        /**
         * Keyed by PrinterId. onPrintersAdded replaces an entry with the newer PrinterInfo object,
         * which is how track notices an update. The maps are concurrent because callbacks may run
         * on other threads than the test's own.
         */
        final Map<PrinterId, PrinterInfo> printers = new ConcurrentHashMap<>();
        /**
         * Holds the same PrintJobInfo objects the tests keep, so state changes made through
         * setPrintJobState are visible through the tests' own references.
         */
        final Map<PrintJobId, PrintJobInfo> jobs = new ConcurrentHashMap<>();
        /**
         * PDF bytes for the next job; queue overwrites them for each job, and writePrintJobData
         * sends whatever is set at the moment it is called.
         */
        byte[] document;

        @Override public List<PrintJobInfo> getPrintJobInfos() { return new ArrayList<>(jobs.values()); }
        @Override public PrintJobInfo getPrintJobInfo(PrintJobId id) { return jobs.get(id); }
        /**
         * Sets the state on the shared PrintJobInfo and drops the error text; an id that was never
         * queued would throw a NullPointerException here.
         */
        @Override public boolean setPrintJobState(PrintJobId id, int state, String error) {
            jobs.get(id).setState(state);
            return true;
        }
        @Override public boolean setPrintJobTag(PrintJobId id, String tag) { return true; }
        /**
         * Sends the whole document in one write; an IOException becomes an unchecked exception,
         * since this binder method cannot declare it.
         */
        @Override public void writePrintJobData(ParcelFileDescriptor fd, PrintJobId id) {
            try {
                FileOutputStream out = new FileOutputStream(fd.getFileDescriptor());
                out.write(document);
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        @Override public void setProgress(PrintJobId id, float progress) { }
        @Override public void setStatus(PrintJobId id, CharSequence status) { }
        @Override public void setStatusRes(PrintJobId id, int status, CharSequence appPackageName) { }
        /**
         * Adds or replaces each printer by its id, so a printer that is sent again shows up as a
         * new object under the same key.
         */
        @Override public void onPrintersAdded(ParceledListSlice list) {
            for (Object printer : list.getList()) {
                printers.put(((PrinterInfo) printer).getId(), (PrinterInfo) printer);
            }
        }
        /**
         * This slice carries PrinterIds, not PrinterInfos.
         */
        @Override public void onPrintersRemoved(ParceledListSlice list) {
            for (Object id : list.getList()) {
                printers.remove(id);
            }
        }
        @Override public void onCustomPrinterIconLoaded(PrinterId id, Icon icon) { }
    }

    @Rule
    public TemporaryFolder output = new TemporaryFolder();

    private final Spooler spooler = new Spooler();
    /**
     * The default locale as it was when the test began; some tests change it, and restore puts it
     * back.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * The service object itself is kept for direct calls such as saveDefaultPaperSize and
     * generatePrinterId, while service is the binder interface the spooler would use.
     */
    private EpsonPrintService printService;
    private IPrintService service;

    @Before
    public void connect() throws Exception {
        // Set before the service is built, so every page file and log line from this test lands in
        // this test's own temporary folder.
        System.setProperty("escpr.output", output.getRoot().getPath());
        printService = Robolectric.buildService(EpsonPrintService.class).create().get();
        service = IPrintService.Stub.asInterface(printService.onBind(new Intent(PrintService.SERVICE_INTERFACE)));
        // Connects the spooler; the idle then runs the main-thread work that connecting posts
        // before any test step.
        service.setClient(spooler);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void restore() {
        // Both properties are cleared even when unset, so a printer list set in one test cannot
        // carry over into the next.
        System.clearProperty("escpr.output");
        System.clearProperty("escpr.printers");
        Locale.setDefault(locale);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 60 seconds and idles the main looper before each check so
        // that posted callbacks can run; it throws AssertionError on timeout.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Waits until exactly the given number of printers has been reported, so the tests that follow
     * can look printers up by local id.
     */
    private void discover(int printers) throws Exception {
        service.createPrinterDiscoverySession();
        service.startPrinterDiscovery(null);
        waitFor(() -> spooler.printers.size() == printers);
    }

    private PrinterId printer(String localId) {
        // get() throws if discovery has not reported a printer with that local id.
        return spooler.printers.keySet().stream().filter(id -> id.getLocalId().equals(localId)).findFirst().get();
    }

    /** Tracks the printer and returns the capabilities it publishes. */
    private PrinterCapabilitiesInfo track(String localId) throws Exception {
        PrinterId id = printer(localId);
        PrinterInfo before = spooler.printers.get(id);
        service.startPrinterStateTracking(id);
        // The wait needs a different PrinterInfo object that carries capabilities. Comparing by
        // identity lets a printer that was tracked before, and already has capabilities, be
        // tracked again and waited on.
        waitFor(() -> spooler.printers.get(id) != before && spooler.printers.get(id).getCapabilities() != null);
        return spooler.printers.get(id).getCapabilities();
    }

    private static String defaultSize(PrinterCapabilitiesInfo capabilities) {
        // Returns the id of the media size that the printer marked as its default.
        PrintAttributes defaults = capabilities.getDefaults();
        return defaults.getMediaSize().getId();
    }

    /**
     * Blank pages of 252 by 360 points, which at 72 points per inch is 3.5 by 5 inches, matching
     * the 3500 by 5000 mil media size set in queue.
     */
    private byte[] pdf(int pages) throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage(new PDRectangle(252, 360)));
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    private PrintJobInfo queue(String mediaSize, int colorMode, int copies, int pages) throws Exception {
        spooler.document = pdf(pages);
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setLabel("document");
        info.setState(PrintJobInfo.STATE_QUEUED);
        info.setCopies(copies);
        // Only the media size id and the colour mode vary between tests; the resolution is always
        // 360 dpi and the margins are zero.
        info.setAttributes(new PrintAttributes.Builder()
                .setMediaSize(new PrintAttributes.MediaSize(mediaSize, "paper", 3500, 5000))
                .setColorMode(colorMode)
                .setResolution(new PrintAttributes.Resolution("R1", "360", 360, 360))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
        // The job is stored before onPrintJobQueued so that getPrintJobInfo and setPrintJobState
        // find it when the service calls back.
        spooler.jobs.put(info.getId(), info);
        service.onPrintJobQueued(info);
        return info;
    }

    private String print(String mediaSize, int colorMode, int copies, int pages) throws Exception {
        PrintJobInfo info = queue(mediaSize, colorMode, copies, pages);
        // Either end state stops the wait, so a cancelled job returns too; the result is the last
        // line of jobs.log.
        waitFor(() -> info.getState() == PrintJobInfo.STATE_COMPLETED || info.getState() == PrintJobInfo.STATE_CANCELED);
        return log();
    }

    /** A job of nine pages whose first page has been printed. */
    private PrintJobInfo printing() throws Exception {
        // Three copies of three pages make nine pages in all; the method returns as soon as
        // page_1.bmp exists, leaving the rest of the job in progress.
        discover(2);
        track("1");
        PrintJobInfo info = queue("15", PrintAttributes.COLOR_MODE_COLOR, 3, 3);
        waitFor(() -> new File(output.getRoot(), "page_1.bmp").exists());
        return info;
    }

    private String log() throws IOException {
        List<String> lines = Files.readAllLines(new File(output.getRoot(), "jobs.log").toPath());
        // The last line belongs to the job that finished most recently; readAllLines throws if no
        // job has written the log yet.
        return lines.get(lines.size() - 1);
    }

    private void saveSettings(int quality, int layout) {
        // commit writes synchronously, so the values are stored before the next job is queued.
        printService.getSharedPreferences(CommonDefine.PREFS_INFO_PRINT, Context.MODE_PRIVATE).edit()
                .putInt("QUALITY_DUMMY", quality).putInt("LAYOUT_DUMMY", layout).commit();
    }

    @Test
    public void discoveryAddsEveryPrinterTheDriverFinds() throws Exception {
        discover(2);
        // The pause and the idle give a late onPrintersAdded time to arrive, so the size check
        // also rules out extra printers.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, spooler.printers.size());
        assertEquals("Inkjet Printer 1", spooler.printers.get(printer("1")).getName());
        assertEquals("Inkjet Printer 2", spooler.printers.get(printer("2")).getName());

        // Ends discovery and then the session in the order the spooler uses.
        service.stopPrinterDiscovery();
        service.destroyPrinterDiscoverySession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackingPublishesTheCapabilities() throws Exception {
        // A non-US locale, for which the expected default size below is id 0.
        Locale.setDefault(Locale.GERMANY);
        discover(2);
        PrinterCapabilitiesInfo capabilities = track("1");

        List<String> sizes = new ArrayList<>();
        for (PrintAttributes.MediaSize size : capabilities.getMediaSizes()) {
            sizes.add(size.getId());
        }
        // Exact ids in published order; each id above 1000 comes right after the id that is 1000
        // lower, for example 1000 after 0 and 1016 after 16.
        assertEquals(List.of("0", "1000", "1", "1001", "10", "15", "16", "1016"), sizes);
        assertEquals("0", defaultSize(capabilities));
        assertEquals(360, capabilities.getResolutions().get(0).getHorizontalDpi());
        // A colour printer offers both modes and defaults to colour.
        assertEquals(PrintAttributes.COLOR_MODE_COLOR | PrintAttributes.COLOR_MODE_MONOCHROME, capabilities.getColorModes());
        assertEquals(PrintAttributes.COLOR_MODE_COLOR, capabilities.getDefaults().getColorMode());
    }

    @Test
    public void defaultSizeIsTheSavedOneElseLetterInTheUsElseA4() throws Exception {
        Locale.setDefault(Locale.US);
        discover(2);
        // With nothing saved and a US locale, the default is id 1.
        assertEquals("1", defaultSize(track("1")));

        // A saved 1016 overrides the locale for the next printer tracked.
        printService.saveDefaultPaperSize(1016);
        assertEquals("1016", defaultSize(track("2")));

        // 62 is saved but is not among the published sizes, and under a Japanese locale the
        // default is then id 0. Tracking of printer 1 stops first so that it publishes a new
        // PrinterInfo.
        printService.saveDefaultPaperSize(62);
        Locale.setDefault(Locale.JAPAN);
        service.stopPrinterStateTracking(printer("1"));
        assertEquals("0", defaultSize(track("1")));
    }

    @Test
    public void monochromePrinterOffersMonochromeOnly() throws Exception {
        // One printer with local id m, marked mono, so discovery must report exactly one printer.
        System.setProperty("escpr.printers", "Mono||127.0.0.1||m||mono");
        discover(1);
        PrinterCapabilitiesInfo capabilities = track("m");
        assertEquals(PrintAttributes.COLOR_MODE_MONOCHROME, capabilities.getColorModes());
        assertEquals(PrintAttributes.COLOR_MODE_MONOCHROME, capabilities.getDefaults().getColorMode());
    }

    @Test
    public void unknownPrinterGetsNoCapabilities() throws Exception {
        discover(2);
        // An id the driver never reported: tracking it must add no printer and must leave printer
        // 1 without capabilities. The fixed sleep gives the service time to react before the
        // checks.
        PrinterId unknown = printService.generatePrinterId("99");
        service.startPrinterStateTracking(unknown);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spooler.printers.containsKey(unknown));
        assertNull(spooler.printers.get(printer("1")).getCapabilities());
    }

    @Test
    public void printJobSendsEveryPageOfEveryCopyWithTheJobsAndSettingsValues() throws Exception {
        discover(2);
        track("1");
        // Quality 4 and layout 1 must reach the job's log line exactly as saved.
        saveSettings(4, 1);

        // Two copies of two pages must log four pages and leave page_1 to page_4.bmp.
        String log = print("15", PrintAttributes.COLOR_MODE_MONOCHROME, 2, 2);

        assertTrue(log, log.contains(" size=15 type=11 layout=1 quality=4 "));
        assertTrue(log, log.contains(" color=1 "));
        assertTrue(log, log.endsWith(" pages=4"));
        for (int page = 1; page <= 4; page++) {
            java.awt.image.BufferedImage image = ImageIO.read(new File(output.getRoot(), "page_" + page + ".bmp"));
            assertEquals(1332, image.getWidth());
            assertEquals(1912, image.getHeight());
        }
        assertEquals(PrintJobInfo.STATE_COMPLETED, spooler.jobs.values().iterator().next().getState());
    }

    @Test
    public void jobsQueuedTogetherEachPrintOnceWithTheirOwnValues() throws Exception {
        discover(2);
        track("1");
        PrintJobInfo first = queue("0", PrintAttributes.COLOR_MODE_COLOR, 1, 1);
        PrintJobInfo second = queue("15", PrintAttributes.COLOR_MODE_MONOCHROME, 1, 1);
        // Both jobs are queued before either finishes; the log must then hold exactly one line for
        // each, in queue order, each with its own size and colour.
        waitFor(() -> first.getState() == PrintJobInfo.STATE_COMPLETED && second.getState() == PrintJobInfo.STATE_COMPLETED);

        List<String> lines = Files.readAllLines(new File(output.getRoot(), "jobs.log").toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains(" size=0 ") && lines.get(0).contains(" color=0 "));
        assertTrue(lines.get(1), lines.get(1).contains(" size=15 ") && lines.get(1).contains(" color=1 "));
    }

    @Test
    public void photoVariantsPrintOnTheirPaperTypes() throws Exception {
        discover(2);
        track("1");
        // With no saved settings, layout and quality log as 2. Ids above 1000 print at the size
        // 1000 lower with their own paper type: 1001 logs size 1, and 1016 logs size 16 with type
        // 42, while plain 16 gets type 28.
        assertTrue(print("1001", PrintAttributes.COLOR_MODE_COLOR, 1, 1).contains(" size=1 type=11 layout=2 quality=2 "));
        assertTrue(print("1016", PrintAttributes.COLOR_MODE_COLOR, 1, 1).contains(" size=16 type=42 "));
        assertTrue(print("16", PrintAttributes.COLOR_MODE_COLOR, 1, 1).contains(" size=16 type=28 "));
        assertTrue(print("0", PrintAttributes.COLOR_MODE_COLOR, 1, 1).contains(" size=0 type=0 layout=2 quality=2 source=0 color=0 "));
    }

    @Test
    public void driverErrorCancelsTheJob() throws Exception {
        // A printer marked error: the job must end cancelled and log zero pages.
        System.setProperty("escpr.printers", "Jammed||127.0.0.1||j||error");
        discover(1);
        track("j");
        String log = print("0", PrintAttributes.COLOR_MODE_COLOR, 1, 2);
        assertTrue(log, log.endsWith(" pages=0"));
        assertEquals(PrintJobInfo.STATE_CANCELED, spooler.jobs.values().iterator().next().getState());
    }

    @Test
    public void stoppingDiscoveryDoesNotWaitForAPrintingJob() throws Exception {
        PrintJobInfo info = printing();

        // Discovery restarted and stopped while the job prints must not block on it or change its
        // STARTED state; the cancel afterwards only ends the job.
        service.startPrinterDiscovery(null);
        shadowOf(Looper.getMainLooper()).idle();
        service.stopPrinterDiscovery();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PrintJobInfo.STATE_STARTED, info.getState());

        service.requestCancelPrintJob(info);
        waitFor(() -> info.getState() == PrintJobInfo.STATE_CANCELED);
    }

    @Test
    public void cancelStopsAPrintingJob() throws Exception {
        PrintJobInfo info = printing();

        service.requestCancelPrintJob(info);
        waitFor(() -> info.getState() == PrintJobInfo.STATE_CANCELED);

        // Takes the number after " pages=" in the last log line; fewer than nine shows that the
        // cancel cut the nine-page job short.
        int pages = Integer.parseInt(log().replaceAll(".* pages=", ""));
        assertTrue(log(), pages < 9);
        List<File> left = new ArrayList<>();
        // Counts every regular file left under the default folder; a cancelled job must leave none
        // behind.
        Files.walk(new File(CommonDefine.DEFAULT_FOLDER).toPath()).map(java.nio.file.Path::toFile)
                .filter(File::isFile).forEach(left::add);
        assertEquals(List.of(), left);
    }
}
