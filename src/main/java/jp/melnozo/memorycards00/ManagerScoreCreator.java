/*
 * Rebuilds ManagerScore objects from a Parcel. The raw-typed createFromParcel and newArray
 * delegate to typed helpers.
 */
package jp.melnozo.memorycards00;

import android.os.Parcel;
import android.os.Parcelable;

class ManagerScoreCreator implements Parcelable.Creator{

	public ManagerScore parcelScore(Parcel parcel){
		return new ManagerScore(parcel);
	}
	
	public ManagerScore[] newScoreArray(int size){
		return new ManagerScore[size];
	}


	public Object createFromParcel(Parcel parcel){
		return parcelScore(parcel);
	}

	public Object[] newArray(int size){
		return newScoreArray(size);
	}

}
