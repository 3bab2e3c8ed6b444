package com.epson.mobilephone.android.epsonprintserviceplugin.print.escpr;

/**
 * ESC/PR Library Error values
 */
public class EscprError {
    /**
     * 正常終了
     */
    public final static int EPS_ERR_NONE = 0;

    /**
     * エラー -1000 番台
     */
    public final static int EPS_ERR_OPR_FAIL =                      -1000;  /**< @if ENG Operation Failed @else 処理失敗 @endif */
    /**
     * Every error code in this class is negative; only EPS_ERR_NONE is 0. The groups are split by
     * hundreds, as the headings show.
     */
    public final static int EPS_ERR_MEMORY_ALLOCATION =             -1001;  /**< @if ENG Memory allocation failed @else メモリの取得失敗 @endif */
    public final static int EPS_ERR_PRINTER_ERR_OCCUR =             -1003;  /**< @if ENG Printer error has occured @else プリンタにエラーが発生した @endif */

    /**
     * エラーコード (ライブラリ内部用)  -1010 番台
     */
    public final static int EPS_ERR_PROTOCOL_NOT_SUPPORTED =        -1010;  /**< @if ENG Protocol is not supported @else サポートされていないプロトコル @endif */
    public final static int EPS_ERR_NEED_BIDIRECT =                 -1011;  /**< @if ENG Bidirection is needed @else 双方向通信が必要 @endif */
    public final static int EPS_ERR_INVALID_CALL =                  -1012;  /**< @if ENG Invalid call. Wrong order @else 呼び出しエラー。順序が間違っている @endif */
    public final static int EPS_ERR_INVALID_VERSION =               -1013;  /**< @if ENG Version is invalid @else バージョンが無効である @endif */
    public final static int EPS_ERR_INVALID_DATATYPE =              -1014;  /**< @if ENG Data type is invalid @else データタイプが無効である @endif */
    public final static int EPS_ERR_LANGUAGE_NOT_SUPPORTED =        -1015;  /**< @if ENG Language is not supported @else サポートされていない言語 @endif */

    /**
     * エラーコード (接続関連)  -1100 番台
     */
    public final static int EPS_ERR_COMM_ERROR =                    -1100;  /**< @if ENG Communication failed @else 通信失敗 @endif */
    /**
     * -1101 to -1103 belong to the -1100 connection group together with EPS_ERR_COMM_ERROR.
     */
    public final static int EPS_ERR_NOT_OPEN_IO =                   -1101;
    public final static int EPS_ERR_NOT_CLOSE_IO =                  -1102;
    public final static int EPS_ERR_2ND_OPEN_IO =                   -1103;
    /**
     * The -1200 codes are listed under the connection heading. -1202 is declared before -1201, so
     * declaration order is not numeric order. Keep each value unique when adding codes.
     */
    public final static int EPS_ERR_INV_ARG_COMMMODE =              -1200;  /**< @if ENG iCommMode is invalid @else iCommModeが無効である @endif */
    public final static int EPS_ERR_INV_FNCP_FINDCALLBACK=          -1202;  /**< @if ENG find callback is invalid @else findのコールバックが無効である @endif */
    public final static int EPS_ERR_INV_FNCP_NULL=                  -1201;
    public final static int EPS_ERR_INV_FNCP_MEMALLOC=              -1203;
    public final static int EPS_ERR_INV_FNCP_MEMFREE=               -1204;
    public final static int EPS_ERR_INV_FNCP_SLEEP=                 -1205;
    public final static int EPS_ERR_INV_FNCP_GETTIME=               -1206;
    public final static int EPS_ERR_INV_FNCP_OPENPORTAL=            -1211;
    public final static int EPS_ERR_INV_FNCP_CLOSEPORTAL=           -1212;
    public final static int EPS_ERR_INV_FNCP_READPORTAL=            -1213;
    public final static int EPS_ERR_INV_FNCP_WRITEPORTAL=           -1214;
    public final static int EPS_ERR_INV_FNCP_FINDFIRST=             -1215;
    public final static int EPS_ERR_INV_FNCP_FINDNEXT=              -1216;
    public final static int EPS_ERR_INV_FNCP_FINDCLOSE=             -1217;
    public final static int EPS_ERR_INV_FNCP_NETSOCKET=             -1221;
    public final static int EPS_ERR_INV_FNCP_NETCLOSE=              -1222;
    public final static int EPS_ERR_INV_FNCP_NETCONNECT=            -1223;
    public final static int EPS_ERR_INV_FNCP_NETSHUTDOWN=           -1224;
    public final static int EPS_ERR_INV_FNCP_NETBIND=               -1225;
    public final static int EPS_ERR_INV_FNCP_NETLISTEN=             -1226;
    public final static int EPS_ERR_INV_FNCP_NETACCEPT=             -1227;
    public final static int EPS_ERR_INV_FNCP_NETSEND=               -1228;
    public final static int EPS_ERR_INV_FNCP_NETSENDTO=             -1229;
    public final static int EPS_ERR_INV_FNCP_NETRECEIVE=            -1230;
    public final static int EPS_ERR_INV_FNCP_NETRECEIVEFROM=        -1231;
    public final static int EPS_ERR_INV_FNCP_NETGETSOCKNAME=        -1232;
    public final static int EPS_ERR_INV_FNCP_NETSETMULTITTL=        -1233;
    public final static int EPS_ERR_INV_FNCP_NETSETBROADCAST=       -1234;

