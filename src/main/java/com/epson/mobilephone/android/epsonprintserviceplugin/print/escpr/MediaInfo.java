/*
 * Lookup tables that turn the integer codes used by the print layer into Android resource ids, ink
 * colours and paper dimensions. Three abstract holders each wrap a Hashtable keyed by code: one
 * stores a single Integer, one stores an Info_paper, and one stores an Integer array. Each
 * concrete subclass fills its table in its own constructor, so lookups work as soon as an instance
 * exists. After that, putID only overwrites values for keys that are already present, and
 * destructor empties the table. A miss returns -1 or null rather than throwing, and ColorTable is
 * a single static map shared by every caller.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.print.escpr;

import android.print.PrintAttributes;

import com.epson.mobilephone.android.epsonprintserviceplugin.R;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Paper size codes are the common key of PaperSize, PaperSize_constants and PaperSizeType, so one
 * code can be looked up in each of them. The key sets differ slightly between those tables, so a
 * hit in one does not promise a hit in another.
 */
public interface MediaInfo {
	/**
	 * Printer state codes handed around as plain ints; the values run 0 through 4 with no gaps.
	 */
	public static final int	EPS_PRNST_IDLE			= 0x0000;
	public static final int	EPS_PRNST_PRINTING		= 0x0001;
	public static final int	EPS_PRNST_BUSY			= 0x0002;
	public static final int	EPS_PRNST_CANCELLING	= 0x0003;
	public static final int EPS_PRNST_ERROR		    = 0x0004;

	/**
	 * Static lookup from an ink colour code to a pair of resource ids, with the colour resource at
	 * index 0 and the name string at index 1.
	 */
	public static class ColorTable {
    	/**
    	 * Filled once by the static initializer when the class loads, and shared by all callers
    	 * with no per-instance copy.
    	 */
    	protected static Hashtable<Integer, Integer[]> mHashMap;
    	static {
    		// The keys are not contiguous: 11, 13, 15 and 16 are absent, so getColorName(11)
    		// returns null even though 10 and 12 both resolve.
    		mHashMap = new Hashtable<Integer, Integer[]>();
    		mHashMap.put(0, new Integer[] { R.color.all_black, R.string.str_color_black });
    		mHashMap.put(1, new Integer[] { R.color.cyan, R.string.str_color_cyan});
    		mHashMap.put(2, new Integer[] { R.color.magenta, R.string.str_color_magenta});
    		mHashMap.put(3, new Integer[] { R.color.yellow, R.string.str_color_yellow});
    		mHashMap.put(4, new Integer[] { R.color.light_cyan, R.string.str_color_lightcyan});
    		mHashMap.put(5, new Integer[] { R.color.light_magenta, R.string.str_color_lightmagenta});
    		mHashMap.put(6, new Integer[] { R.color.light_yellow, R.string.str_color_lightyellow});
    		mHashMap.put(7, new Integer[] { R.color.dark_yellow, R.string.str_color_darkyellow});
    		mHashMap.put(8, new Integer[] { R.color.light_black , R.string.str_color_lightblack});
    		mHashMap.put(9, new Integer[] { R.color.red , R.string.str_color_red});
    		mHashMap.put(10, new Integer[] { R.color.violet, R.string.str_color_violet});
    		mHashMap.put(12, new Integer[] { R.color.light_light_black , R.string.str_color_lightlightblack});
    		mHashMap.put(14, new Integer[] { R.color.clear , R.string.str_color_clear});
    		mHashMap.put(17, new Integer[] { R.color.black2 , R.string.str_color_black2});
    		mHashMap.put(18, new Integer[] { R.color.orange , R.string.str_color_orange});
    		mHashMap.put(19, new Integer[] { R.color.green , R.string.str_color_green});
    		mHashMap.put(20, new Integer[] { R.color.all_white , R.string.str_color_white});
    		mHashMap.put(21, new Integer[] { R.color.clean , R.string.str_color_clean});
    	}

    	/**
    	 * Returns the stored array itself rather than a copy, so a caller that writes into it
    	 * changes the shared entry that every later lookup sees.
    	 */
    	public static Integer[] getColorName(int key) {
    		// The containsKey guard sends unknown keys to the explicit null branch, and a miss
    		// never throws.
    		if (mHashMap.containsKey(key)) {
    			return mHashMap.get(key);
    		} else {
    			return null;
    		}
    	}
	}

	/**
	 * Base for the code-to-Integer tables: a subclass constructor fills sCodeTable, and the public
	 * methods only read it, overwrite existing keys or clear it.
	 */
	public static abstract class AbstractInfo {

