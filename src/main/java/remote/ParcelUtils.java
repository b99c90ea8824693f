/*
 * Writes and reads values in a Parcel behind a leading int flag, 0 for null and 1 followed by the
 * object. createParcelable reads exactly the layout writeParcelable writes.
 */
package remote;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils
{
    public static void writeParcelable(Parcel parcel, Parcelable value)
    {
        if (value == null)
        {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        value.writeToParcel(parcel, 0);
    }

    public static <T> T createParcelable(Parcel parcel, Parcelable.Creator<T> creator)
    {
        if (parcel.readInt() == 0)
        {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    public static void writeBoolean(Parcel parcel, boolean value)
    {
        parcel.writeInt(value ? 1 : 0);
    }
}