    /**
     * エラーコード (共有メモリ操作関数)  -1300 番台
     */
    public final static int EPS_ERR_PRINTER_NOT_FOUND =             -1300;  /**< @if ENG Printer is not found @else プリンタが見つからない @endif */
    /**
     * The -1300 group runs from -1300 to -1306 without gaps.
     */
    public final static int EPS_ERR_INV_ARG_PROBEINFO =             -1301;  /**< @if ENG ProveInfo is invalid @else ProveInfoが無効である @endif */
    public final static int EPS_ERR_INV_ARG_UNK_METHOD =            -1302;  /**< @if ENG Unknown method number is assigned @else 未定義のメソッド番号が指定されている @endif */
    public final static int EPS_ERR_INV_ARG_PRINTER_ID =            -1303;  /**< @if ENG PrinterID is invalid @else IEEE1284 Device IDが無効である @endif */
    public final static int EPS_ERR_INV_ARG_PRINTER_ADDR =          -1304;  /**< @if ENG PrinterAddr is invalid @else チャネルが無効である @endif */
    public final static int EPS_ERR_FIND_NOT_STARTED =              -1305;  /**< @if ENG Invocation sequence is wrong @else 呼び出しのシーケンスが違う @endif */
    public final static int EPS_ERR_PRINTER_NOT_USEFUL =            -1306;  /**< @if ENG Printer is not useful @else プリンタが使用不可である @endif */

    /**
     * エラーコード ( オブジェクト操作関数 )  -1350 番台
     */
    public final static int EPS_ERR_INV_ARG_PRINTER =               -1350;  /**< @if ENG Printer parameter Printer is invalid @else オブジェクトパラメータPrinterが無効である @endif */
    /**
     * The -1350 group continues from EPS_ERR_INV_ARG_PRINTER at -1350.
     */
    public final static int EPS_ERR_PRINTER_NOT_SET =               -1351;  /**< @if ENG Printer is not assigned @else プリンタが設定されていない @endif */
    public final static int EPS_ERR_INV_PRINT_LANGUAGE =            -1352;  /**< @if ENG Printing language is invalid @else 印刷言語が無効 @endif */