		/**
		 * The table is an instance field, so each subclass object owns its own table, and putID on
		 * one instance leaves the other instances unchanged.
		 */
		protected final Hashtable<Integer, Integer> sCodeTable = new Hashtable<Integer, Integer>();

		/**
		 * Performs the same lookup as getID and returns the stored Integer unboxed to int. Within
		 * this document the stored value is a string resource id for most subclasses and a size
		 * type for PaperSizeType.
		 */
		public int getStringId(int InCode) {
			Integer ret;

			if (sCodeTable.containsKey(InCode)) {
				ret = sCodeTable.get(InCode);
			}
			else {
				// The -1 sentinel marks a miss; callers must test for it before passing the value
				// on as a resource id.
				return -1;
			}

			return ret;
		}

		// Replaces the value of an already registered code; unknown codes are left out
		public boolean putID(int InCode, int ExCode) {
			// Because new keys are refused, a table emptied by destructor cannot be refilled
			// through this method, and every later call returns false.
			if(sCodeTable.containsKey(InCode)) {
				sCodeTable.put(InCode, ExCode);
				return true;
			} else {
				return false;
			}
		}

		// Returns the value registered for the code, or -1
		public int getID(int InCode) {
			Integer ret;

			if (sCodeTable.containsKey(InCode)) {
				ret = sCodeTable.get(InCode);
			}
			else {
				return -1;
			}

			return ret;
		}

		// 全てのキーを取得(for(Enumeration p = getKeys(); p.hasMoreElements();){...})
		public Enumeration getKeys() {
			// Hashtable key enumeration follows the table's hashing rather than insertion order,
			// so callers must not rely on keys arriving in ascending or declaration order.
			return sCodeTable.keys();
		}


		/**
		 * After clearing, getStringId and getID return -1 for every code and getKeys yields
		 * nothing. The instance stays usable but empty until a new one is constructed.
		 */
		public void destructor() {

			sCodeTable.clear();
		}
	}

	/**
	 * Holds a code-to-Info_paper table with the same fill-in-constructor pattern as AbstractInfo.
	 * It offers no putID or getKeys, so entries can only be read or cleared.
	 */
	public static abstract class AbstractInfo_size {

		protected final Hashtable<Integer, Info_paper> sCodeTable = new Hashtable<Integer, Info_paper>();

		/**
		 * Returns the stored Info_paper object for the code, the same instance each time for a
		 * given code.
		 */
		public Info_paper getStringId(int InCode) {
			Info_paper ret;

			if (sCodeTable.containsKey(InCode)) {
				ret = sCodeTable.get(InCode);
			}
			else {
				// Unlike AbstractInfo, a miss here yields null rather than -1, so callers must
				// null-check before reading any field.
				return null;
			}
			return ret;
		}

		public void destructor() {

			sCodeTable.clear();
		}
	}

	/**
	 * One paper size at 360 dpi: the paper, the printable area with borders, the offsets and the
	 * borderless area.
	 */
	public static class Info_paper {
		/**
		 * All eight fields are final and set only in the constructor, so an Info_paper cannot
		 * change once placed in a table.
		 */
		public final int paper_width;
		public final int paper_height;
		public final int border_width;
		public final int border_height;
		public final int border_left;
		public final int border_top;
		public final int borderless_width;
		public final int borderless_height;

		/**
		 * Arguments are taken in field order. For A4 the values are paper 2976 by 4209, area with
		 * borders 2892 by 4125, offsets -36 and -42, and borderless 3048 by 4321.
		 */
		public Info_paper(int paper_width, int paper_height, int border_width, int border_height,
				int border_left, int border_top, int borderless_width, int borderless_height) {
			this.paper_width = paper_width;
			this.paper_height = paper_height;
			this.border_width = border_width;
			this.border_height = border_height;
			this.border_left = border_left;
			this.border_top = border_top;
			this.borderless_width = borderless_width;
			this.borderless_height = borderless_height;
		}
	}

	/**
	 * Its constructor registers one Info_paper per paper size code. Each object is created per
	 * instance, so two PaperSize_constants objects hold separate but equal tables.
	 */
	public static class PaperSize_constants extends AbstractInfo_size {

