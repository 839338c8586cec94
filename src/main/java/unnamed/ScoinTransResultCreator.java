/*
 * Each createFromParcel call hands the Parcel to ScoinTransResult's own constructor, which does
 * the reading. The raw Creator type makes both methods return Object.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.valraren.gamesdk.models.ScoinTransResult;

/**
 * CREATOR for ScoinTransResult parcels. newArray returns an array of nulls of the given size.
 */
public final class ScoinTransResultCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new ScoinTransResult(source);
	}

	@Override
	public final Object[] newArray(int size) {
		// The runtime type is ScoinTransResult[], so callers can cast the result to that type.
		return new ScoinTransResult[size];
	}
}
