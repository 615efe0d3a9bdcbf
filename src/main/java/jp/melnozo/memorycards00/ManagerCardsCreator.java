package jp.melnozo.memorycards00;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator building a ManagerCards from a Parcel and typed arrays of it.
 */
class ManagerCardsCreator implements Parcelable.Creator{
	public ManagerCards parcelCards(Parcel parcel){
		return new ManagerCards(parcel);
	}
	
	public ManagerCards[] newCardsArray(int size){
		return new ManagerCards[size];
	}

	public Object createFromParcel(Parcel parcel){
		return parcelCards(parcel);
	}
	
	public Object[] newArray(int size){
		return newCardsArray(size);
	}

}
