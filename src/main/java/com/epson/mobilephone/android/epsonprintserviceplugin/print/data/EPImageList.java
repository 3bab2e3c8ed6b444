/*
 * Keeps an ordered list of EPImage entries together with a paper width and height, and parcels
 * them as one object. Adding or setting by file name builds an EPImage that measures the file and
 * takes its position as its index. The index-based accessors return null for an out-of-range index
 * instead of throwing. Inserting or removing does not renumber the stored index fields, and only
 * set by file name and clearExceptSrcFileName assign fresh ones.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.print.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 画像リストクラス
 * 印刷イメージの配列と用紙サイズ
 */
public class EPImageList implements Parcelable {
    /**
     * Public and replaceable: clearExceptSrcFileName and the constructors swap in a new list
     * object.
     */
    public ArrayList<EPImage> imageList = new ArrayList<>();
    public int paperWidth = 0;
    public int paperHeight = 0;

    public EPImageList() {

    }

    /**
     * Adopts the caller's list object itself, so changes made through either reference are shared,
     * and paperWidth and paperHeight stay 0.
     */
    public EPImageList(ArrayList<EPImage> list, int size) {
        this.imageList = list;
    }

    /**
     * 要素を追加します
     * @param fileName 画像リストに追加する画像ファイル名
     * @return false:追加できなかった、true:追加できた
     */
    public boolean add(String fileName) {
        // The index is the size before adding, so on an empty list the first file gets 0 and the
        // second gets 1.
        return imageList.add(new EPImage(fileName, imageList.size()));
    }

    /**
     * 要素を追加します
     * @param value 画像リストに追加するEPImageインスタンス
     * @return false:追加できなかった、true:追加できた
     */
    public boolean add(EPImage value) {
        return imageList.add(value);
    }

    /**
     * 要素を追加します
     * @param index 指定したインデックスの位置に挿入する
     * @param value 画像リストに追加するEPImageインスタンス
     * @return false:追加できなかった、true:追加できた
     */
    public boolean add(int index, EPImage value) {
        // Any index at or past the end appends, so with 3 items an index of 7 places the value at
        // position 3. A negative index reaches ArrayList.add and throws IndexOutOfBoundsException.
        if (index >= imageList.size()) {
            return imageList.add(value);
        }
        imageList.add(index, value);
        return true;
    }

    /**
     * 指定した位置の要素を設定します
     * @param index 指定した位置
     * @param fileName 画像リストに指定するファイル名
     * @return 設定した従来の要素
     */
    public EPImage set(int index, String fileName) {
        // The replacement is built from the file with index equal to its position, and the old
        // entry is returned.
        if (0 <= index && index < imageList.size()) {
            EPImage bf = imageList.get(index);
            imageList.set(index, new EPImage(fileName, index));
            return bf;
        }
        return null;
    }

    /**
     * 指定した位置の要素を設定します
     * @param index 指定した位置
     * @param value 画像リストに指定するEPImageインスタンス
     * @return 設定した従来の要素
     */
    public EPImage set(int index, EPImage value) {
        if (0 <= index && index < imageList.size()) {
            return imageList.set(index, value);
        }
        return null;
    }

    /**
     * 指定した位置の要素を削除します
     * @param index 画像リストから削除する要素のインデックス
     * @return 対象のインデックス要素のEPImageインスタンス
     */
    public EPImage remove(int index) {
        if (0 <= index && index < imageList.size()) {
            return imageList.remove(index);
        }
        return null;
    }

    /**
     * 指定したImage名の要素を削除します
     * @param fileName 画像リストから削除するEPImageファイル名
     * @return 対象のインデックス要素のEPImageインスタンス
     */
    public EPImage remove(String fileName) {
        // Compares against each entry's loadImageFileName and removes only the first match,
        // returning null when nothing matches.
        for (int i = 0; i < imageList.size(); i++) {
            EPImage bf = imageList.get(i);
            if (bf.loadImageFileName.equals(fileName)) {
                return imageList.remove(i);
            }
        }
        return null;
    }

    /**
     * 内部のイメージ配列をクリアします
     */
    public void clear() {
        imageList.clear();
    }

    /**
     * オリジナルソースファイル名以外の情報をクリアします
     */
    public void clearExceptSrcFileName() {
        // Rebuilds every entry from its load path alone, so decoded and print paths, rotation,
        // crop rectangles and margin reset, sizes and orientation are read again from the file,
        // and indexes become 0..n-1 in list order. The paper size is kept.
        ArrayList<EPImage> nl = new ArrayList<EPImage>();
        for (int i = 0; i < imageList.size(); i++) {
            EPImage ni = new EPImage(imageList.get(i).loadImageFileName, nl.size());
            nl.add(ni);
        }
        imageList = null;
        System.gc();
        imageList = nl;
    }

    /**
     * 配列の要素数を返します
     * @return 配列の要素数
     */
    public int size() {
        return imageList.size();
    }

    /**
     * 指定した位置のEPImageインスタンスを取得します
     * @param index EPImageインスタンスを取得する位置
     * @return インデックス要素のEPImageインスタンス
     */
    public EPImage get(int index) {
        if (0 <= index && index < imageList.size()) {
            return imageList.get(index);
        }
        return  null;
    }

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
        // writeTypedList writes each EPImage through its own writeToParcel, and the private
        // constructor must read the list first and then the two ints in this order.
        dest.writeTypedList(imageList);
        dest.writeInt(paperWidth);
        dest.writeInt(paperHeight);
    }

    /**
     * Parcelable Creator Class member
     */
    public static final Parcelable.Creator<EPImageList> CREATOR = new Parcelable.Creator<EPImageList>() {

        @Override
        public EPImageList createFromParcel(Parcel in) {
            return new EPImageList(in);
        }

        @Override
        public EPImageList[] newArray(int size) {
            return new EPImageList[size];
        }
    };

    private EPImageList(Parcel in) {
        imageList = in.createTypedArrayList(EPImage.CREATOR);
        paperWidth = in.readInt();
        paperHeight = in.readInt();
    }
}