		public PaperSize_constants() {
			// For most entries the bordered area is the paper minus 84 in each direction, for
			// example 2976 - 84 = 2892 and 4209 - 84 = 4125. The borderless width is the paper
			// width plus 72 (2976 + 72 = 3048), and the borderless height is the paper height plus
			// 112 (4209 + 112 = 4321).
			sCodeTable.put(0,		new Info_paper(2976 , 4209 , 2892, 4125, -36, -42, 3048, 4321));	//A4
			sCodeTable.put(1,		new Info_paper(3060 , 3960 , 2976, 3876, -36, -42, 3132, 4072));	//LETTER
			sCodeTable.put(2,		new Info_paper(3060 , 5040 , 2976, 4956, -36, -42, 3132, 5152));	//LEGAL
			sCodeTable.put(3,		new Info_paper(2098 , 2976 , 2014, 2892, -36, -42, 2170, 3088));	//A5
			sCodeTable.put(4,		new Info_paper(1488 , 2098 , 1404, 2014, -36, -42, 1560, 2210));	//A6
			sCodeTable.put(5,		new Info_paper(2580 , 3643 , 2496, 3559, -36, -42, 2652, 3755));	//B5
			sCodeTable.put(6,		new Info_paper(2610 , 3780 , 2526, 3696, -36, -42, 2682, 3892));	//EXECUTIVE
			sCodeTable.put(7,		new Info_paper(1980 , 3060 , 1896, 2976, -36, -42, 2052, 3172));	//HALFLETTER
			sCodeTable.put(8,		new Info_paper(2976 , 8419 , 2892, 8335, -36, -42, 3048, 8531));	//PANORAMIC
			sCodeTable.put(9,		new Info_paper(1610 , 2330 , 1526, 2246, -36, -42, 1682, 2442));	//TRIM_4X6
			sCodeTable.put(10,		new Info_paper(1440 , 2160 , 1356, 2076, -36, -42, 1512, 2272));	//4X6
			sCodeTable.put(11,		new Info_paper(1800 , 2880 , 1716, 2796, -36, -42, 1872, 2992));	//5X8
			sCodeTable.put(12,		new Info_paper(2880 , 3600 , 2796, 3516, -36, -42, 2952, 3712));	//8X10
			sCodeTable.put(13,		new Info_paper(1417 , 2125 , 1333, 2041, -36, -42, 1489, 2237));	//10X15
			sCodeTable.put(14,		new Info_paper(3061 , 4790 , 2977, 4706, -36, -42, 3133, 4902));	//200X300
			sCodeTable.put(15,		new Info_paper(1260 , 1800 , 1176, 1716, -36, -42, 1332, 1912));	//L
			sCodeTable.put(16,		new Info_paper(1417 , 2097 , 1333, 2013, -36, -42, 1489, 2209));	//POSTCARD
			sCodeTable.put(17,		new Info_paper(2835 , 2098 , 2751, 2014, -36, -42, 2907, 2210));	//DBLPOSTCARD
			sCodeTable.put(18,		new Info_paper(3420 , 1485 , 3336, 1401, -36, -42, 3492, 1597));	//ENV_10_L
			sCodeTable.put(19,		new Info_paper(2296 , 1616 , 2212, 1532, -36, -42, 2368, 1728));	//ENV_C6_L
			sCodeTable.put(20,		new Info_paper(3118 , 1559 , 3034, 1475, -36, -42, 3190, 1671));	//ENV_DL_L
			sCodeTable.put(21,		new Info_paper(3118 , 1871 , 3034, 1787, -36, -42, 3190, 1983));	//NEWEVN_L
			sCodeTable.put(22,		new Info_paper(1701	, 3685 , 1617, 3247, -36, -42, 1773, 3797));	//CHOKEI_3
			sCodeTable.put(23,		new Info_paper(1276	, 3161 , 1192, 2822, -36, -42, 1348, 3273));	//CHOKEI_4
			sCodeTable.put(24,		new Info_paper(1701	, 2494 , 1617, 2410, -36, -42, 1773, 2606));	//YOKEI_1
			sCodeTable.put(25,		new Info_paper(1616	, 2296 , 1532, 2212, -36, -42, 1688, 2408));	//YOKEI_2
			sCodeTable.put(26,		new Info_paper(1389	, 2098 , 1305, 2014, -36, -42, 1461, 2210));	//YOKEI_3
			sCodeTable.put(27,		new Info_paper(1488	, 3331 , 1404, 3247, -36, -42, 1560, 3443));	//YOKEI_4
			sCodeTable.put(28,		new Info_paper(1800	, 2522 , 1716, 2436, -36, -42, 1872, 2634));	//2L
			sCodeTable.put(29,		new Info_paper(1485	, 3420 , 1401, 3336, -36, -42, 1557, 3532));	//ENV_10_P
			sCodeTable.put(30,		new Info_paper(1616	, 2296 , 1532, 2212, -36, -42, 1688, 2408));	//ENV_C6_P
			sCodeTable.put(31,		new Info_paper(1559	, 3118 , 1475, 3034, -36, -42, 1631, 3230));	//ENV_DL_P
			sCodeTable.put(32,		new Info_paper(1871	, 3118 , 1787, 3034, -36, -42, 1943, 3230));	//NEWENV_P
			sCodeTable.put(33,		new Info_paper(1261	, 779  , 1177, 695 , -36, -42, 1333, 891));	//MEISHI
			sCodeTable.put(34,		new Info_paper(1261	, 709  , 1177, 625 , -36, -42, 1333, 821));	//BUZCARD_89X50
			sCodeTable.put(35,		new Info_paper(765	, 1219 , 681, 1135 , -36, -42, 837, 1331));	//CARD_54X86
			sCodeTable.put(36,		new Info_paper(780	, 1290 , 696, 1206 , -36, -42, 852, 1402));	//BUZCARD_55X91
			sCodeTable.put(37,		new Info_paper(1800	, 2607 , 1716, 2523, -36, -42, 1872, 2719));	//ALBUM_L
			sCodeTable.put(38,		new Info_paper(2976	, 4294 , 2892, 4210, -36, -42, 3048, 4406));	//ALBUM_A5
			sCodeTable.put(39,		new Info_paper(1800	, 1260 , 1716, 1176, -36, -42, 1872, 1372));	//PALBUM_L_L
			sCodeTable.put(40,		new Info_paper(1800	, 2521 , 1716, 2437, -36, -42, 1872, 2633));	//PALBUM_2L
			sCodeTable.put(41,		new Info_paper(2976	, 2101 , 2892, 2017, -36, -42, 3048, 2213));	//PALBUM_A5_L
			sCodeTable.put(42,		new Info_paper(2976	, 4203 , 2892, 4119, -36, -42, 3048, 4315));	//PALBUM_A4
			sCodeTable.put(43,		new Info_paper(1440	, 2560 , 1356, 2476, -36, -42, 1512, 2672));	//HIVISION
			// These two entries use offsets of -30 and -35 instead of -36 and -42, and their
			// border and borderless margins differ from the 84, 72 and 112 pattern of the rows
			// above.
			sCodeTable.put(44,		new Info_paper(2833	, 3920 , 2763, 3850, -30, -35, 2913, 4041));	//KAKU_2
			sCodeTable.put(45,		new Info_paper(2704	, 3826 , 2468, 3756, -30, -35, 2764, 3919));	//ENV_C4_P

			// Several large sizes use a left offset of -48 while keeping -42 at the top, and the
			// printable and borderless sizes are read directly from the table rather than derived
			// from the offsets.
			sCodeTable.put(61,		new Info_paper(4663 , 6846 , 4578, 6761, -48, -42, 4759, 6958));	//A3NOBI
			sCodeTable.put(62,		new Info_paper(4209 , 5953 , 4125, 5868, -48, -42, 4305, 6065));	//A3
			sCodeTable.put(63, 		new Info_paper(3643 , 5159 , 3559, 5075, -36, -42, 3715, 5271));	//B4
			sCodeTable.put(64,		new Info_paper(3960 , 6120 , 3876, 6036, -36, -42, 4032, 6232));	//USB
			sCodeTable.put(65,		new Info_paper(3960 , 5040 , 3876, 4956, -36, -42, 4032, 5152));	//11X14
			sCodeTable.put(66,		new Info_paper(5159 , 7285 , 5075, 7201, -48, -42, 5255, 7397));	//B3
			sCodeTable.put(67,		new Info_paper(5953 , 8419 , 5869, 8335, -48, -42, 6049, 8531));	//A2
			sCodeTable.put(68,		new Info_paper(6120 , 7920 , 6036, 7836, -48, -42, 6216, 8032));	//USC
			sCodeTable.put(69,		new Info_paper(3600 , 4320 , 3516, 4236, -36, -42, 3672, 4432));	//10X12
			sCodeTable.put(70,		new Info_paper(4320 , 4320 , 4236, 4236, -36, -42, 4392, 4432));	//12X12

			// Key 102 has zero for every dimension but keeps the usual -36 and -42 offsets;
			// PaperSize registers no label for this code.
			sCodeTable.put(102,		new Info_paper(0	, 0    , 0   , 0   , -36, -42, 0   , 0   ));

			sCodeTable.put(128,		new Info_paper(5040 , 6120 , 4956, 6036, -36, -42, 5112, 6232));	//HALFCUT
			sCodeTable.put(129,		new Info_paper(5760 , 7200 , 5676, 7116, -36, -42, 5832, 7312));	//16X20

			// Key 255 is zero in all eight fields, so any size computed from it is zero.
			sCodeTable.put(255,		new Info_paper(0	, 0    , 0   , 0   ,   0,   0, 0   , 0   ));
		}
	}

