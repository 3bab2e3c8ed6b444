/*
 * Runs an Android print service that finds printers through a shared EpsonPrint object, reports
 * each printer's paper sizes and colour modes, and prints queued jobs one at a time. A queued job
 * is stored in mProcessedPrintJobs under the hash of its id, then posted to a main-looper handler.
 * That handler writes the job's settings as integer codes into the "PrintSetting" preferences,
 * copies the document to a PDF on an AsyncTask, and passes every page to epsonPrint.print.
 * Discovery results arrive as strings through the session's FindCallback and are reposted to a
 * main-looper handler before printers are added or updated.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.print.PrintAttributes;
import android.print.PrintJobInfo;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.util.SparseArray;

import com.adobe.mps.MPS;
import com.epson.mobilephone.android.epsonprintserviceplugin.common.CommonDefine;
import com.epson.mobilephone.android.epsonprintserviceplugin.print.EpsonPrint;
import com.epson.mobilephone.android.epsonprintserviceplugin.print.escpr.EscprLib;
import com.epson.mobilephone.android.epsonprintserviceplugin.print.escpr.MediaInfo;
import com.epson.mobilephone.android.epsonprintserviceplugin.util.EPLog;
import com.epson.mobilephone.android.epsonprintserviceplugin.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EpsonPrintService extends PrintService
	implements EscprLib.PrintCallback{
	static final String INTENT_EXTRA_PRINT_JOB_ID = "INTENT_EXTRA_PRINT_JOB_ID";
	static final String INTENT_EXTRA_ACTION_TYPE = "INTENT_EXTRA_ACTION_TYPE";
	static final int ACTION_TYPE_ON_PRINT_JOB_PENDING = 1;
	static final int ACTION_TYPE_ON_REQUEST_CANCEL_PRINT_JOB = 2;
	private static final String Tag = "EpsonPrintService";

	/**
	 * Guards sInstance; onConnected also runs the temp-folder and epsonPrint setup under this
	 * lock.
	 */
	private static final Object sLock = new Object();
	/**
	 * Set in onConnected, cleared in onDisconnected and read by peekInstance.
	 */
	private static EpsonPrintService sInstance;
	/**
	 * Keyed by printJob.getId().hashCode(), the same int that is carried in message arg1 and
	 * looked up in handleQueuedPrintJob.
	 */
	private final SparseArray<PrintJob> mProcessedPrintJobs = new SparseArray<PrintJob>();
	/**
	 * Shared by printing and by every discovery session; init in onConnected must run before
	 * either uses it.
	 */
	private EpsonPrint epsonPrint = new EpsonPrint();
	/**
	 * Non-null while a job is being copied or printed, which makes it the one-job-at-a-time gate;
	 * it is reset only in onPostExecute and onCancelled.
	 */
	private AsyncTask<ParcelFileDescriptor, Void, Void> mFakePrintTask;
	/**
	 * Created in onConnected, so onPrintJobQueued and the discovery session depend on the service
	 * being connected first.
	 */
	private Handler mHandler;
	/**
	 * Printer currently tracked; written in onStartPrinterStateTracking, read by the session's
	 * probe and by setSupportedMedia.
	 */
	private PrinterId mPrinterId = null;

	/**
	 * Written on the AsyncTask's background thread just before printing.
	 */
	private String mPdfFilePath = null;
	private int[] mPages = null;

	/**
	 * Returns the running print service instance, or null if the service
	 * is not connected.
	 */
	public static EpsonPrintService peekInstance() {
		synchronized (sLock) {
			return sInstance;
		}
	}

	@Override
	protected void onConnected() {
		EPLog.i(Tag, "#onConnected()");
		// The handler runs on the main looper, so handleQueuedPrintJob runs there. The copying and
		// printing are moved to the AsyncTask thread pool there.
		mHandler = new MyHandler(getMainLooper());
		// peekInstance blocks on the same lock, so any non-null instance it returns has already
		// had its temp folder and epsonPrint set up.
		synchronized (sLock) {
			sInstance = this;
			Utils.initTempFolder();
			epsonPrint.init(this, this);
		}
	}

	@Override
	protected void onDisconnected() {
		EPLog.i(Tag, "#onDisconnected()");
		// Only the static reference is cleared; mHandler and epsonPrint stay as they are.
		synchronized (sLock) {
			sInstance = null;
		}
	}

	@Override
	protected PrinterDiscoverySession onCreatePrinterDiscoverySession() {
		EPLog.i(Tag, "#onCreatePrinterDiscoverySession()");
		return new FakePrinterDiscoverySession();
	}

	@Override
	protected void onRequestCancelPrintJob(PrintJob printJob) {
		EPLog.i(Tag, "#onRequestCancelPrintJob()");
		// Keep track of this print job.
		mProcessedPrintJobs.put(printJob.getId().hashCode(), printJob);

		// The running AsyncTask is not cancelled here; the job still ends through that task's own
		// onPostExecute or onCancelled.
		epsonPrint.confirmCancel(true);
		Utils.deleteTempFoler(CommonDefine.DEFAULT_FOLDER);
	}

	@Override
	public void onPrintJobQueued(PrintJob printJob) {
		EPLog.i(Tag, "#onPrintJobQueued()");
		// Keep track of this print job.
		mProcessedPrintJobs.put(printJob.getId().hashCode(), printJob);

		// Hand the job over to the main thread handler for printing.
		Message message = mHandler.obtainMessage(MyHandler.MSG_HANDLE_DO_PRINT_JOB, printJob.getId().hashCode(), 0);
		// arg1 carries the hash key, since a Message field cannot hold the PrinterId object
		// itself.
		mHandler.sendMessage(message);
	}

	/**
	 * Handle printing a print job.
	 *
	 * @param printJobId The id of the print job to be printed.
	 */
	void handleQueuedPrintJob(int printJobId) {
		// Runs on the main thread, from MyHandler or from the task callbacks through
		// handleNextQueuedPrintJob.
		PrintJob printJob = mProcessedPrintJobs.get(printJobId);
		if (printJob == null) {
			return;
		}
		// One job prints at a time: a job queued meanwhile stays queued until the running one ends.
		if (mFakePrintTask != null) {
			return;
		}
		// Mark the job as started to keep track that it is being processed.
		if (printJob.isQueued()) {
			printJob.start();
		}
		// Jobs with the same label map to the same file, for example "My/Doc" becomes
		// "My_Doc.pdf".
		final File file = new File(CommonDefine.PRINT_FOLDER + "/",  toFileName(printJob.getInfo().getLabel()) + ".pdf");

		// The preferences are written before the task starts, so they are in place when
		// epsonPrint.print runs.
		setPrinterSettings(printJob);

		mFakePrintTask = new AsyncTask<ParcelFileDescriptor, Void, Void>() {
			@Override
			protected Void doInBackground(ParcelFileDescriptor... sources) {
				// sources[0] is the document descriptor passed to executeOnExecutor below.
				InputStream in = new BufferedInputStream(new FileInputStream(sources[0].getFileDescriptor()));
				OutputStream out = null;

				// Copy the document to a PDF file.
				try {
					out = new BufferedOutputStream(new FileOutputStream(file));
					byte[] buffer = new byte[8192];
					int readByteCount;
					if (in != null && out != null) {
						// Copying stops at end of stream or when the task is cancelled. A file cut
						// short by cancellation is deleted in the finally block below.
						while (!isCancelled()) {
							if ((readByteCount = in.read(buffer)) < 0) {
								break;
							}
							out.write(buffer, 0, readByteCount);
						}
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
					// A document that could not be copied is not printed: the job is cancelled.
					cancel(true);
					return null;
				} finally {
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}

					// This also runs after the catch block's return; because cancel(true) was
					// called there, a partly copied file is deleted.
					if (isCancelled()) {
						file.delete();
					}
				}

				// Print all pages of the copied PDF.
				mPdfFilePath = file.getAbsolutePath();
				try {
					// Pages are numbered from zero, so a 3-page PDF gives {0, 1, 2}.
					mPages = new int[MPS.getInstance().getPageNum(mPdfFilePath)];
					for (int i = 0; i < mPages.length; i++) {
						mPages[i] = i;
					}
					int ret = epsonPrint.print(mPdfFilePath, mPages);
					// Any nonzero result cancels the task, so onCancelled runs instead of
					// onPostExecute and the job is cancelled instead of completed.
					if (ret != 0) {
						cancel(true);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					cancel(true);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread; a job that is no longer started is left as it is.
				if (printJob.isStarted()) {
					printJob.complete();
				}

				// The copied PDF is made readable by all users once the job ends.
				file.setReadable(true, false);
				Utils.deleteTempFoler(CommonDefine.DEFAULT_FOLDER);
				// Must be cleared before handleNextQueuedPrintJob, or the busy check would turn
				// away the next job.
				mFakePrintTask = null;
				handleNextQueuedPrintJob();
			}

			@Override
			protected void onCancelled(Void result) {
				if (printJob.isStarted()) {
					printJob.cancel();
				}

				file.setReadable(true, false);
				Utils.deleteTempFoler(CommonDefine.DEFAULT_FOLDER);
				mFakePrintTask = null;
				handleNextQueuedPrintJob();
			}
		};
		mFakePrintTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, printJob.getDocument().getData());
	}

	private void handleNextQueuedPrintJob() {
		// The first queued job sets mFakePrintTask, so later calls in this loop return at the busy
		// check. A job is picked up only if it is also in mProcessedPrintJobs.
		for (PrintJob job : getActivePrintJobs()) {
			if (job.isQueued()) {
				handleQueuedPrintJob(job.getId().hashCode());
			}
		}
	}

	private static String toFileName(String label) {
		// A null label becomes "null"; path separators and NUL characters become '_'.
		return String.valueOf(label).replace(File.separatorChar, '_').replace('/', '_').replace('\0', '_');
	}

	/**
	 * Converts the job's attributes into integer codes and saves them with commit. Size ids built
	 * by setSupportedMedia are numeric, so parseInt normally succeeds; platform ids fall back to
	 * the checks below. Example: id "1016" is at least 1000, so it is reduced to 16 with paper
	 * type 42, while a plain 16 gives type 28.
	 */
	private void setPrinterSettings(PrintJob printJob) {
		PrintJobInfo jobInfo = printJob.getInfo();
		SharedPreferences pref = getSharedPreferences("PrintSetting", MODE_PRIVATE);
		int papertype, papersize, color, copy, layout, quality, duplex;

		//PAPER_SIZE
		PrintAttributes.MediaSize pageSize =  jobInfo.getAttributes().getMediaSize();
		try {
			papersize = Integer.parseInt(pageSize.getId());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			if (pageSize.getId().equalsIgnoreCase(PrintAttributes.MediaSize.NA_LETTER.getId())) {
				papersize = 1;
			} else if (pageSize.getId().equalsIgnoreCase(PrintAttributes.MediaSize.NA_INDEX_4X6.getId().toLowerCase())) {
				papersize = 10;
			} else if (pageSize.getId().equalsIgnoreCase(String.valueOf(15))) {
				papersize = 15;
			} else if (pageSize.getId().equalsIgnoreCase(PrintAttributes.MediaSize.JPN_HAGAKI.getId())) {
				papersize = 16;
			} else {
				papersize = 0;
			}
		}

		// Saved before the custom offset is taken off, so a custom choice such as 1016 is kept.
		// This matches setSupportedMedia, whose list also contains the offset entries.
		saveDefaultPaperSize(papersize);/* save default paper size */

		//PAPER_TYPE
		if (papersize >= CUSTOM_PAPER_TYPE_ID) {/* Custom */
			papersize -= CUSTOM_PAPER_TYPE_ID;
			switch (papersize) {
				case 0: /* A4 */
					papertype = 11;
					break;
				case 1: /* Letter */
					papertype = 11;
					break;
				case 10: /* 10x15 */
					papertype = 11;
					break;
				case 15:
					papertype = 11;
					break;
				case 16: /* Hagaki */
					papertype = 42;
					break;
				default:
					papertype = 11;
					break;
			}
		} else {
			switch (papersize) {
				case 0: /* A4 */
					papertype = 0;
					break;
				case 1: /* Letter */
					papertype = 0;
					break;
				case 10: /* 10x15 */
					papertype = 11;
					break;
				case 15:
					papertype = 11;
					break;
				case 16: /* Hagaki */
					papertype = 28;
					break;
				default:
					papertype = 0;
					break;
			}
		}

		//COLOR
		PrintAttributes attributes = jobInfo.getAttributes();
		// 1 for monochrome and 0 otherwise; getColor's value 0 in setSupportedMedia is what turns
		// colour on.
		color = (attributes.getColorMode() == PrintAttributes.COLOR_MODE_MONOCHROME) ? 1 : 0;

		//COPY
		copy = jobInfo.getCopies();

		jobInfo.getPages();
		// Layout, quality and duplex come from the "_DUMMY" keys, with defaults 2, 2 and 0 when
		// unset.
		layout = pref.getInt("LAYOUT_DUMMY", 2);
		quality = pref.getInt("QUALITY_DUMMY", 2);
		duplex = pref.getInt("DUPLEX_DUMMY", 0);

		if (pref != null) {
			SharedPreferences.Editor ed = pref.edit();
			if (ed != null) {
				// PAPER_SIZE holds the value after the offset is removed, for example 16 and not
				// 1016.
				ed.putInt("PAPER_SIZE", papersize);
				ed.putInt("PAPER_TYPE", papertype);
				ed.putInt("COLOR", color);
				ed.putInt("COPIES", copy);
				ed.putInt("LAYOUT", layout);
				ed.putInt("QUALITY", quality);
				ed.putInt("DUPLEX", duplex);
				ed.putInt("PAPER_SOURCE", 0);
				ed.putInt("FEED_DIRECTION", 0);
				ed.putInt("PRINTDATE", 0);
				ed.putInt("BRIGHTNESS", 0);
				ed.putInt("CONTRAST", 0);
				ed.putInt("SATURATION", 0);
				ed.commit();
			}
		}
	}

	/**
	 * Search results and "continue" notices from epsonPrint come to this session as its
	 * FindCallback. They are reposted to SessionHandler on the main looper, so addPrinters and
	 * removePrinters run there.
	 */
	final private class FakePrinterDiscoverySession extends PrinterDiscoverySession implements EscprLib.FindCallback {
		private final Handler mSesionHandler = new SessionHandler(getMainLooper());

		public FakePrinterDiscoverySession() {
		}

		@Override
		public void onDestroy() {
			EPLog.i(Tag, "FakePrinterDiscoverySession#onDestroy()");
			try {
				epsonPrint.cancelSearchPrinter();
				// Each cancel of the search is followed by a 500 ms sleep, which blocks the
				// calling thread. In onStartPrinterDiscovery this gap comes before the new search
				// starts.
				Thread.sleep(500);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStartPrinterDiscovery(List<PrinterId> priorityList) {
			EPLog.i(Tag, "FakePrinterDiscoverySession#onStartPrinterDiscovery()");
			try {
				epsonPrint.cancelSearchPrinter();
				Thread.sleep(500);

				// A null first argument starts a general search; the probe instead passes the
				// tracked printer's local id.
				epsonPrint.searchPrinters(null, this);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStopPrinterDiscovery() {
			EPLog.i(Tag, "FakePrinterDiscoverySession#onStopPrinterDiscovery()");
			try {
				epsonPrint.cancelSearchPrinter();
				Thread.sleep(500);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onValidatePrinters(List<PrinterId> printerIds) {
			// do nothing
		}

		@Override
		public void onStartPrinterStateTracking(PrinterId printerId) {
			// The session is passed as message.obj so that the probe's search results come back to
			// this same session.
			mPrinterId = printerId;

			// The message is obtained from mHandler, but sending it through mSesionHandler makes
			// that handler its target, so SessionHandler handles it.
			Message message = mHandler.obtainMessage(SessionHandler.MSG_PROBE_PRINTER, 0, 0, this);
			mSesionHandler.sendMessageDelayed(message, 0);
		}

		@Override
		public void onStopPrinterStateTracking(PrinterId printerId) {
		}

		@Override
		public void findPrinterCallback(String printer) {
			// The printer string is reposted so that parsing and addPrinters happen on the main
			// looper.
			Message message = mHandler.obtainMessage(EscprLib.MSG_FIND_PRINTER_CALLBACK, 0, 0, printer);
			mSesionHandler.sendMessageDelayed(message, 0);
		}

		@Override
		public void notifyContinueable(int code) {
			// The code is ignored; any notice triggers the capability query.
			Message message = mHandler.obtainMessage(SessionHandler.MSG_GET_CAPABILITY, 0, 0, null);
			mSesionHandler.sendMessageDelayed(message, 0);
		}

		final class SessionHandler extends Handler {
			public static final int MSG_PROBE_PRINTER = 3;
			public static final int MSG_GET_CAPABILITY = 4;

			public SessionHandler(Looper looper) {
				super(looper);
			}

			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
					case MSG_PROBE_PRINTER:
						try {
							epsonPrint.searchPrinters(mPrinterId.getLocalId(), (EscprLib.FindCallback)message.obj);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						break;
					case MSG_GET_CAPABILITY:
						// Capabilities are built only when the query returns 0.
						int ret = epsonPrint.getSupportedMedia();
						if (ret == 0) {
							setSupportedMedia();
						}
						break;
					case EscprLib.MSG_FIND_PRINTER_CALLBACK: {
						EPLog.d(Tag, "findPrinterCallback");
						String printer = (String) message.obj;
						// "FINISH" marks the end of the results and adds nothing.
						if (!printer.equals("FINISH")) {
							// Entry format: name||ip||id
							String[] strings = printer.split("\\|\\|");
							String printerName = strings[0];
							String printerIP = strings[1];
							String printerId = strings[2];
							EPLog.d(Tag, "printerName = " + printerName + ", printerIP = " + printerIP + ", printerID = " + printerId);
							// The third field becomes the local id, which the probe later passes
							// back to searchPrinters.
							PrinterInfo printerInfo = new PrinterInfo.Builder(generatePrinterId(printerId),
									printerName, PrinterInfo.STATUS_IDLE).build();
							List<PrinterInfo> printers = new ArrayList<PrinterInfo>();
							printers.add(printerInfo);
							addPrinters(printers);
						}
						break;
					}
				}
			}
		}

		/**
		 * Builds the tracked printer's capabilities. Each reported size is kept; sizes 0 and 1
		 * also get a +1000 entry when their paper types include 11, and size 16 does when they
		 * include 42. Example: sizes {0, 16} with type 11 supported for index 0 give {0, 1000,
		 * 16}.
		 */
		private void setSupportedMedia() {
			PrinterCapabilitiesInfo.Builder builder = new PrinterCapabilitiesInfo.Builder(mPrinterId);
			builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);
			int[] mediaSize;
			try {
				 mediaSize = epsonPrint.getPaperSize(CommonDefine.SUPPORT_MEDIA_FOLDER);
				ArrayList<Integer> tmpMediaSize = new ArrayList<Integer>();
				for (int i = 0; i < mediaSize.length; i++) {
					tmpMediaSize.add(mediaSize[i]);
					switch (mediaSize[i]) {
						case 0:
						case 1: {
							// Paper types are looked up by the size's index in the printer's own
							// list, not by the size code.
							int[] tmpMediaType = epsonPrint.getPaperType(i);
							for (int k = 0; k < tmpMediaType.length; k++) {
								if (tmpMediaType[k] == 11) {
									tmpMediaSize.add(mediaSize[i] + EpsonPrintService.CUSTOM_PAPER_TYPE_ID);
									break;
								}
							}
							break;
						}
						case 16: {
							int[] tmpMediaType = epsonPrint.getPaperType(i);
							for (int k = 0; k < tmpMediaType.length; k++) {
								if (tmpMediaType[k] == 42) {
									tmpMediaSize.add(mediaSize[i] + EpsonPrintService.CUSTOM_PAPER_TYPE_ID);
									break;
								}
							}
							break;
						}
					}
				}

				mediaSize = new int[tmpMediaSize.size()];
				for (int i = 0; i < tmpMediaSize.size(); i++) {
					mediaSize[i] = tmpMediaSize.get(i);
				}

				// The saved default counts only if this printer offers that exact value.
				int localesDefaultPaperSize = getDefaultPaperSize();
				int defaultPaperSize = EpsonPrintService.DEFAULT_PAPER_SIZE_UNDEFINED;//Not register default paper size
				boolean isDefaultPaperSizeSupported = false;
				for (int i = 0; i < mediaSize.length; i++) {
					if(mediaSize[i] == localesDefaultPaperSize) {
						isDefaultPaperSizeSupported = true;
						break;
					}
				}
				if (isDefaultPaperSizeSupported) {
					defaultPaperSize = localesDefaultPaperSize;
				}


				for (int i = 0; i < mediaSize.length; i++) {
					MediaInfo.CustomPaperSize_constants customPaper = new MediaInfo.CustomPaperSize_constants();
					Integer[] data = customPaper.getStringId(mediaSize[i]);
					// Sizes with no string data are left out of the capabilities.
					if (data == null) {
						continue;
					}
					boolean defaultPaper = false;
					if(defaultPaperSize != EpsonPrintService.DEFAULT_PAPER_SIZE_UNDEFINED) {
						if(mediaSize[i] == defaultPaperSize) {
							defaultPaper = true;
						}
					} else if(!Locale.getDefault().getCountry().equals(Locale.US.getCountry())
							&& !Locale.getDefault().getCountry().equals(Locale.CANADA.getCountry())) {
						if(mediaSize[i] == 0){
							defaultPaper = true;
						}
					} else {
						if(mediaSize[i] == 1) {
							defaultPaper = true;
						} else if(mediaSize[i] == 0) {
							defaultPaper = true;
							for(int k = 0; k < mediaSize.length; k++) {
								if(mediaSize[k] == 1){
									defaultPaper = false;
								}
							}
						}
					}
					// data holds the size id, the label resource, and the width and height passed
					// to MediaSize in mils.
					builder.addMediaSize(new PrintAttributes.MediaSize(String.valueOf(data[0]), getString(data[1]), data[2], data[3]), defaultPaper);
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}

			///handle resolution
			builder.addResolution(new PrintAttributes.Resolution("R1", getString(R.string.resolution_360x360),360, 360), true);

			///handle color mode
			boolean bEnableColor = false;
			try {
				// Colour is offered if any returned value is 0.
				int[] color = epsonPrint.getColor(0, 0);
				for (int aColor : color) {
					if (aColor == 0) {
						bEnableColor = true;
						break;
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			if (bEnableColor) {
				builder.setColorModes(PrintAttributes.COLOR_MODE_COLOR
								| PrintAttributes.COLOR_MODE_MONOCHROME,
						PrintAttributes.COLOR_MODE_COLOR);
			} else {
				builder.setColorModes(PrintAttributes.COLOR_MODE_MONOCHROME,
						PrintAttributes.COLOR_MODE_MONOCHROME);
			}

			PrinterCapabilitiesInfo capabilities = builder.build();

			// Replace the tracked printer with one carrying the capabilities.
			List<PrinterInfo> printers = getPrinters();
			int listIndex;
			List<PrinterId> printerIds = new ArrayList<PrinterId>();
			for (listIndex = 0; listIndex < printers.size(); listIndex++) {
				PrinterInfo printerInfo = printers.get(listIndex);
				if (printerInfo.getId().equals(mPrinterId)) {
					printerIds.add(printerInfo.getId());
					PrinterInfo pri = new PrinterInfo.Builder(mPrinterId,
							printerInfo.getName(), PrinterInfo.STATUS_IDLE)
							.setCapabilities(capabilities).build();

					printers.clear();
					printers.add(pri);
					break;
				}
			}
			removePrinters(printerIds);
			addPrinters(printers);
		}
	}

	@Override
	public void notifyPage(int percent) {
		// do nothing
	}

	@Override
	public void notifyError(int printerStatus, int errorCode, boolean isContinueable) {
		// do nothing
	}

	private final class MyHandler extends Handler {
		public static final int MSG_HANDLE_DO_PRINT_JOB = 1;

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case MSG_HANDLE_DO_PRINT_JOB: {
					int printJobId = message.arg1;
					handleQueuedPrintJob(printJobId);
				} break;
			}
		}
	}

	/**
	 * Offset that marks the second paper-type variant of a size, for example 16 and 1016.
	 */
	public static final int CUSTOM_PAPER_TYPE_ID = 1000;
	/**
	 * Marks that no default paper size has been saved.
	 */
	static final int DEFAULT_PAPER_SIZE_UNDEFINED = -1;

	/**
	 * commit writes the value before returning, so a later getDefaultPaperSize sees it.
	 */
	public void saveDefaultPaperSize(int defaultPaperSize){
		SharedPreferences prefs = getSharedPreferences("PrintSetting", MODE_PRIVATE);
		SharedPreferences.Editor ed;
		if (prefs != null) {
			ed = prefs.edit();
			if (ed != null) {
				ed.putInt("DEFAULT_PAPER_SIZE", defaultPaperSize);
				ed.commit();
			}
		}
	}

	/**
	 * Returns -1 when nothing has been saved yet.
	 */
	public int getDefaultPaperSize(){
		SharedPreferences prefs = getSharedPreferences("PrintSetting", MODE_PRIVATE);
		int defaultPaperSize = EpsonPrintService.DEFAULT_PAPER_SIZE_UNDEFINED;
		if (prefs != null) {
			defaultPaperSize = prefs.getInt("DEFAULT_PAPER_SIZE", EpsonPrintService.DEFAULT_PAPER_SIZE_UNDEFINED);
		}
		return defaultPaperSize;
	}
}
