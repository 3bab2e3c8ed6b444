/*
 * Drives a printing library from Java: one driver state shared by every instance (static init
 * flag, static cancel flag, static locks), plus per-instance search and job state. Printer search
 * runs on a SearchingThread that first waits until no job is printing, then blocks in
 * search_printer; searchPrinters interrupts and joins any earlier search before starting the next.
 * An image list prints on a new thread and a PDF prints on the caller's thread; both first make
 * the stored settings match what the printer reports (adjustSettings), then run start_job, a
 * per-sheet init_image/start_page/print_page/end_page sequence for each copy, and end_job. During
 * the first copy a helper thread prepares the next sheet's image while the current one prints.
 * confirmCancel sets the shared cancel flag, stops any running image creator and forwards to the
 * library; the loops test that flag between steps.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.print;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.RemoteException;

import com.adobe.mps.MPS;
import com.epson.mobilephone.android.epsonprintserviceplugin.common.CommonDefine;
import com.epson.mobilephone.android.epsonprintserviceplugin.print.data.EPImage;
import com.epson.mobilephone.android.epsonprintserviceplugin.print.data.EPImageList;
import com.epson.mobilephone.android.epsonprintserviceplugin.print.escpr.EscprError;
import com.epson.mobilephone.android.epsonprintserviceplugin.print.escpr.EscprLib;
import com.epson.mobilephone.android.epsonprintserviceplugin.util.EPLog;

public class EpsonPrint {
	/**
	 * Static, so a cancel reaches whichever job is running; set only by confirmCancel, read
	 * between every step of both print loops and in createPrintImage, and reset to false when a
	 * job starts and when it ends.
	 */
	private static volatile boolean bCancelPrinting = false;
	private static boolean bNotifyPrinter;

	/**
	 * Static, so init_driver runs once per process: init sets it only after init_driver returns
	 * normally, searchPrinters sets it before its own init_driver call, and release clears it so
	 * the next init or search initialises again.
	 */
	private static boolean isInitDriver = false;
	
	/**
	 * Serialises the query calls and set_printer into mEscprLib.
	 */
	private static final Object mLock = new Object();
	/**
	 * Guards reads of bPrinting and the whole cancel sequence in confirmCancel.
	 */
	private static final Object mLockPrintingStatus = new Object();
	/**
	 * Guards bSearching and bNotifyPrinter, which the search thread, interrupt and the query
	 * methods all touch.
	 */
	private static final Object mLockSearchingStatus = new Object();
	/**
	 * Held for the whole body of a print job, so two jobs never interleave their library calls,
	 * and getSupportedMedia waits until a running job has finished.
	 */
	private final static Object mPrinting = new Object();
	/**
	 * Guards mEPImageCreator, so confirmCancel sees either the creator createPrintImage is using
	 * or null.
	 */
	private final static Object mCancelLock = new Object();
	//for ImageCreator
	private EPImageList gImageList;
	private final EscprLib mEscprLib = EscprLib.getInstance();

	
	/**
	 * Set only when a search returns EPS_ERR_NONE for a non-empty id; nothing here clears it.
	 */
	private boolean bSetPrinter = false;
    private boolean bPrinting = false;
    private volatile boolean bSearching = false;
	/**
	 * Passed to search_printer by the search thread; searchPrinters writes it before starting that
	 * thread.
	 */
	private String id;
    /**
     * Index of the sheet the helper thread prepares next; the print loop writes it just before
     * creating the helper, and the helper reads it when it runs.
     */
    private int mCreatetSheetIndex = 0;
    
    private SearchingThread searchingPrinter = null;
    private Thread printingThread = null;
	private final int EPS_ERR_NONE = 0;
	
	/**
	 * Polls once a second until no job is printing, so a search never overlaps a job, then runs
	 * the blocking search. An interrupt before the search or during a wait ends the thread without
	 * searching. Both paths decrement mSearchCount, balancing the increment in searchPrinters.
	 */
	class SearchingThread extends Thread{
		/**
		 * True only while search_printer is running, which tells interrupt whether the library
		 * search must be cancelled.
		 */
		private volatile boolean mExecuting_search_printer = false;
		@Override
		public void run(){
			int ret;
			boolean bCancel = false;
			while(true){
				// interrupted() also clears the flag, so each interrupt ends the loop once.
				if(interrupted()){ //if stop by user, do not search printer
					EPLog.d(Tag, "user cancel searching printer");
					bCancel = true;
					break;
				}
				synchronized (mLockPrintingStatus) {
					if(!bPrinting){
						break;
					}
				}
                try {
                	sleep(1000);//wait for the printing thread to finish
                    EPLog.d(Tag,"sleep some second to waiting printing thread");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // interrupted while waiting: a user cancel, as above
                    bCancel = true;
                    break;
                }
			}
			if(bCancel){
				EPLog.d(Tag,"bCancel = true");
				mSearchCount--;
			}else{
				synchronized (mLockSearchingStatus) {
					bSearching = true;
					mExecuting_search_printer = true;
				}
	            EPLog.d(Tag,"begin search printer");
	            // Blocks until the search ends or cancel_search_printer is called; the find
	            // callback was registered by searchPrinters before this thread started.
	            ret = mEscprLib.search_printer(id);
				if (ret == EPS_ERR_NONE && id != null && id.length() > 0) {
					bSetPrinter = true;
				}
				synchronized (mLockSearchingStatus) {
					bSearching = false;
					bNotifyPrinter = false;
					mExecuting_search_printer = false;
				}
				mSearchCount--;
				EPLog.d(Tag, "search printer finish");
			}
		}
		@Override
		public void interrupt(){
			if(mExecuting_search_printer){
				mEscprLib.cancel_search_printer();
			}
			super.interrupt();
			synchronized (mLockSearchingStatus) {
				bSearching = false;
			}
		}
	}
	
	/**
	 * Media ids compared in createPrintImage's rotation rules; EPS_CP_FULLCOLOR is the colour
	 * adjustSettings falls back to.
	 */
	private final int EPS_MSID_LEGAL = 2;
	private final int EPS_MSID_A3 = 62;
	private final int EPS_MSID_B4 = 63;
	private final int EPS_CP_FULLCOLOR = 0;
	
	/**
	 * Non-null only while createPrintImage is building an image, so confirmCancel can call
	 * requestStop on it.
	 */
	EPImageCreator mEPImageCreator;
	
	private Context mContext = null;
	
	private String Tag = "EpsonPrint";

	/**
	 * Pause before start_job and after each of start_page and print_page; with 500 ms, each page
	 * takes at least 1 s beyond the library work.
	 */
	private int MESSAGE_INTERVAL = 500;// msec
	
	/**
	 * Registers the print callback and initialises the driver with SUPPORT_MEDIA_FOLDER, only on
	 * the first call per process. A thrown exception is printed and swallowed, leaving
	 * isInitDriver false so the next call tries again.
	 */
	public void init(Context context, EscprLib.PrintCallback printCB){
		mContext = context;
		try {
			if (!isInitDriver) {
				mEscprLib.setPrintCallback(printCB);
				mEscprLib.init_driver(CommonDefine.SUPPORT_MEDIA_FOLDER);
				isInitDriver = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void release(){
		mEscprLib.release_driver();
		isInitDriver = false;
		mContext = null;
	}
	/**
	 * Searches started and not yet finished; a value above 1 is only logged.
	 */
	private volatile int mSearchCount = 0;
	/**
	 * Synchronized on the instance. It stops and joins the previous search thread before starting
	 * a new one, so one instance never runs two searches, and it returns 0 at once while the
	 * search continues in the background. If the driver was never initialised, it initialises it
	 * with DEFAULT_FOLDER rather than the folder init uses.
	 */
	public synchronized int searchPrinters(String myId, EscprLib.FindCallback findCallback) throws RemoteException {
		synchronized (mLockSearchingStatus) {
			bNotifyPrinter = false;
		}
		mEscprLib.setFindCallback(findCallback);
		id = myId;
		// The previous thread may already have ended; interrupt and join then return at once.
		if(searchingPrinter != null){
			searchingPrinter.interrupt();
			try {
				searchingPrinter.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mSearchCount++;
		if(mSearchCount>1){
			EPLog.d(Tag, "search count error! mSearchCount => " + mSearchCount);
		}
		// The flag is set before init_driver, so an exception thrown there still leaves the driver
		// counted as initialised.
		if(!isInitDriver){
			isInitDriver = true;
			mEscprLib.init_driver(CommonDefine.DEFAULT_FOLDER);
		}
        createSearchingThread();
		searchingPrinter.start();
		return 0;
	}

	/**
	 * On return the search thread has ended and has decremented mSearchCount. searchingPrinter is
	 * not cleared, so later calls interrupt and join a finished thread, which returns immediately.
	 */
	public synchronized int cancelSearchPrinter() throws RemoteException {
		EPLog.d(Tag, "cancelSearchPrinter() call");
		if(searchingPrinter == null){
			EPLog.d(Tag, "cancelSearchPrinter() finish");
			return 0;
		}
		searchingPrinter.interrupt();
		//wait until the searching thread has ended
		try {
			searchingPrinter.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		EPLog.d(Tag, "cancelSearchPrinter() finish");
		return 0;
	}
	/**
	 * The search is cancelled and joined first, so set_printer never runs at the same time as
	 * search_printer; the library result is returned unchanged.
	 */
	public int setCurPrinter(int id) throws RemoteException {
        EPLog.d(Tag,"setCurPrinter(): "+id);
		this.cancelSearchPrinter();
        EPLog.d(Tag, "Finish cancelSearchPrinter()");
        int ret;
		synchronized (mLock) {
			EPLog.d(Tag, "Start set_printer()");
			ret = mEscprLib.set_printer(id);
			EPLog.d(Tag, "setCurPrinter: result = "+ret);
		}
		return ret;
	}

	//print an image list
	public int print(EPImageList imageList) throws RemoteException {
		gImageList = imageList;
		createPrintingThread();
		if (gImageList != null && printingThread != null) {
			printingThread.start();
		}

		return 0;
	}
	
	//print call from PDF
	private String mPdfFileName = null;//PDF file path
	private int[] mPages = null;//print page
	/**
	 * Runs the whole job on the calling thread and returns printPDF's result.
	 */
	public int print(String pdfFileName, int[] pages) throws RemoteException {

		mPdfFileName = pdfFileName;
		mPages = pages;
		
		return printPDF();
	}

	/**
	 * Forwards straight to the library without setting bCancelPrinting, unlike confirmCancel.
	 */
	public int cancelPrint() throws RemoteException {
		 return mEscprLib.cancel_print();
	}

	/**
	 * Holding mPrinting makes this wait for a running job to end; taking mPrinting a second time
	 * succeeds because Java monitors are reentrant.
	 */
	public int getSupportedMedia() {
		int ret;
		synchronized (mPrinting) {
			synchronized (mLock) {
				synchronized (mPrinting) {
					ret = mEscprLib.get_supported_media(CommonDefine.SUPPORT_MEDIA_FOLDER);
				}
			}
		}
		return ret;
	}

	public boolean isPrinting() {
		synchronized (mLockPrintingStatus) {
			return bPrinting;
		}
	}
	
	public boolean isSearchingPrinter() {
		synchronized (mLockSearchingStatus) {
			return bSearching;
		}
	}
	
	/**
	 * Only a true argument has any effect, and the method always returns 0. It sets the shared
	 * flag and stops any image creator. If a job is printing, it forwards the cancel to the
	 * library; otherwise, if a search is running, it cancels and joins that search.
	 */
	public int confirmCancel(boolean isCancel){
		EPLog.d(Tag,"confirmCancel() call");
        EPLog.d(Tag, "iscancel " + isCancel);
		if (isCancel) {
			synchronized (mLockPrintingStatus) {
				bCancelPrinting = true;
				synchronized (mCancelLock) {
					if (mEPImageCreator != null) {
						mEPImageCreator.requestStop();
					}
				}
				if (bPrinting) {
                    EPLog.d(Tag,"confirm_cancel: " + isCancel);
					mEscprLib.confirm_cancel(isCancel);
				} else if (isSearchingPrinter()) {
					try {
						cancelSearchPrinter();
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return 0;
	}
	
	public int confirmContinueable(boolean continueable){
        EPLog.d(Tag,"confirmContinueable() call: "+continueable);
		return mEscprLib.confirm_continue(continueable);
	}
	
	public int getLang() throws RemoteException {
        int ret;
        synchronized(mLock){
            ret= mEscprLib.get_lang();
        }
        return ret; 
	}
	
	//get paper size info
	public int[] getPaperSize(String mediaFolderPath) throws RemoteException {
        int[] ret;
        synchronized(mLock){
            ret =  mEscprLib.get_paper_size(mediaFolderPath);
        } 
        return ret; 
	}

	/**
	 * adjustSettings passes the position of the size in the get_paper_size array here, not the
	 * size value; getLayout, getQuality, getPaperSource, getColor and getDuplex get the same
	 * positions for size and type.
	 */
	public int[] getPaperType(int nPaperSize) throws RemoteException {
        int[] ret;
        synchronized(mLock){
            ret = mEscprLib.get_paper_type(nPaperSize);
        }
        return ret;
	}

	public int[] getLayout(int nPaperSize, int nPaperType) throws RemoteException {
        int[] ret;
        synchronized(mLock){
            ret = mEscprLib.get_layout(nPaperSize,nPaperType);
        }
        return ret;
	}

	public int[] getQuality(int nPaperSize, int nPaperType) throws RemoteException {
        int[] ret;
        synchronized(mLock){
            ret = mEscprLib.get_quality(nPaperSize,nPaperType);
        }
        return ret;
	}

	public int[] getPaperSource(int nPaperSize, int nPaperType) throws RemoteException {
        int[] ret;
        synchronized(mLock){
            ret = mEscprLib.get_paper_source(nPaperSize,nPaperType);
        }
        return ret;
	}

	public int[] getColor(int nPaperSize, int nPaperType) throws RemoteException {
        int[] ret;
        synchronized(mLock){
            ret =  mEscprLib.get_color(nPaperSize,nPaperType);
        }
        return ret;
	}

	public int getDuplex(int nPaperSize, int nPaperType) throws RemoteException {
        int ret;
        synchronized(mLock){
            ret = mEscprLib.get_duplex(nPaperSize,nPaperType);
        }
        return ret;
	}

	/**
	 * The library fills statusSet; its return code is passed back.
	 */
	public int getStatus(int[] statusSet){
		int ret ;
		synchronized (mLock) {
			ret = mEscprLib.epsWrapperGetStatus(statusSet);
		}
		return ret;
	}

	/**
	 * The library's return code is ignored, so the caller gets the array as the library left it;
	 * elements not written stay 0.
	 */
	public int[] getInkLevel(){
		int[] inklevel = new int[CommonDefine.EPS_INK_NUM_ARRAY_ELEMENT];
		synchronized (mLock) {
			mEscprLib.epsWrapperGetInkInfo(inklevel);
		}
		return inklevel;
	}
	
	
	//Thread implements create
	private synchronized void createSearchingThread(){
		EPLog.d(Tag, "createSearchingThread() call");
		searchingPrinter = new SearchingThread();
	}
	
	private void stopSearchingThread() throws RemoteException{
		if(searchingPrinter != null){
			cancelSearchPrinter();
		}
	}
	
	/**
	 * Builds the job thread without starting it and always returns 0; print(EPImageList) starts
	 * it.
	 */
	private synchronized int createPrintingThread(){
		printingThread = new Thread() {
			public void run() {
				synchronized (mPrinting) {
					// Settings are corrected first so the values read below are ones the printer
					// reported.
					adjustSettings();

					SharedPreferences settings = mContext.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE);
					int paperSize = settings.getInt("PAPER_SIZE", 0);
					int paperType = settings.getInt("PAPER_TYPE", 0);
					int layout = settings.getInt("LAYOUT", 2);
					int quality = settings.getInt("QUALITY", 2);
					int paperSource = settings.getInt("PAPER_SOURCE", 0);
					int color = settings.getInt("COLOR", 0);
					int copies = settings.getInt("COPIES", 1);
					int brightness = settings.getInt("BRIGHTNESS", 0);
					int contrast = settings.getInt("CONTRAST", 0);
					int saturation = settings.getInt("SATURATION", 0);
					int duplex = settings.getInt("DUPLEX", 0);
					int feed_direction = settings.getInt("FEED_DIRECTION", 0);
					int date = settings.getInt("PRINTDATE", 0);

					int lang;
					int ret = 0;
					int sheet_index = 0;
					int copy_index = 0;
					EPImage image;
					Thread createPrintImageThread = null;
					bPrinting = true;
					bCancelPrinting = false;

					try {
						try {
							Thread.sleep(MESSAGE_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						//printing image
						lang = getLang();
						if (lang == 2 || lang == 3 ||
								lang == 4 || lang == 6 || 
								lang == 5) {
							paperSource = 128;
						}

						/* Start job */
						ret = mEscprLib.start_job(0, paperSize, paperType, layout, quality,
								paperSource, color, brightness, contrast, saturation, feed_direction, duplex);
						
						// Returning here still runs the finally block, so end_job is called and
						// the flags are reset there as well.
						if (ret != EPS_ERR_NONE) {
							bPrinting = false;
							bCancelPrinting = false;
							return;
						}
						// Throwing jumps to the finally block; with ret 0 and the cancel flag set,
						// no error or end message is logged.
						if (bCancelPrinting) {
							ret = 0;
							throw new Exception();
						}
                        EPLog.d(Tag,"Start Job: "+ (gImageList.size()*copies));
						
						// Create Image
						String imageFileName = createPrintImage(0, paperSize, color, duplex, layout, quality, date);
						
						// A null name also results from a cancel inside createPrintImage; the
						// finally block then logs nothing, because bCancelPrinting is still true.
						if (imageFileName == null) {
							ret = -5201; // error notify
							throw new Exception();
						}
						
						// Pages go out copy by copy. For 3 sheets and 2 copies there are 6 pages,
						// and the logged page number is size*copy_index+sheet_index+1, so copy 1,
						// sheet 2 gives 3*1+2+1 = 6.
						for (copy_index = 0; copy_index < copies; copy_index++) {
							for (sheet_index = 0; sheet_index < gImageList.size(); sheet_index++) {
								image = gImageList.get(sheet_index);
								ret = EPS_ERR_NONE;
								if (bCancelPrinting) {
									ret = 0;
									throw new Exception();
								}
								mCreatetSheetIndex = sheet_index + 1;
								// adjustSettings has already written every key read here except
								// PRINTDATE, so the different LAYOUT and QUALITY defaults only
								// apply if that write did not take place.
								createPrintImageThread = new Thread() {
									@Override
									public void run() {
										SharedPreferences settings = mContext.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE);
										int paperSize = settings.getInt("PAPER_SIZE", 0);
										int color = settings.getInt("COLOR", 0);
										int layout = settings.getInt("LAYOUT", 0);
										int quality = settings.getInt("QUALITY", 0);
										int duplex = settings.getInt("DUPLEX", 0);
										int date = settings.getInt("PRINTDATE", 0);

										createPrintImage(mCreatetSheetIndex, paperSize, color, duplex, layout, quality, date);
									}
								};
								//during the first copy create the next image
								if (createPrintImageThread != null && copy_index == 0 && sheet_index + 1 < gImageList.size()) {
									createPrintImageThread.start();
								}
								
								/* Initialize Image */
								ret = mEscprLib.init_image(image.printImageFileName);
								if (ret != 0) {
									throw new Exception();
								}
								if (bCancelPrinting) {
									ret = 0;
									throw new Exception();
								}

								/* Start Page */
								ret = mEscprLib.start_page();
								if (ret != 0) {
									throw new Exception();
								}
								if (bCancelPrinting) {
									ret = 0;
									throw new Exception();
								}
                                EPLog.d( Tag, "Start Page: "+ ((gImageList.size()*copy_index)	+sheet_index+1));
								try {
									Thread.sleep(MESSAGE_INTERVAL);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
								/* Print Page */
								ret = mEscprLib.print_page();
								try {
									Thread.sleep(MESSAGE_INTERVAL);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
								if (ret != 0) {
									throw new Exception();
								}
								if (bCancelPrinting) {
									ret = 0;
									throw new Exception();
								}

								/* End Page */
								if (sheet_index < gImageList.size()-1) {
									ret = mEscprLib.end_page(true);
								} else {
									ret = mEscprLib.end_page(false);
								}
								if (ret != 0) {
									throw new Exception();
								}
								if (bCancelPrinting) {
									ret = 0;
									throw new Exception();
								}
                                EPLog.d( Tag, "End Page: "+(gImageList.size()*copy_index + sheet_index + 1));
								mEscprLib.release_image();

								// Waits so the next sheet's image is ready before its iteration.
								// Joining the helper that was never started on the last sheet
								// returns at once.
								if(createPrintImageThread != null && copy_index == 0){
									createPrintImageThread.join();
								}
								if (bCancelPrinting) {
									ret = 0;
									throw new Exception();
								}
							}

							// After the sheet loop, sheet_index equals the list size. With duplex
							// on, an odd sheet count and more copies to come, an extra
							// start_page/end_page pair with no image is sent, so 3 sheets become 4
							// pages per copy; the last copy gets no extra pair.
							if (duplex != 0 && sheet_index != 0 && sheet_index % 2 == 1
									&& copy_index != copies-1
									) {
								mEscprLib.start_page();
								mEscprLib.end_page(false);
                                EPLog.d( Tag, "End Page: "+gImageList.size() * copy_index + sheet_index + "1");
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs on every path: success, early return, failure and cancel.
						mEscprLib.end_job();
						
						//wait for the create image thread to end before the image creator is released
						if (createPrintImageThread != null && copy_index == 0) {
							try {
								createPrintImageThread.join();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Only a job that was neither cancelled nor stopped by the flag logs an
						// outcome; this thread has no caller to report to.
						if(ret != EscprError.EPS_JOB_CANCELED && !bCancelPrinting){
							if (ret != EPS_ERR_NONE) {
								if (ret == -5201) {
		                            EPLog.d(Tag,"Notify Error: 7");
								}
							} else {
		                        EPLog.d(Tag,"End Job: "+ (gImageList.size()*copies));
							}
						}

						bPrinting = false;
						bCancelPrinting = false;
					}
		        }
			}
		};
		return 0;
	}
	
	/**
	 * Same job sequence as the image-list thread, but on the caller's thread. gImageList is
	 * rebuilt from the PDF, each page is rendered to an image just before it is prepared, and a
	 * cancel sets ret to EPS_JOB_CANCELED so the caller can tell it apart from success.
	 */
	private int printPDF(){
		synchronized (mPrinting) {
			adjustSettings();

			SharedPreferences settings = mContext.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE);
			int paperSize = settings.getInt("PAPER_SIZE", 0);
			int paperType = settings.getInt("PAPER_TYPE", 0);
			int layout = settings.getInt("LAYOUT", 2);
			int quality = settings.getInt("QUALITY", 2);
			int paperSource = settings.getInt("PAPER_SOURCE", 0);
			int color = settings.getInt("COLOR", 0);
			int copies = settings.getInt("COPIES", 1);
			int brightness = settings.getInt("BRIGHTNESS", 0);
			int contrast = settings.getInt("CONTRAST", 0);
			int saturation = settings.getInt("SATURATION", 0);
			int duplex = settings.getInt("DUPLEX", 0);
			int feed_direction = settings.getInt("FEED_DIRECTION", 0);
			int date = settings.getInt("PRINTDATE", 0);

			int lang;
			int ret = 0;
			int sheet_index = 0;
			int copy_index = 0;
			EPImage image;
			Thread createPrintImageThread = null;
			bPrinting = true;
			bCancelPrinting = false;

			try {
				try {
					Thread.sleep(MESSAGE_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				//printing image
				lang = getLang();
				if (lang == 2 || lang == 3 ||
						lang == 4 || lang == 6 || 
						lang == 5) {
					paperSource = 128;
				}

				/* Start job */
				ret = mEscprLib.start_job(0, paperSize, paperType, layout, quality,
						paperSource, color, brightness, contrast, saturation, feed_direction, duplex);
				
				if (ret != EPS_ERR_NONE) {
					bPrinting = false;
					bCancelPrinting = false;
					return -1;
				}
				if (bCancelPrinting) {
					ret = EscprError.EPS_JOB_CANCELED;
					throw new Exception();
				}
                EPLog.d(Tag,"Start Job: "+ (mPages.length*copies));
				
				
				// The page number passed is the mPages entry plus one; for mPages {0, 2}, pages 1
				// and 3 are rendered.
				String imageFileName = MPS.getInstance().PDFtoBMP(mContext,
						mPdfFileName, mPages[0] + 1, CommonDefine.PRINT_FOLDER);
				gImageList = new EPImageList();
				EPImage mImage = new EPImage(imageFileName, 0 );
				if ( mImage != null) {
					mImage.src = new RectF(0,0,1,1);
					mImage.dst = new RectF(0,0,1,1);
				}
				// List positions match page positions: the helper started in iteration n-1 appends
				// sheet n and is joined before iteration n reads it.
				gImageList.add(mImage);
				
				// Create Image
				imageFileName = createPrintImage(0, paperSize, color, duplex, layout, quality, date);
				
				if (imageFileName == null) {
					ret = -5201; // error notify
					throw new Exception();
				}
				
				for (copy_index = 0; copy_index < copies; copy_index++) {
					for (sheet_index = 0; sheet_index < mPages.length; sheet_index++) {
						image = gImageList.get(sheet_index);
						ret = EPS_ERR_NONE;
						if (bCancelPrinting) {
							ret = EscprError.EPS_JOB_CANCELED;
							throw new Exception();
						}
						mCreatetSheetIndex = sheet_index + 1;
						createPrintImageThread = new Thread() {
							@Override
							public void run() {
								SharedPreferences settings = mContext.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE);
								int paperSize = settings.getInt("PAPER_SIZE", 0);
								int color = settings.getInt("COLOR", 0);
								int layout = settings.getInt("LAYOUT", 0);
								int quality = settings.getInt("QUALITY", 0);
								int duplex = settings.getInt("DUPLEX", 0);
								int date = settings.getInt("PRINTDATE", 0);

								// Renders the next requested page and appends it before preparing
								// it, keeping list index equal to mCreatetSheetIndex.
								String imageFileName = MPS.getInstance().PDFtoBMP(mContext,
										mPdfFileName, mPages[mCreatetSheetIndex] + 1, CommonDefine.PRINT_FOLDER);
								EPImage mImage = new EPImage(imageFileName, mCreatetSheetIndex);
								if ( mImage != null) {
									mImage.src = new RectF(0,0,1,1);
									mImage.dst = new RectF(0,0,1,1);
								}
								gImageList.add(mImage);
								
								createPrintImage(mCreatetSheetIndex, paperSize, color, duplex, layout, quality, date);
							}
						};
						//during the first copy create the next image
						if (createPrintImageThread != null && copy_index == 0 && sheet_index + 1 < mPages.length) {
							createPrintImageThread.start();
						}
						
						/* Initialize Image */
						ret = mEscprLib.init_image(image.printImageFileName);
						if (ret != 0) {
							throw new Exception();
						}
						if (bCancelPrinting) {
							ret = EscprError.EPS_JOB_CANCELED;
							throw new Exception();
						}

						/* Start Page */
						ret = mEscprLib.start_page();
						if (ret != 0) {
							throw new Exception();
						}
						if (bCancelPrinting) {
							ret = EscprError.EPS_JOB_CANCELED;
							throw new Exception();
						}
                        EPLog.d( Tag, "Start Page: "+ ((mPages.length*copy_index)	+sheet_index+1));
						try {
							Thread.sleep(MESSAGE_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						/* Print Page */
						ret = mEscprLib.print_page();
						try {
							Thread.sleep(MESSAGE_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						if (ret != 0) {
							throw new Exception();
						}
						if (bCancelPrinting) {
							ret = EscprError.EPS_JOB_CANCELED;
							throw new Exception();
						}

						/* End Page */
						if (sheet_index < mPages.length-1) {
							ret = mEscprLib.end_page(true);
						} else {
							ret = mEscprLib.end_page(false);
						}
						if (ret != 0) {
							throw new Exception();
						}
						if (bCancelPrinting) {
							ret = EscprError.EPS_JOB_CANCELED;
							throw new Exception();
						}
                        EPLog.d( Tag, "End Page: "+(mPages.length*copy_index + sheet_index + 1));
						mEscprLib.release_image();

						if(createPrintImageThread != null && copy_index == 0){
							createPrintImageThread.join();
						}
						if (bCancelPrinting) {
							ret = EscprError.EPS_JOB_CANCELED;
							throw new Exception();
						}
					}

					// Same padding as in the image-list job: an odd page count under duplex gets
					// one extra empty page between copies.
					if (duplex != 0 && sheet_index != 0 && sheet_index % 2 == 1
							&& copy_index != copies-1
							) {
						mEscprLib.start_page();
						mEscprLib.end_page(false);
                        EPLog.d( Tag, "End Page: "+mPages.length * copy_index + sheet_index + "1");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mEscprLib.end_job();
				
				//wait for the create image thread to end before the image creator is released
				if (createPrintImageThread != null && copy_index == 0) {
					try {
						createPrintImageThread.join();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(ret != EscprError.EPS_JOB_CANCELED && !bCancelPrinting){
					if (ret != EPS_ERR_NONE) {
						if (ret == -5201) {
		                    EPLog.d(Tag,"Notify Error: 7");
						}
						ret = EscprError.EPS_JOB_CANCELED;
					} else {
		                EPLog.d(Tag,"End Job: "+ (mPages.length*copies));
						ret = 0;
					}
				}else {
					ret = EscprError.EPS_JOB_CANCELED;
				}

				bPrinting = false;
				bCancelPrinting = false;
			}
			// The early return of -1 after a failed start_job is kept, because the finally block
			// only reassigns ret and does not return; every other failure or cancel comes back as
			// EPS_JOB_CANCELED and success as 0.
			return ret;
        }
	}
	
	/**
	 * Prepares one sheet: adds the needed rotation to the image, reads the printable area, runs
	 * the image creator, and stores and returns the output path, or null on failure or cancel. The
	 * creator is published in mEPImageCreator for the duration, so confirmCancel can stop it.
	 * rotate is added to, not set, so each call on the same EPImage adds its rotation again.
	 */
	private String createPrintImage(int sheet_index, int paperSize, int color, int duplex, 
				int layout, int quality, int date){
		//image create
		String rtn = null;
		EPImage image;
		EPImageCreator imageCreator;
		
		image = gImageList.get(sheet_index);
		imageCreator = EPImageCreator.getInstance();
		

		synchronized(mCancelLock){	
			mEPImageCreator = imageCreator;
		}
		System.gc();
		
		try{
			//rotate
			//paper size
			if (getLang() != 4 && image.isPaperLandScape) {
				image.rotate+=EPImage.EPS_ROTATE_90;
			}else if (getLang() == 4 && image.isPaperLandScape && 
					(paperSize==EPS_MSID_A3 || paperSize==EPS_MSID_B4 || paperSize==EPS_MSID_LEGAL)) {
				image.rotate+=EPImage.EPS_ROTATE_90;
			}else if (getLang() == 4 && !image.isPaperLandScape && 
					(paperSize!=EPS_MSID_A3 && paperSize!=EPS_MSID_B4 && paperSize!=EPS_MSID_LEGAL)) {
				image.rotate+=EPImage.EPS_ROTATE_90;
			}
		
			//duplex
			if (duplex != 0 && sheet_index % 2 == 1) {
				if ( getLang() == 1 && duplex == 1 ) {
					image.rotate+=EPImage.EPS_ROTATE_180;
				}else if ( getLang() == 4) {
					if ((paperSize==EPS_MSID_A3 || paperSize==EPS_MSID_B4 || paperSize==EPS_MSID_LEGAL ) && 
							(duplex==1)) {
						image.rotate+=EPImage.EPS_ROTATE_180;
					}else if ((paperSize!=EPS_MSID_A3 && paperSize!=EPS_MSID_B4 && paperSize!=EPS_MSID_LEGAL ) && 
							(duplex==2)) {
						image.rotate+=EPImage.EPS_ROTATE_180;
					}
				}
			}
			
			//cancelled by user
			if(bCancelPrinting){
				throw new Exception();
			}
			//image create
			int[] pwh = mEscprLib.get_printable_area();

			imageCreator.createImage(image, pwh[0], pwh[1], paperSize, layout, color);
			//set created image file
			image.printImageFileName = image.decodeImageFileName;
			rtn = image.printImageFileName;
		} catch(Exception e){
			image.printImageFileName = null;
			rtn = null;
		}
		
		// Cleared on every path, so a later confirmCancel does not stop a creator that is no
		// longer working for this job.
		synchronized(mCancelLock){	
			mEPImageCreator = null;
		}
		
		return rtn;
	}
    
	/**
	 * Brings the stored settings into line with what the current printer reports and writes them
	 * back. Size and type fall back to the first listed entry. Layout, quality, source and colour
	 * fall back to fixed values. Duplex can be 1 or 2 only when the printer reports duplex and the
	 * source is not 16. If the preferences or editor are null, nothing is written.
	 */
	private void adjustSettings(){
        SharedPreferences settings = mContext.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE);
        if (settings == null) {
            return;
        }
        int paperSize = settings.getInt("PAPER_SIZE", 0);
        int paperType = settings.getInt("PAPER_TYPE", 0);
        int layout = settings.getInt("LAYOUT", 2);
        int quality = settings.getInt("QUALITY", 2);
        // The default differs from the 0 the print paths use, but this method writes PAPER_SOURCE
        // before they read it.
        int paperSource = settings.getInt("PAPER_SOURCE", 128);
        int color = settings.getInt("COLOR", 0);
        int duplex = settings.getInt("DUPLEX", 0);
        int[] paper_size_info;
        int[] paper_type_info;
        int[] layout_info;
        int[] quality_info;
        int[] paper_source_info;
        int[] color_info;
        int[] duplex_info;
        int bduplex;
        SharedPreferences.Editor editor = settings.edit();
        if (editor != null) {
            int i = 0;
            int j = 0;
            int k;

            /* Paper size check */
            paper_size_info = mEscprLib.get_paper_size(CommonDefine.SUPPORT_MEDIA_FOLDER);
            // With a null or empty list, i stays 0 and the stored size is kept unchanged.
            if (paper_size_info != null && paper_size_info.length > 0) {
                // The scan leaves i at the matching position: for list {10, 20, 30}, a stored 20
                // gives i = 1, while a stored 99 gives i = 0 and a size of 10.
                for (i = 0; (i < paper_size_info.length) && (paperSize != paper_size_info[i]); i++) ;
                if (i >= paper_size_info.length) {
                    i = 0;
                    paperSize = paper_size_info[i];
                }
            }
            editor.putInt("PAPER_SIZE", paperSize);

            /* Paper type check */
            paper_type_info = mEscprLib.get_paper_type(i);
            if (paper_type_info != null && paper_type_info.length > 0) {
                for (j = 0; (j < paper_type_info.length) && (paperType != paper_type_info[j]); j++) ;
                if (j >= paper_type_info.length) {
                    j = 0;
                    paperType = paper_type_info[j];
                }
            }
            editor.putInt("PAPER_TYPE", paperType);

            /* Layout check */
            layout_info = mEscprLib.get_layout(i, j);
            if (layout_info != null && layout_info.length > 0) {
                for (k = 0; (k < layout_info.length) && (layout != layout_info[k]); k++) ;
                if (k >= layout_info.length) {
                    layout = 2;
                }
            } else {
                layout = 2;
            }
            editor.putInt("LAYOUT", layout);

            /* Quality check */
            quality_info = mEscprLib.get_quality(i, j);
            if (quality_info != null && quality_info.length > 0) {
                for (k = 0; (k < quality_info.length) && (quality != quality_info[k]); k++) ;
                if (k >= quality_info.length) {
                    quality = 2;
                }
            } else {
                quality = 2;
            }
            editor.putInt("QUALITY", quality);

            /* Paper source check */
            paper_source_info = mEscprLib.get_paper_source(i, j);
            if (paper_source_info != null && paper_source_info.length > 0) {
                for (k = 0; (k < paper_source_info.length) && (paperSource != paper_source_info[k]); k++) ;
                if (k >= paper_source_info.length) {
                    paperSource = 0;
                }
            } else {
                paperSource = 0;
            }
            editor.putInt("PAPER_SOURCE", paperSource);

            /* Color check */
            color_info = mEscprLib.get_color(i, j);
            if (color_info != null && color_info.length > 0) {
                for (k = 0; (k < color_info.length) && (color != color_info[k]); k++) ;
                if (k >= color_info.length) {
                    color = EPS_CP_FULLCOLOR;
                }
            } else {
                color = EPS_CP_FULLCOLOR;
            }
            editor.putInt("COLOR", color);

            /* Duplex check */
            bduplex = this.mEscprLib.get_duplex(i, j);
            // duplex_info[0] stays 0 from array initialisation, so the allowed values are {0, 1,
            // 2} or just {0}. A stored 2 with source 16 therefore becomes 0.
            if (bduplex != 0 && paperSource != 16) {
                duplex_info = new int[3];
                duplex_info[1] = 1;
                duplex_info[2] = 2;
            } else {
                duplex_info = new int[1];
            }
            for (k = 0; (k < duplex_info.length) && (duplex != duplex_info[k]); k++) ;
            if (k >= duplex_info.length) {
                duplex = 0;
            }
            editor.putInt("DUPLEX", duplex);
            // commit writes synchronously, so the job body that reads these keys next sees the
            // corrected values.
            editor.commit();

        }
	}

}
