/*
 * Holds one image's state for a print job and makes it Parcelable so it can pass between Android
 * components. The constructor that takes a file measures the image, and later code fills in the
 * decoded and print file paths, rotation, crop rectangles and margin. writeToParcel and the
 * private Parcel constructor must handle the fields in exactly the same order, or every field
 * after the first mismatch is read wrongly.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.print.data;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class EPImage implements Parcelable {
    public int index = 0;   //位置番号
    public String loadImageFileName = null; //ロード対象の画像ファイル名（フルパス）
    public int srcWidth = 0;    //ソース画像幅
    public int srcHeight = 0;   //ソース画像高さ
    public String decodeImageFileName = null;   //デコード後の画像ファイル名（フルパス）
    public int decodeWidth = 0; //デコード後の画像幅
    public int decodeHeight = 0;    //デコード後の画像高さ
    public String printImageFileName = null;    //印刷画像ファイル名（フルパス）
    public boolean isPaperLandScape = false;    //画像自身の向き（true:横, false:縦）
    public int rotate = 0;          //回転角度（0度, 90度, 180度, 270度）
    public RectF src = null;    //元画像でのトリミング位置
    public RectF dst = null;    //印刷画像でのトリミング位置
    public int margin = 0;      //余白

    /**
     * Allowed values for rotate, in degrees.
     */
    public static final int EPS_ROTATE_0 = 0;
    public static final int EPS_ROTATE_90 = 90;
    public static final int EPS_ROTATE_180 = 180;
    public static final int EPS_ROTATE_270 = 270;

    /**
     * Leaves every field at its default, so src and dst stay null until a caller sets them.
     */
    public EPImage(){
        src = null;
        dst = null;
    }

    /**
     * 引数付きコンストラクタ
     * @param fileName 読み込み対象のイメージファイル名
     * @param indexNo イメージリストのインデックス
     */
    public EPImage(String fileName, int indexNo) {
        index = indexNo;
        loadImageFileName = fileName;

        // ソース画像の情報を取得
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels, so large photos can be measured cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(loadImageFileName, options);
        // A file that cannot be read leaves non-positive sizes, so srcWidth and srcHeight stay 0
        // and isPaperLandScape stays false.
        if (options.outWidth > 0 && options.outHeight > 0) {
            srcWidth = options.outWidth;
            srcHeight = options.outHeight;
            // Only a strictly wider image counts as landscape: 3000x2000 gives true, while
            // 2000x2000 and 2000x3000 give false.
            if (srcWidth > srcHeight) {
                isPaperLandScape = true;
            } else {
                isPaperLandScape = false;
            }
        }
    }

    /**
     * Parcelable Creator Class member
     */
    public static final Parcelable.Creator<EPImage> CREATOR = new Parcelable.Creator<EPImage>() {

        @Override
        public EPImage createFromParcel(Parcel in) {
            return new EPImage(in);
        }

        @Override
        public EPImage[] newArray(int size) {
            return new EPImage[size];
        }
    };

    /* (非 Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* (非 Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(loadImageFileName);
        dest.writeInt(srcWidth);
        dest.writeInt(srcHeight);
        dest.writeString(decodeImageFileName);
        dest.writeInt(decodeWidth);
        dest.writeInt(decodeHeight);
        dest.writeString(printImageFileName);
        // The flag is sent as a one-element boolean array, and the reading constructor must read
        // the same array form.
        boolean[] temp = new boolean[1];
        temp[0] = isPaperLandScape;
        dest.writeBooleanArray(temp);
        dest.writeInt(rotate);
        // 読み込み側は常にRectFを読むため、未設定時も空のRectFを書き込む
        if (src != null) {
            src.writeToParcel(dest, 0);
        } else {
            new RectF().writeToParcel(dest, 0);
        }
        if (dst != null) {
            dst.writeToParcel(dest, 0);
        } else {
            new RectF().writeToParcel(dest, 0);
        }
        dest.writeInt(margin);
    }

    /**
     * After unparceling, src and dst are never null, so an unset rectangle comes back as an empty
     * RectF (0,0,0,0) and cannot be told apart from one that was really empty.
     */
    private EPImage(Parcel in) {
        index = in.readInt();
        loadImageFileName = in.readString();
        srcWidth = in.readInt();
        srcHeight = in.readInt();
        decodeImageFileName = in.readString();
        decodeWidth = in.readInt();
        decodeHeight = in.readInt();
        printImageFileName = in.readString();
        boolean[] temp = new boolean[1];
        in.readBooleanArray(temp);
        isPaperLandScape = temp[0];
        rotate = in.readInt();
        src = new RectF();
        src.readFromParcel(in);
        dst = new RectF();
        dst.readFromParcel(in);
        margin = in.readInt();
    }
}