	/**
	 * This class is declared before its base AbstractInfo_custom_size, which Java allows inside
	 * the interface. Each entry's first element repeats the map key.
	 */
	public static class CustomPaperSize_constants extends AbstractInfo_custom_size {

		// Each entry holds {key, string id, width in mils, height in mils}
		public CustomPaperSize_constants() {

			// Width and height come from the platform's PrintAttributes.MediaSize constants, which
			// are expressed in thousandths of an inch.
			sCodeTable.put(0,new Integer[]{0, R.string.EPS_MSID_A4_PLAIN ,
                    PrintAttributes.MediaSize.ISO_A4.getWidthMils() ,         PrintAttributes.MediaSize.ISO_A4.getHeightMils()        });
			// The photo entry stores A4's width and height each plus one mil, so its dimensions
			// never equal those of the plain A4 entry at key 0. The same pattern repeats for keys
			// 1001 and 1016.
			sCodeTable.put(1000,new Integer[]{1000, R.string.EPS_MSID_A4_PHOTO ,
                    PrintAttributes.MediaSize.ISO_A4.getWidthMils() + 1 ,     PrintAttributes.MediaSize.ISO_A4.getHeightMils() + 1    });
			sCodeTable.put(1,new Integer[]{1, R.string.EPS_MSID_LETTER_PLAIN ,
                    PrintAttributes.MediaSize.NA_LETTER.getWidthMils(),       PrintAttributes.MediaSize.NA_LETTER.getHeightMils()     });
			sCodeTable.put(1001,new Integer[]{1001, R.string.EPS_MSID_LETTER_PHOTO,
                    PrintAttributes.MediaSize.NA_LETTER.getWidthMils() + 1,   PrintAttributes.MediaSize.NA_LETTER.getHeightMils() + 1 });
			sCodeTable.put(10,new Integer[]{10, R.string.EPS_MSID_4X6,
                    PrintAttributes.MediaSize.NA_INDEX_4X6.getWidthMils(),    PrintAttributes.MediaSize.NA_INDEX_4X6.getHeightMils()   });
			// Key 15 uses the literal size 3500 by 5000 mils instead of a MediaSize constant.
			sCodeTable.put(15,new Integer[]{15, R.string.EPS_MSID_L,
                    3500,                                                   5000                                                    });
			sCodeTable.put(16,new Integer[]{16, R.string.EPS_MSID_POSTCARD_INKJET,
                    PrintAttributes.MediaSize.JPN_HAGAKI.getWidthMils(),      PrintAttributes.MediaSize.JPN_HAGAKI.getHeightMils()        });
			sCodeTable.put(1016,new Integer[]{1016, R.string.EPS_MSID_POSTCARD_GLOSSY,
                    PrintAttributes.MediaSize.JPN_HAGAKI.getWidthMils() + 1 , PrintAttributes.MediaSize.JPN_HAGAKI.getHeightMils() + 1   });

		}
	}