    /**
     * エラーコード ( エスケープシーケンス作成関数 )  -1400 番台
     */
    public final static int EPS_ERR_INV_MEDIA_SIZE =                -1400;  /**< @if ENG Media size is invalid @else 用紙サイズが無効 @endif */
    /**
     * Within the -1400 group, -1431 to -1436 are declared before -1426 to -1428 and -1420 to
     * -1425. Only the values matter, not their position.
     */
    public final static int EPS_ERR_INV_MEDIA_TYPE =                -1401;  /**< @if ENG Media type is invalid @else 用紙種類が無効 @endif */
    public final static int EPS_ERR_INV_BORDER_MODE =               -1402;  /**< @if ENG Border mode is invalid @else 縁無し設定が無効 @endif */
    public final static int EPS_ERR_INV_PRINT_QUALITY =             -1403;  /**< @if ENG Print Quality is invalid @else 印刷品位が無効 @endif */
    public final static int EPS_ERR_INV_COLOR_MODE =                -1404;  /**< @if ENG Color Mode is invalid @else カラーモードが無効 @endif */
    public final static int EPS_ERR_INV_INPUT_RESOLUTION =          -1405;  /**< @if ENG Input Resolution is invalid @else 入力解像度が無効 @endif */
    public final static int EPS_ERR_INV_PRINT_DIRECTION =           -1406;  /**< @if ENG Print Direction is invalid @else 印刷方向が無効 @endif */
    public final static int EPS_ERR_INV_COLOR_PLANE =               -1407;  /**< @if ENG Color plane parameter is invalid @else カラー面パラメータが無効 @endif */
    public final static int EPS_ERR_INV_PALETTE_SIZE =              -1408;  /**< @if ENG Size of palette is invalid @else パレットサイズが無効 @endif */
    public final static int EPS_ERR_INV_PALETTE_DATA =              -1409;  /**< @if ENG Palette data is invalid @else パレットデータが無効 @endif */
    public final static int EPS_ERR_INV_BRIGHTNESS =                -1410;  /**< @if ENG Brightness parameter is invalid @else 明るさパラメータが無効 @endif */
    public final static int EPS_ERR_INV_CONTRAST =                  -1411;  /**< @if ENG Contrast parameter is invalid @else コントラストパラメータが無効 @endif */
    public final static int EPS_ERR_INV_SATURATION =                -1412;  /**< @if ENG Saturation parameter is invalid. @else 彩度パラメータが無効 @endif */
    public final static int EPS_ERR_INV_APF_ACT =                   -1431;  /**< @if ENG APF ACT parameter is invalid. @else APF ACTパラメータが無効 @endif */
    public final static int EPS_ERR_INV_APF_SHP =                   -1432;  /**< @if ENG APF SHP parameter is invalid. @else APF SHPパラメータが無効 @endif */
    public final static int EPS_ERR_INV_APF_RDE =                   -1433;  /**< @if ENG APF RDE parameter is invalid. @else APF RDEパラメータが無効 @endif */
    public final static int EPS_ERR_INV_CD_INDIM =                  -1434;  /**< @if ENG Color density input dimension is invalid. @else ColorDensityの入力領域が無効 @endif */
    public final static int EPS_ERR_INV_CD_OUTDIM =                 -1435;  /**< @if ENG Color density output dimension is invalid. @else ColorDensityの出力領域が無効 @endif */
    public final static int EPS_ERR_INV_CMDTYPE =                   -1436;  /**< @if ENG Color density command type is invalid. @else ColorDensityのコマンドタイプが無効 @endif */

    /**
     * Numerically, -1426 to -1428 sit between the margin codes ending at -1425 and the codes
     * starting at -1431.
     */
    public final static int EPS_ERR_INV_PAPER_SOURCE =              -1426;  /**< @if ENG Paper Source is invalid @else 給紙方法が無効 @endif */
    public final static int EPS_ERR_INV_DUPLEX =                    -1427;  /**< @if ENG Duplex print is invalid @else 両面印刷が無効 @endif */
    public final static int EPS_ERR_INV_FEED_DIRECTION =            -1428;  /**< @if ENG Feed Direction is invalid @else 給紙方向が無効 @endif */

    /**
     * The margin codes run from -1420 to -1425: four single-side codes, then two codes for width
     * and height overflow.
     */
    public final static int EPS_ERR_INV_TOP_MARGIN =                -1420;  /**< @if ENG Top margin parameter is invalid. @else 上部マージンパラメータが無効 @endif */
    public final static int EPS_ERR_INV_LEFT_MARGIN =               -1421;  /**< @if ENG Left margin parameter is invalid @else 左部マージンパラメータが無効 @endif */
    public final static int EPS_ERR_INV_BOTTOM_MARGIN =             -1422;  /**< @if ENG Bottom margin parameter is invalid. @else 下部マージンパラメータが無効 @endif */
    public final static int EPS_ERR_INV_RIGHT_MARGIN =              -1423;  /**< @if ENG Right margin parameter is invalid @else 右部マージンパラメータが無効 @endif */
    public final static int EPS_ERR_MARGIN_OVER_PRINTABLE_WIDTH =   -1424;  /**< @if ENG Right/Left margin + printable width is exceed paper width @else 印億領域の幅が用紙の幅をオーバー @endif */
    public final static int EPS_ERR_MARGIN_OVER_PRINTABLE_HEIGHT =  -1425;  /**< @if ENG Top/Left margin + printable height is exceed paper height @else 印刷領域の高さが用紙の高さをオーバー @endif */

