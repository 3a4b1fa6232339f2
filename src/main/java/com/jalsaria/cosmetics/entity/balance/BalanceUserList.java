/*
 * Wraps a list of scale members so the whole list can travel in one Parcel. writeToParcel writes
 * it with writeTypedList, which calls each member's writeToParcel. The Parcel constructor rebuilds
 * it through BalancePeopleListEntity.CREATOR.
 */
package com.jalsaria.cosmetics.entity.balance;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class BalanceUserList implements Parcelable {
	private List<BalancePeopleListEntity> peopleList = new ArrayList<BalancePeopleListEntity>();

	public BalanceUserList() {
	}

	protected BalanceUserList(Parcel in) {
		// Replaces the initial empty list; a null list written by writeTypedList comes back as
		// null, not empty.
		peopleList = in.createTypedArrayList(BalancePeopleListEntity.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(peopleList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BalanceUserList> CREATOR = new Creator<BalanceUserList>() {
		@Override
		public BalanceUserList createFromParcel(Parcel in) {
			return new BalanceUserList(in);
		}

		@Override
		public BalanceUserList[] newArray(int size) {
			return new BalanceUserList[size];
		}
	};

	public List<BalancePeopleListEntity> getPeopleList() {
		return peopleList;
	}

	public void setPeopleList(List<BalancePeopleListEntity> peopleList) {
		this.peopleList = peopleList;
	}

}