	/**
	 * Holds a code-to-Integer-array table; like AbstractInfo_size it offers only lookup and clear.
	 */
	public static abstract class AbstractInfo_custom_size {

		protected final Hashtable<Integer, Integer[]> sCodeTable = new Hashtable<Integer, Integer[]>();

		/**
		 * Returns the stored array itself, so writing into the result changes the entry seen by
		 * later lookups on the same instance.
		 */
		public Integer[] getStringId(int InCode) {
			Integer[] ret;

			if (sCodeTable.containsKey(InCode)) {
				ret = sCodeTable.get(InCode);
			}
			else {
				return null;
			}
			return ret;
		}

		/**
		 * Empties only this instance's table; afterwards getStringId returns null for every code.
		 */
		public void destructor() {

			sCodeTable.clear();
		}
	}

	/**
	 * Labels for paper size codes. Key 99 is present here but absent from PaperSize_constants, so
	 * a caller that finds a label for 99 gets null from the dimension table.
	 */
	public static class PaperSize extends AbstractInfo {

		public PaperSize() {
			sCodeTable.put(0,		R.string.EPS_MSID_A4);			//A4
			sCodeTable.put(1,		R.string.EPS_MSID_LETTER);		//LETTER
			sCodeTable.put(2,		R.string.EPS_MSID_LEGAL);		//LEGAL
			sCodeTable.put(3,		R.string.EPS_MSID_A5);			//A5
			sCodeTable.put(4,		R.string.EPS_MSID_A6);			//A6
			sCodeTable.put(5,		R.string.EPS_MSID_B5);			//B5
			sCodeTable.put(6,		R.string.EPS_MSID_EXECUTIVE);	//EXECUTIVE
			sCodeTable.put(7,		R.string.EPS_MSID_HALFLETTER);	//HALFLETTER
			sCodeTable.put(8,		R.string.EPS_MSID_PANORAMIC);	//PANORAMIC
			sCodeTable.put(9,		R.string.EPS_MSID_TRIM_4X6); 	//TRIM_4X6
			sCodeTable.put(10,		R.string.EPS_MSID_4X6);			//4X6
			sCodeTable.put(11,		R.string.EPS_MSID_5X8);			//5X8
			sCodeTable.put(12,		R.string.EPS_MSID_8X10);			//8X10
			sCodeTable.put(13,		R.string.EPS_MSID_10X15);		//10X15
			sCodeTable.put(14,		R.string.EPS_MSID_200X300);		//200X300
			sCodeTable.put(15,		R.string.EPS_MSID_L);			//L
			sCodeTable.put(16,		R.string.EPS_MSID_POSTCARD);	//POSTCARD
			sCodeTable.put(17,		R.string.EPS_MSID_DBLPOSTCARD);	//DBLPOSTCARD
			sCodeTable.put(18,		R.string.EPS_MSID_ENV_10_L);	//ENV_10_L
			sCodeTable.put(19,		R.string.EPS_MSID_ENV_C6_L);	//ENV_C6_L
			sCodeTable.put(20,		R.string.EPS_MSID_ENV_DL_L);	//ENV_DL_L
			sCodeTable.put(21,		R.string.EPS_MSID_NEWEVN_L);	//NEWEVN_L
			sCodeTable.put(22,		R.string.EPS_MSID_CHOKEI_3);	//CHOKEI_3
			sCodeTable.put(23,		R.string.EPS_MSID_CHOKEI_4);	//CHOKEI_4
			sCodeTable.put(24,		R.string.EPS_MSID_YOKEI_1);		//YOKEI_1
			sCodeTable.put(25,		R.string.EPS_MSID_YOKEI_2);		//YOKEI_2
			sCodeTable.put(26,		R.string.EPS_MSID_YOKEI_3);		//YOKEI_3
			sCodeTable.put(27,		R.string.EPS_MSID_YOKEI_4);		//YOKEI_4
			sCodeTable.put(28,		R.string.EPS_MSID_2L);			//2L
			sCodeTable.put(29,		R.string.EPS_MSID_ENV_10_P);	//ENV_10_P
			sCodeTable.put(30,		R.string.EPS_MSID_ENV_C6_P);	//ENV_C6_P
			sCodeTable.put(31,		R.string.EPS_MSID_ENV_DL_P);	//ENV_DL_P
			sCodeTable.put(32,		R.string.EPS_MSID_NEWENV_P);	//NEWENV_P
			sCodeTable.put(33,		R.string.EPS_MSID_MEISHI);		//MEISHI
			sCodeTable.put(34,		R.string.EPS_MSID_BUZCARD_89X50);//BUZCARD_89X50
			sCodeTable.put(35,		R.string.EPS_MSID_CARD_54X86);	//CARD_54X86
			sCodeTable.put(36,		R.string.EPS_MSID_BUZCARD_55X91);//BUZCARD_55X91
			sCodeTable.put(37,		R.string.EPS_MSID_ALBUM_L);		//ALBUM_L
			sCodeTable.put(38,		R.string.EPS_MSID_ALBUM_A5);	//ALBUM_A5
			sCodeTable.put(39,		R.string.EPS_MSID_PALBUM_L_L);	//PALBUM_L_L
			sCodeTable.put(40,		R.string.EPS_MSID_PALBUM_2L);	//PALBUM_2L
			sCodeTable.put(41,		R.string.EPS_MSID_PALBUM_A5_L);	//PALBUM_A5_L
			sCodeTable.put(42,		R.string.EPS_MSID_PALBUM_A4);	//PALBUM_A4
			sCodeTable.put(43,		R.string.EPS_MSID_HIVISION);	//HIVISION
			sCodeTable.put(44,		R.string.EPS_MSID_KAKU_2);		//KAKU_2
			sCodeTable.put(45,		R.string.EPS_MSID_ENV_C4_P);	//ENV_C4_P

			sCodeTable.put(61,		R.string.EPS_MSID_A3NOBI);		//A3NOBI
			sCodeTable.put(62,		R.string.EPS_MSID_A3);			//A3
			sCodeTable.put(63,		R.string.EPS_MSID_B4);			//B4
			sCodeTable.put(64,		R.string.EPS_MSID_USB);			//USB
			sCodeTable.put(65,		R.string.EPS_MSID_11X14);		//11X14
			sCodeTable.put(66,		R.string.EPS_MSID_B3);			//B3
			sCodeTable.put(67,		R.string.EPS_MSID_A2);			//A2
			sCodeTable.put(68,		R.string.EPS_MSID_USC);			//USC
			sCodeTable.put(69,		R.string.EPS_MSID_10X12);		//10X12
			sCodeTable.put(70,		R.string.EPS_MSID_12X12);		//12X12

			sCodeTable.put(128,		R.string.EPS_MSID_HALFCUT);		//HALFCUT
			sCodeTable.put(129,		R.string.EPS_MSID_16X20);		//16X20

			// Key 99 sits after the larger keys in the source, but Hashtable order ignores
			// insertion order, so its position here has no effect.
			sCodeTable.put(99,		R.string.EPS_MSID_USER);		//USER

		}
	}