    /**
     * エラーコード ( 印刷設定関数 )  -1450 番台
     */
    public final static int EPS_ERR_INV_ARG_JOB_ATTRIB =            -1450;  /**< @if ENG JobAttrib is invalid @else JobAttribが無効 @endif */
    /**
     * The -1450 group holds the job and page attribute codes.
     */
    public final static int EPS_ERR_INV_ARG_PAGE_ATTRIB =           -1451;  /**< @if ENG PageAttrib is invalid @else PageAttribが無効 @endif */

    /**
     * エラーコード ( 情報取得関数)  -1750 番台
     */
    public final static int EPS_ERR_INV_ARG_SUPPORTED_MEDIA =       -1750;  /**< @if ENG Supported Media is invalid @else サポート用紙サイズが無効 @endif */

    /**
     * エラーコード ( ステータス取得 )  -1600 番台
     */
    public final static int EPS_ERR_INV_ARG_DATA =                  -1600;  /**< @if ENG Data argument is invalid @else データ引数が無効 @endif */
    /**
     * Width is -1601 and height is -1603, so these two codes are not consecutive.
     */
    public final static int EPS_ERR_INV_ARG_WIDTH_PIXELS =          -1601;  /**< @if ENG Width in pixels argument is invalid @else ピクセル単位の幅が無効 @endif */
    public final static int EPS_ERR_INV_ARG_HEIGHT_PIXELS =         -1603;  /**< @if ENG Height in pixels argument is invalid @else ピクセル単位の高さが無効 @endif */
    public final static int EPS_ERR_INV_ARG_DATASIZE =              -1610;  /**< @if ENG Data size argument is invalid @else データサイズが無効 @endif */

    /**
     * エラーコード ( ステータス解析 )  -1700 番台
     */
    public final static int EPS_ERR_INV_ARG_STATUS =                -1700;  /**< @if ENG Status data is invalid @else ステータスデータが無効である @endif */
    /**
     * The -1700 group has two codes spaced ten apart, -1700 and -1710.
     */
    public final static int EPS_ERR_INV_ARG_INKINFO =               -1710;  /**< @if ENG Ink data is invalid @else インクデータが無効である @endif */

    /**
     * エラーコード ( QRコード作成 )  -2000 番台
     */
    public final static int EPS_ERR_INV_ARG_ADDDATA =               -2001;
    /**
     * QR code errors run from -2001 to -2005, below every other group in this class.
     */
    public final static int EPS_ERR_INV_ARG_QRSOURCE =              -2002;
    public final static int EPS_ERR_INV_ARG_QRXPOS =                -2003;
    public final static int EPS_ERR_INV_ARG_QRYPOS =                -2004;
    public final static int EPS_ERR_QRSOURCE_TOO_LAGE =             -2005;

    /**
     * エラーコード ( 応用関数 1) (APRNPLIB)  -1800 番台
     */
    public final static int EPS_ERR_INV_ARG_PRINTABLE_WIDTH =       -1800;  /**< @if ENG Printable Width is Invalid @else 印刷領域の幅が無効 @endif */
    /**
     * The -1800 group holds the printable width and height codes.
     */
    public final static int EPS_ERR_INV_ARG_PRINTABLE_HEIGHT =      -1801;  /**< @if ENG Printable Height is Invalid @else 印刷領域の高さが無効 @endif */

    /**
     * エラーコード ( 応用関数 2) (APRNMTLIB)  -1650 番台
     */
    public final static int EPS_ERR_CAN_NOT_RESET =                 -1650;

    /**
     * エラーコード ( 応用関数 3) (APRNJOBLIB)  -1050 番台
     */
    public final static int EPS_ERR_LIB_INTIALIZED =                -1050;  /**< @if ENG  @else ライブラリが初期化された @endif */
    /**
     * Numerically, the -1050 group sits between the -1010 and -1100 groups, although it is
     * declared near the end.
     */
    public final static int EPS_ERR_LIB_NOT_INITIALIZED =           -1051;  /**< @if ENG   @else ライブラリが初期化されていない @endif */
    public final static int EPS_ERR_JOB_NOT_INITIALIZED =           -1052;  /**< @if ENG  @else ジョブが初期化されていない @endif */
    public final static int EPS_ERR_JOB_NOT_CLOSED =                -1053;  /**< @if ENG  @else ジョブが終了していない @endif */
    public final static int EPS_ERR_PAGE_NOT_INITIALIZED =          -1054;  /**< @if ENG   @else ページが初期化されていない @endif */
    public final static int EPS_ERR_PAGE_NOT_CLOSED =               -1055;  /**< @if ENG  @else ページが終了していない @endif */

