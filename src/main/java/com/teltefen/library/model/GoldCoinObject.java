/*
 * Carries thirteen String fields that Gson can fill from the JSON keys named in the
 * @SerializedName annotations, and that Android can pass between components as a Parcelable.
 * writeToParcel writes the fields in one fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. A Parcel holds values by position, not by name, so
 * the two lists must stay aligned.
 */
package com.teltefen.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoldCoinObject implements Parcelable{
	@SerializedName("declaredate")
	private String declaredate;		
	@SerializedName("denomination")
	private String denomination;
	@SerializedName("expiredate")
	private String expiredate;
	@SerializedName("obtaindate")
	private String obtaindate;
	@SerializedName("originate")
	private String originate;
	@SerializedName("projectid")
	private String projectid;
	@SerializedName("projectname")
	private String projectname;
	/**
	 * Binds to the upper-case key "ROWNUM_" while the accessors use getRownum_/setRownum_;
	 * ROWSCOUNT below pairs with getRowscount/setRowscount in the same way.
	 */
	@SerializedName("ROWNUM_")
	private String ROWNUM_;
	@SerializedName("ROWSCOUNT")
	private String ROWSCOUNT;
	@SerializedName("sequenceid")
	private String sequenceid;
	@SerializedName("status")
	private String status;
	@SerializedName("use_way")
	private String use_way;
	/**
	 * realdenomination is the last entry in both parcel lists. A new field must go at the same
	 * position in writeToParcel and in the Parcel constructor, or every later read takes the wrong
	 * value.
	 */
	@SerializedName("realdenomination")
	private String realdenomination;

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; for example, the seventh
	 * readString returns what was written as projectname. If one read were removed, each later
	 * field would receive its neighbour's value.
	 */
	public GoldCoinObject(Parcel in) {	
		this.declaredate = in.readString();
		this.denomination = in.readString();
		this.expiredate = in.readString();
		this.obtaindate = in.readString();
		this.originate = in.readString();
		this.projectid = in.readString();
		this.projectname = in.readString();
		this.ROWNUM_ = in.readString();
		this.ROWSCOUNT = in.readString();
		this.sequenceid = in.readString();
		this.status = in.readString();
		this.use_way = in.readString();
		this.realdenomination=in.readString();
	}

	/**
	 * Android's static factory for Parcelable types. createFromParcel delegates to the Parcel
	 * constructor, and newArray returns an array of the requested length with every slot null.
	 */
	public static final Creator<GoldCoinObject> CREATOR = new Creator<GoldCoinObject>() {
			/**
			 * 将存放在Parcel容器中的数据读出来，并封装在GoldCoinObject对象
			 * @param source 添加数据的Parcel对象
			 * @return GoldCoinObject 返回封装的对象
			 */
			@Override
			public GoldCoinObject createFromParcel(Parcel source) {
				return new GoldCoinObject(source);
			}

			@Override
				public GoldCoinObject[] newArray(int size) {
					return new GoldCoinObject[size];
				}
		};

	public String getDeclaredate() {
		return declaredate;
	}
	public void setDeclaredate(String declaredate) {
		this.declaredate = declaredate;
	}
	public String getDenomination() {
		return denomination;
	}
	public void setDenomination(String denomination) {
		this.denomination = denomination;
	}
	public String getExpiredate() {
		return expiredate;
	}
	public void setExpiredate(String expiredate) {
		this.expiredate = expiredate;
	}
	public String getObtaindate() {
		return obtaindate;
	}
	public void setObtaindate(String obtaindate) {
		this.obtaindate = obtaindate;
	}
	public String getOriginate() {
		return originate;
	}
	public void setOriginate(String originate) {
		this.originate = originate;
	}
	public String getProjectid() {
		return projectid;
	}
	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}
	public String getProjectname() {
		return projectname;
	}
	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}

	public String getSequenceid() {
		return sequenceid;
	}
	public void setSequenceid(String sequenceid) {
		this.sequenceid = sequenceid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUse_way() {
		return use_way;
	}
	public void setUse_way(String use_way) {
		this.use_way = use_way;
	}
	public String getRownum_() {
		return ROWNUM_;
	}
	public void setRownum_(String rownum_) {
		ROWNUM_ = rownum_;
	}
	public String getRowscount() {
		return ROWSCOUNT;
	}
	public void setRowscount(String rowscount) {
		ROWSCOUNT = rowscount;
	}

    public String getRealdenomination() {
        return realdenomination;
    }

    public void setRealdenomination(String realdenomination) {
        this.realdenomination = realdenomination;
    }

	/**
	 * Returns 0 because no field holds a file descriptor; all of them are Strings.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This order defines the parcel layout that the Parcel constructor reads back. writeString
		// accepts null, so unset fields come back as null.
		dest.writeString(declaredate);
		dest.writeString(denomination);
		dest.writeString(expiredate);
		dest.writeString(obtaindate);
		dest.writeString(originate);
		dest.writeString(projectid);
		dest.writeString(projectname);
		dest.writeString(ROWNUM_);
		dest.writeString(ROWSCOUNT);
		dest.writeString(sequenceid);
		dest.writeString(status);
		dest.writeString(use_way);
		dest.writeString(realdenomination);
	}

}
