/*
 * Holds the seven fields of one stored entry: a category id and six strings for reference, user
 * name, password, remark, hint and URL. Document fills these through the setters while parsing and
 * reads them back through the getters to fill table cells, one field per column.
 */
package de.dalvotor.doc;

public class Password {
	private int mCategory;
	private String mReference;
	private String mUserName;
	private String mPassword;
	private String mRemark;
	private String mHint;
	private String mURL;
	
	/**
	 * Document uses this fixed count as its table column count, which matches columns 0 to 6.
	 */
	public int getEntries() {
		return 7;
	}
	
	public String getmHint() {
		return mHint;
	}

	public void setmHint(String mHint) {
		this.mHint = mHint;
	}

	public String getmURL() {
		return mURL;
	}

	public void setmURL(String mURL) {
		this.mURL = mURL;
	}

	public int getmCategory() {
		return mCategory;
	}

	public void setmCategory(int mCategory) {
		this.mCategory = mCategory;
	}

	public String getmReference() {
		return mReference;
	}

	public void setmReference(String mReference) {
		this.mReference = mReference;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmPassword() {
		return mPassword;
	}

	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public String getmRemark() {
		return mRemark;
	}

	public void setmRemark(String mRemark) {
		this.mRemark = mRemark;
	}
	

}