    /**
     * 印字エンジン状態
     */
    public final static int EPS_PRNST_IDLE =        0x0000; /**< @if ENG Printer is idle @else プリンタはアイドル状態 @endif */
    /**
     * Engine status values are a separate set starting at 0. EPS_PRNST_IDLE has the same value as
     * EPS_ERR_NONE, so compare a value only against the set it came from.
     */
    public final static int EPS_PRNST_PRINTING =    0x0001; /**< @if ENG Printer is printing a job @else プリンタがジョブを印刷している @endif */
    public final static int EPS_PRNST_BUSY =        0x0002; /**< @if ENG Printer is busy @else プリンタが利用状態 @endif */
    public final static int EPS_PRNST_CANCELLING =  0x0003; /**< @if ENG Printer is executing Cancel operation @else プリンタがキャンセル処理中 @endif */
    /**
     * EPS_PRNST_ERROR and EPS_PRNERR_COVEROPEN are both 4, so a status and an engine error cannot
     * be told apart by value alone.
     */
    public final static int EPS_PRNST_ERROR =       0x0004; /**< @if ENG Printer is in error state @else プリンタがエラー状態 @endif */

    /**
     * 印字エンジンエラー状態
     */
    public final static int EPS_PRNERR_COVEROPEN =  0x0004; /**< @if ENG Cover is open @else カバー類がオープンしている @endif */
    /**
     * The engine errors 4 to 7 are consecutive.
     */
    public final static int EPS_PRNERR_PAPERJAM =   0x0005; /**< @if ENG Paper jam has occured @else 紙詰まりが発生した @endif */
    public final static int EPS_PRNERR_INKOUT =     0x0006; /**< @if ENG Ink is out @else インクがない @endif */
    public final static int EPS_PRNERR_PAPEROUT =   0x0007; /**< @if ENG Paper is out @else 紙がない @endif */
    /**
     * 0x0015 is 21 in decimal, not 15.
     */
    public final static int EPS_PRNERR_SCANNEROPEN = 0x0015; /**< @if ENG Scanner is open @else スキャナがオープンしている @endif */

    /**
     * 印字エンジンマルチタスク状態
     */
    public final static int EPS_PRNERR_BUSY =       0x0064; /**< @if ENG Printer is busy(for monopolizing) @else プリンタ独占により他のプロセスが使用中 @endif */
    /**
     * These hex values are 100 to 104 in decimal, well apart from the engine errors 4 to 7 and 21.
     */
    public final static int EPS_PRNERR_FACTORY =    0x0065; /**< @if ENG Factory mode is ON @else ファクトリモードが設定中である @endif */
    public final static int EPS_PRNERR_COMM =       0x0066; /**< @if ENG Communication Error occuerd @else 通信エラー（Ethernet、Wireless、USB） @endif */
    public final static int EPS_PRNERR_CEMPTY =     0x0067; /**< @if ENG Memory empty (Writing to carbon) @else メモリーエンプティー（カーボン書き込み時） @endif */
    public final static int EPS_PRNERR_CFAIL =      0x0068; /**< @if ENG Making carbon failed @else カーボン作成失敗 @endif */

    /**
     * エラー戻り値
     */
    public final static int EPS_JOB_CANCELED =      40;   /**< @if ENG job is cancelled @else ジョブがキャンセルされた @endif */
    /**
     * These positive return values, 40 to 42, overlap none of the negative error codes, the status
     * values 0 to 4, or the engine errors above.
     */
    public final static int EPS_OUT_OF_BOUNDS =     41;   /**< @if ENG out of bounds @else 範囲外 @endif */
    public final static int EPS_FIND_CANCELED =     42;   /**< @if ENG Find Print Device call has been cancelled @else FindPrintDevice関数がキャンセルされた @endif */
}
