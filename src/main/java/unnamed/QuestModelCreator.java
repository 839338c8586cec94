/*
 * Public Parcelable creator that rebuilds QuestModel objects through their Parcel constructor and
 * allocates QuestModel arrays for unparcelled lists.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.valraren.gamesdk.models.QuestModel;

public final class QuestModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new QuestModel(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new QuestModel[size];
	}
}
