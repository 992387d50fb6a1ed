// Stand-in value of a desktop licence (its key format is hidden); LicenseCodec never yields one from a key.
package app.checkin;

public class DesktopLicense {
	private int type;
	private String email;
	private String serialNumber;
	private String userName;
	private String version;
	private long endDate;
	private int edition;
	private int count;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public int getEdition() {
		return edition;
	}

	public void setEdition(int edition) {
		this.edition = edition;
	}

	public int getCount() {
		return count;
	}
}
