/*
 * Holds one caller's record, built either by parsing a semicolon-separated string of six fields or
 * by reading a Parcel, and written back to a Parcel so Android can pass it between components. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * change together.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.Parcel;
import android.os.Parcelable;

public class CallUserInfo implements Parcelable {

	public String userId;
	public String displayName;
	public String address;
	public String location = "Dhaka";
	public long createdTime;
	public long updatedTime;
	public String extraInfo;
	
	public CallUserInfo(String userInfo) {
		
		// Only one double quote is stripped from each end.
		if(userInfo.startsWith("\"")) {
			userInfo = userInfo.substring(1);
		}
		
		if(userInfo.endsWith("\"")) {
			userInfo = userInfo.substring(0, userInfo.length() - 1);
		}

        // A five-field string such as a;b;c;1;2 gains ;sdp= and becomes six fields, with extraInfo
        // set to sdp=.
        if(userInfo.split(";").length != 6){
            userInfo += ";sdp=";
        }

		String userInfoArray[] = userInfo.split(";");
		
		if(userInfoArray.length == 6) {
            userId = userInfoArray[0];
            displayName = userInfoArray[1];
            address = userInfoArray[2];
            extraInfo = userInfoArray[5];
		}else {
			// Any other field count leaves strings null, both times zero and location at its
			// initial value.
			return;
		}
		// If either time fails to parse, location is cleared while the string fields stay set;
		// createdTime keeps its value when only the second parse fails.
		try {
			createdTime = Long.parseLong(userInfoArray[3]);
			updatedTime = Long.parseLong(userInfoArray[4]);
		} catch (Exception e) {
			e.printStackTrace();
			location = "";
		}
	}  
	
	public CallUserInfo(Parcel p_in) {

		this.userId = p_in.readString();
		this.displayName = p_in.readString();
		this.address = p_in.readString();
		this.location = p_in.readString();
		this.createdTime = p_in.readLong();
		this.updatedTime = p_in.readLong();
		this.extraInfo = p_in.readString();
	}
	
    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcelout, int flags) {
		parcelout.writeString(userId);
		parcelout.writeString(displayName);
		parcelout.writeString(address);
		parcelout.writeString(location);
		parcelout.writeLong(createdTime);
		parcelout.writeLong(updatedTime);
		parcelout.writeString(extraInfo);
	}
	
	/**
	 * Android calls this factory to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<CallUserInfo> CREATOR
	        = new Parcelable.Creator<CallUserInfo>() {
	    public CallUserInfo createFromParcel(Parcel in) {
	        return new CallUserInfo(in);
	    }

	    public CallUserInfo[] newArray(int size) {
	        return new CallUserInfo[size];
	    }
	};

}
