/*
 * Parcelable wrapper around a list of String lists, so it can travel in a Parcel. writeToParcel
 * writes the whole list with writeList, and the Parcel constructor reads it back with
 * readArrayList; if fields are added, the two must keep the same order. CREATOR is the static
 * factory that Parcelable requires to rebuild instances and arrays.
 */
package com.jalsaria.cosmetics.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageTempBean implements Parcelable {
	private List<List<String>> temps = new ArrayList<List<String>>();

	public ImageTempBean() {

	}

	protected ImageTempBean(Parcel in) {
		// Replaces the initial empty list with the list read from the parcel, using this class's
		// class loader for the elements.
		temps = in.readArrayList(getClass().getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeList(temps);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	public List<List<String>> getTemps() {
		return temps;
	}

	public void setTemps(List<List<String>> temps) {
		this.temps = temps;
	}

	public static final Creator<ImageTempBean> CREATOR = new Creator<ImageTempBean>() {
		@Override
		public ImageTempBean createFromParcel(Parcel in) {
			return new ImageTempBean(in);
		}

		@Override
		public ImageTempBean[] newArray(int size) {
			return new ImageTempBean[size];
		}

	};

}
