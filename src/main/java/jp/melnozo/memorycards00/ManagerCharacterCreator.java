/*
 * Rebuilds ManagerCharacter objects from a Parcel. The raw-typed createFromParcel and newArray
 * delegate to typed helpers.
 */
package jp.melnozo.memorycards00;

import android.os.Parcel;
import android.os.Parcelable;

class ManagerCharacterCreator implements Parcelable.Creator{
	public ManagerCharacter parcelCharacter(Parcel parcel){
		return new ManagerCharacter(parcel);
	}
	
	public ManagerCharacter[] newCharacterArray(int size){
		return new ManagerCharacter[size];
	}

	public Object createFromParcel(Parcel parcel){

		return parcelCharacter(parcel);
	}
	
	public Object[] newArray(int size){
		return newCharacterArray(size);
	}

}