	/**
	 * Paper type codes are sparse, with gaps such as 1, 4 and 7, and any code missing from this
	 * table makes getStringId return -1.
	 */
	public static class PaperType extends AbstractInfo {

		public PaperType() {
			sCodeTable.put(0,		R.string.EPS_MTID_PLAIN);
			sCodeTable.put(2,		R.string.EPS_MTID_IRON);
			sCodeTable.put(3,		R.string.EPS_MTID_PHOTOINKJET);
			sCodeTable.put(5,		R.string.EPS_MTID_MATTE);
			sCodeTable.put(6,		R.string.EPS_MTID_PHOTO);
			sCodeTable.put(8,		R.string.EPS_MTID_MINIPHOTO);
			sCodeTable.put(11,		R.string.EPS_MTID_PGPHOTO);
			sCodeTable.put(12,		R.string.EPS_MTID_PSPHOTO);
			sCodeTable.put(13,		R.string.EPS_MTID_PLPHOTO);
			sCodeTable.put(24,		R.string.EPS_MTID_ECOPHOTO);
			sCodeTable.put(25,		R.string.EPS_MTID_VELVETFINEART);
			sCodeTable.put(27,		R.string.EPS_MTID_HAGAKIRECL);
			sCodeTable.put(28,		R.string.EPS_MTID_HAGAKIINKJET);
			sCodeTable.put(29,		R.string.EPS_MTID_PHOTOINKJET2);
			sCodeTable.put(31,		R.string.EPS_MTID_MATTEMEISHI);
			sCodeTable.put(37,		R.string.EPS_MTID_ENVELOPE);
			sCodeTable.put(38,		R.string.EPS_MTID_PLATINA);
			sCodeTable.put(41,		R.string.EPS_MTID_PHOTOSTD);
			sCodeTable.put(42,		R.string.EPS_MTID_GLOSSYHAGAKI);
			sCodeTable.put(43,		R.string.EPS_MTID_GLOSSYPHOTO);
			sCodeTable.put(44,		R.string.EPS_MTID_GLOSSYCAST);
			sCodeTable.put(47,		R.string.EPS_MTID_THICKPAPER);
			sCodeTable.put(91,		R.string.EPS_MTID_CDDVD);
			sCodeTable.put(92,		R.string.EPS_MTID_CDDVDHIGH);
			sCodeTable.put(142,		R.string.EPS_MTID_PLOOFING_WHITE_MAT);
		}
	}

