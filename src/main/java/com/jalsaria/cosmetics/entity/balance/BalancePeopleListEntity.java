/*
 * Carries one scale member's id, name, sex, birthday, height, avatar and type between Android
 * components as seven strings in a Parcel. writeToParcel writes them in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order. BalanceUserList relies
 * on this CREATOR to parcel whole lists of members.
 */
package com.jalsaria.cosmetics.entity.balance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体脂秤的一个成员. Sex and height are numeric strings; people_type marks the main user.
 */
public class BalancePeopleListEntity implements Parcelable {
	private String people_id;
	private String people_name;
	private String people_sex;
	private String people_birthday;
	/**
	 * The setters accept any text, so a non-numeric height or sex only fails where a caller parses
	 * it.
	 */
	private String people_height;
	private String people_avatar;
	private String people_type;

	public BalancePeopleListEntity() {
	}

	/**
	 * Field reads are positional and must match writeToParcel exactly; a null written there reads
	 * back as null.
	 */
	protected BalancePeopleListEntity(Parcel in) {
		people_id = in.readString();
		people_name = in.readString();
		people_sex = in.readString();
		people_birthday = in.readString();
		people_height = in.readString();
		people_avatar = in.readString();
		people_type = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Changing this order without changing the constructor would put, say, the name into
		// people_id.
		dest.writeString(people_id);
		dest.writeString(people_name);
		dest.writeString(people_sex);
		dest.writeString(people_birthday);
		dest.writeString(people_height);
		dest.writeString(people_avatar);
		dest.writeString(people_type);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must stay public static final and named CREATOR; BalanceUserList passes it to
	 * createTypedArrayList.
	 */
	public static final Creator<BalancePeopleListEntity> CREATOR = new Creator<BalancePeopleListEntity>() {
		@Override
		public BalancePeopleListEntity createFromParcel(Parcel in) {
			return new BalancePeopleListEntity(in);
		}

		@Override
		public BalancePeopleListEntity[] newArray(int size) {
			return new BalancePeopleListEntity[size];
		}
	};

	public String getPeople_id() {
		return people_id;
	}

	public void setPeople_id(String people_id) {
		this.people_id = people_id;
	}

	public String getPeople_name() {
		return people_name;
	}

	public void setPeople_name(String people_name) {
		this.people_name = people_name;
	}

	public String getPeople_sex() {
		return people_sex;
	}

	public void setPeople_sex(String people_sex) {
		this.people_sex = people_sex;
	}

	public String getPeople_birthday() {
		return people_birthday;
	}

	public void setPeople_birthday(String people_birthday) {
		this.people_birthday = people_birthday;
	}

	public String getPeople_height() {
		return people_height;
	}

	public void setPeople_height(String people_height) {
		this.people_height = people_height;
	}

	public String getPeople_avatar() {
		return people_avatar;
	}

	public void setPeople_avatar(String people_avatar) {
		this.people_avatar = people_avatar;
	}

	public String getPeople_type() {
		return people_type;
	}

	public void setPeople_type(String people_type) {
		this.people_type = people_type;
	}

}
