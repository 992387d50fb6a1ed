// Stand-in for the forms licence key codec (its format is hidden): no key is made and none decodes.
package app.checkin;

public class FormsLicense {
	private int type;
	private String email;
	private boolean trial;
	private Long expiryTime;
	private String edition;

	public static FormsLicense decode(String email, String licence) {
		return null;
	}

	public String encode(String email) {
		return null;
	}

	public boolean isActive() {
		return false;
	}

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

	public void setTrial(boolean trial) {
		this.trial = trial;
	}

	public void setExpiryTime(Long expiryTime) {
		this.expiryTime = expiryTime;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}
}