	/**
	 * Key 3 is not registered, so a layout code of 3 has no label and getID(3) returns -1.
	 */
	public static class Layout extends AbstractInfo {

		public Layout() {
			sCodeTable.put(0,		R.string.EPS_MLID_CUSTOM);
			sCodeTable.put(1,		R.string.EPS_MLID_BORDERLESS);
			sCodeTable.put(2,		R.string.EPS_MLID_BORDERS);
			sCodeTable.put(4,		R.string.EPS_MLID_CDLABEL);
		}
	}

	/**
	 * Quality codes 1, 2 and 4 are single bits; a value such as 3 is not a key and resolves to -1.
	 */
	public static class Quality extends AbstractInfo {

		public Quality() {
			sCodeTable.put(1,		R.string.EPS_MQID_DRAFT);
			sCodeTable.put(2,		R.string.EPS_MQID_STANDARD);
			sCodeTable.put(4,		R.string.EPS_MQID_BEST);
		}
	}

	/**
	 * Every key here is a distinct power of two, from 1 up to 1024. A combined value such as 1 + 2
	 * = 3 is not a key, so getStringId(3) returns -1.
	 */
	public static class PaperSource extends AbstractInfo {

		public PaperSource() {
			sCodeTable.put(1,		R.string.EPS_MPID_REAR);
			sCodeTable.put(2,		R.string.EPS_MPID_FRONT1);
			sCodeTable.put(4,		R.string.EPS_MPID_FRONT2);
			sCodeTable.put(8,		R.string.EPS_MPID_CDTRAY);
			sCodeTable.put(16,		R.string.EPS_MPID_REARMANUAL);
			sCodeTable.put(128,		R.string.EPS_MPID_AUTO);
			sCodeTable.put(256,		R.string.EPS_MPID_MPTRAY);
			sCodeTable.put(512,		R.string.EPS_MPID_FRONT3);
			sCodeTable.put(1024,	R.string.EPS_MPID_FRONT4);
		}
	}

