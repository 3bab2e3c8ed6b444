/*
 * Java side of the native "escpr" library as a single shared instance. The library is loaded when
 * the class initializes, and the native methods cover driver setup, printer search, media queries,
 * the job and page sequence, and status. Native code calls back into the public notify methods,
 * which forward to the registered FindCallback or PrintCallback. Each forwarder holds one static
 * lock during the listener call, so listener calls run one at a time, and an event with no
 * listener registered is dropped.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.print.escpr;

/**
 * Class for ESC/PR Library communication
 */
public class EscprLib
{
    /**
     * The same lock is shared by all four callback forwarders. The setters do not take it.
     */
    private static final Object mCallbackLock = new Object();

    //Samsung error values
    public static final int SAMSUNG_ERROR_INTERNAL_ERROR            = 0x00;
    public static final int SAMSUNG_ERROR_OUT_OF_MEMORY             = 0x01;
    public static final int SAMSUNG_ERROR_PRINT_OPTION_ERROR        = 0x02;
    public static final int SAMSUNG_ERROR_NOT_SUPPORTED_CONTENTS    = 0x03;
    public static final int SAMSUNG_ERROR_OUTPUT_STREAM_ERROR       = 0x04;
    public static final int SAMSUNG_ERROR_STILL_RUNNING             = 0x05;
    public static final int SAMSUNG_ERROR_NOT_SUPPORTED_PRINTER     = 0x06;
    public static final int SAMSUNG_ERROR_CONTENTS_NOT_AVAILABLE    = 0x07;
    public static final int SAMSUNG_ERROR_PRINTER_NOT_AVAIABLE     = 0x08;

    //callback
    public interface PrintCallback {
        /**
         * isContinuable is passed straight through from the error callback.
         */
        void notifyError(int status, int errStatus, boolean isContinuable);
        void notifyPage(int pageProgress);
    }
    public interface FindCallback {
        void findPrinterCallback(String name);
        void notifyContinueable(int status);
    }

    /**
     * Package-private and replaced through the setters, and null means search results are ignored.
     */
    FindCallback findCallback = null;

    PrintCallback printCallback = null;

    //Message
    public static final int MSG_NOTIFY_PREPARING_JOB        = 0;
    public static final int MSG_NOTIFY_START_JOB            = 1;
    public static final int MSG_NOTIFY_START_PAGE           = 2;
    public static final int MSG_NOTIFY_PRINTING             = 3;
    public static final int MSG_NOTIFY_END_PAGE             = 4;
    public static final int MSG_NOTIFY_END_JOB              = 5;
    public static final int MSG_NOTIFY_CANCEL_JOB           = 6;
    public static final int MSG_NOTIFY_ERROR                = 7;
    public static final int MSG_FIND_PRINTER_CALLBACK       = 10;   //プリンター検索結果受け取り
    public static final int MSG_NOTIFY_CONTINUEABLE         = 11;

    static {
        try {
            // Loads the escpr native library so the native methods below can be linked, and it
            // runs once when the class is first used.
            System.loadLibrary("escpr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //singleton
    private static final EscprLib instance = new EscprLib();

    /**
     * The eager static instance is the only object, because the constructor is private.
     */
    public static EscprLib getInstance() {
        return instance;
    }

    private EscprLib() {
    }

    /**
     * Passing null stops delivery of search results and continuation notices.
     */
    public void setFindCallback(EscprLib.FindCallback findCallback) {
        this.findCallback = findCallback;
    }

    public void setPrintCallback(EscprLib.PrintCallback printCallback) {
        this.printCallback = printCallback;
    }

    //プリンター検出用Callback
    public void findPrinterCallback(char[] prInfo) {
        // The character array from native code becomes a String unchanged.
        synchronized (mCallbackLock)
        {
            if(findCallback!=null){
                findCallback.findPrinterCallback(new String(prInfo));
            }
        }
    }
    //プリンター検出のキャンセル
    public native int cancel_search_printer();

    /**
     * Progress goes to the print listener as the given page count.
     */
    public void epsNotifyPage(int iPageCount){
        synchronized (mCallbackLock)
        {
            if(printCallback!=null){
                printCallback.notifyPage(iPageCount);
            }
        }
    }

    /**
     * This notice goes to the find listener, not the print listener.
     */
    public void epsNotifyContinueable(int iErrorCode){
        synchronized (mCallbackLock)
        {
            if(findCallback!=null){
                findCallback.notifyContinueable(iErrorCode);
            }}
    }

    /**
     * The library error, printer error and continuable flag reach the print listener in the same
     * order.
     */
    public void epsNotifyError(int iLibErrInfo,int iPrErrInfo,boolean bContinueable){
        synchronized (mCallbackLock)
        {
            if(printCallback!=null){
                printCallback.notifyError(iLibErrInfo,iPrErrInfo,bContinueable);
            }}
    }

    //JNI
    public native int    init_driver(String path);
    /**
     * The MAC address string selects the printer for the native search.
     */
    public native int    search_printer(String macAdress);
    public native int    get_lang();
    public native int    set_printer(int lang);
    public native boolean    is_printer_set();

    //ジョブカスタマイズ情報取得
    public native int   get_supported_media(String macAdress);
    /**
     * The media size and type codes select which options the array-returning queries report.
     */
    public native int[] get_color(int media_size,int media_type);
    public native int[] get_quality(int media_size,int media_type);
    public native int[] get_layout(int media_size,int media_type);
    public native int   get_duplex(int media_size,int media_type);
    public native int[] get_paper_source(int media_size,int media_type);
    public native int[] get_paper_type(int lang);
    public native int[] get_printable_area();
    public native int[] get_printer_status();

    public native int     confirm_continue(boolean continue_flag);
    public native int     confirm_cancel(boolean cancel_flag);
    public native int     print_jpeg(String filePath);
    public native int     init_image(String path);

    /**
     * All job settings cross as plain ints in this fixed parameter order, so the Java declaration
     * and the native function must agree on it.
     */
    public native int     start_job(int media_size,int media_type,int color,int quality,int duplex,
                                     int paper_source,int feed_direction,int start_pos,int cut_edge,
                                     int flg_print,int print_thickness,int num_cpy);
    /**
     * The two end_job overloads are separate native entry points distinguished by their parameter
     * lists.
     */
    public native int     end_job(int option);
    public native int     end_job();
    public native int     start_page();
    /**
     * last_page marks the final page of the job for the native side.
     */
    public native int     end_page(boolean last_page);
    public native int     print_page();

    public native int     release_image();
    public native int     release_driver();
    public native int     cancel_print();
    public native int     epsWrapperDoMainteCmd(int ID);
    public native int     epsWrapperGetStatus(int[] statusData);
    public native String  epsWrapperGetIp();
    public native int     epsWrapperGetInkInfo(int[] statusData);
    public native int[]   get_paper_size(String macAdress);


}
