/*
 * Parcelable tip element holding a screen Point, a dictionary key, an alignment and a gesture
 * type, all set together through init. Because it is Parcelable, implementations can be passed
 * through Android Bundles and Intents.
 */
package evnotra.contract.model;

import android.graphics.Point;
import android.os.Parcelable;
import evnotra.common.enums.Alignment;
import evnotra.common.enums.GestureType;

public interface TipsElementContract extends Parcelable {
    Point getCoord();
    String getDictionaryKey();
    Alignment getTipsAlignment();
    GestureType getTipsType();
    void init(Point coord, GestureType type, String tag, Alignment alignment);
}