	/**
	 * Codes 0 through 3 each map to their own label string.
	 */
	public static class PrintDate extends AbstractInfo {

		public PrintDate() {
			sCodeTable.put(0,		R.string.EPS_PD_NONE);
			sCodeTable.put(1,		R.string.EPS_PD_DATETYPE1);
			sCodeTable.put(2,		R.string.EPS_PD_DATETYPE2);
			sCodeTable.put(3,		R.string.EPS_PD_DATETYPE3);
		}
	}

	/**
	 * Only codes 0 and 1 are registered; any other colour mode code resolves to -1.
	 */
	public static class Color extends AbstractInfo {

		public Color() {
			sCodeTable.put(0,		R.string.EPS_CM_COLOR);
			sCodeTable.put(1,		R.string.EPS_CM_MONOCHROME);
		}
	}

	/**
	 * Codes 0 to 2 map to the three duplex label strings; any other code returns -1.
	 */
	public static class Duplex extends AbstractInfo {

		public Duplex() {
			sCodeTable.put(0,		R.string.EPS_DUPLEX_NONE);
			sCodeTable.put(1,		R.string.EPS_DUPLEX_LONG);
			sCodeTable.put(2,		R.string.EPS_DUPLEX_SHORT);
		}
	}

	/**
	 * Codes 0 and 1 map to the two feed direction labels; any other code returns -1.
	 */
	public static class FeedDirection extends AbstractInfo {

		public FeedDirection() {
			sCodeTable.put(0,		R.string.EPS_FEEDDIR_PORTRAIT);
			sCodeTable.put(1,		R.string.EPS_FEEDDIR_LANDSCAPE);
		}
	}

	/**
	 * Values are plain numbers rather than resource ids, so getID returns the size type directly
	 * and -1 still means the code is unknown.
	 */
	public static class PaperSizeType extends AbstractInfo {

		// Maps a paper size code to its size type (0 or 11)
		public PaperSizeType() {
			// Codes 0, 1, 2 and 64 map to 0, and every other key maps to 11. Codes 44 and 45 have
			// labels in PaperSize but no entry here, so getID(44) returns -1.
			sCodeTable.put(0,		0);
			sCodeTable.put(1,		0);
			sCodeTable.put(2,		0);
			sCodeTable.put(3,		11);
			sCodeTable.put(4,		11);
			sCodeTable.put(5,		11);
			sCodeTable.put(6,		11);
			sCodeTable.put(7,		11);
			sCodeTable.put(8,		11);
			sCodeTable.put(9,		11);
			sCodeTable.put(10,		11);
			sCodeTable.put(11,		11);
			sCodeTable.put(12,		11);
			sCodeTable.put(13,		11);
			sCodeTable.put(14,		11);
			sCodeTable.put(15,		11);
			sCodeTable.put(16,		11);
			sCodeTable.put(17,		11);
			sCodeTable.put(18,		11);
			sCodeTable.put(19,		11);
			sCodeTable.put(20,		11);
			sCodeTable.put(21,		11);
			sCodeTable.put(22,		11);
			sCodeTable.put(23,		11);
			sCodeTable.put(24,		11);
			sCodeTable.put(25,		11);
			sCodeTable.put(26,		11);
			sCodeTable.put(27,		11);
			sCodeTable.put(28,		11);
			sCodeTable.put(29,		11);
			sCodeTable.put(30,		11);
			sCodeTable.put(31,		11);
			sCodeTable.put(32,		11);
			sCodeTable.put(33,		11);
			sCodeTable.put(34,		11);
			sCodeTable.put(35,		11);
			sCodeTable.put(36,		11);
			sCodeTable.put(37,		11);
			sCodeTable.put(38,		11);
			sCodeTable.put(39,		11);
			sCodeTable.put(40,		11);
			sCodeTable.put(41,		11);
			sCodeTable.put(42,		11);
			sCodeTable.put(43,		11);
			sCodeTable.put(61,		11);
			sCodeTable.put(62,		11);
			sCodeTable.put(63,		11);
			// Key 64 breaks the run of 11s between 63 and 65 and maps to 0 like the first three
			// codes.
			sCodeTable.put(64,		0);
			sCodeTable.put(65,		11);
			sCodeTable.put(66,		11);
			sCodeTable.put(67,		11);
			sCodeTable.put(68,		11);
			sCodeTable.put(69,		11);
			sCodeTable.put(70,		11);
			// Key 99 is included here even though PaperSize_constants has no dimensions for it, so
			// a size type exists for a code with no Info_paper.
			sCodeTable.put(99,		11);
			sCodeTable.put(128,		11);
			sCodeTable.put(129,		11);
		}
	}


}
