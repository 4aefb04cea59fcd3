/*
 * Describes one gesture tip: a screen point, its gesture type, a dictionary key and an alignment.
 * Values are set through init and passed between components as a Parcel. The Parcel constructor
 * and writeToParcel must handle the fields in the same order, and CREATOR rebuilds instances from
 * a Parcel.
 */
package evnotra.model.entity;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import evnotra.common.enums.Alignment;
import evnotra.common.enums.GestureType;
import evnotra.contract.model.TipsElementContract;

public class TipsElement implements TipsElementContract {

    public TipsElement() {
    }

    /**
     * Copies x and y out of the Point, so later changes to the caller's Point do not affect this
     * tip. A null coord throws NullPointerException.
     */
    @Override
    public void init(Point coord, GestureType tipsType, String dictionaryKey, Alignment tipsAlignment) {
        this.x = coord.x;
        this.y = coord.y;
        this.tipsType = tipsType;
        this.dictionaryKey = dictionaryKey;
        this.tipsAlignment = tipsAlignment;
    }

    /**
     * Builds a fresh Point on each call, so callers cannot alter the stored coordinates.
     */
    @Override
    public Point getCoord() {
        return new Point(x, y);
    }

    @Override
    public GestureType getTipsType() {
        return tipsType;
    }

    @Override
    public String getDictionaryKey() {
        return dictionaryKey;
    }

    @Override
    public Alignment getTipsAlignment() {
        return tipsAlignment;
    }

    public static final Parcelable.Creator<TipsElement> CREATOR = new Parcelable.Creator<TipsElement>() {
        @Override
        public TipsElement createFromParcel(Parcel in) {
            return new TipsElement(in);
        }

        @Override
        public TipsElement[] newArray(int size) {
            return new TipsElement[size];
        }
    };

    private int x;

    private int y;

    private GestureType tipsType;

    private String dictionaryKey;

    private Alignment tipsAlignment;

    /**
     * Reads x, y, gesture type, key and alignment in exactly the order writeToParcel writes them.
     * A new field must go at the same position in both methods.
     */
    protected TipsElement(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        tipsType = (GestureType) in.readValue(null);
        dictionaryKey = in.readString();
        tipsAlignment = (Alignment) in.readValue(null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeValue(tipsType);
        dest.writeString(dictionaryKey);
        dest.writeValue(tipsAlignment);
    }

}
