// Stand-in value of an online, forms or tabular licence (their key formats are hidden): none is ever encoded or active.
package app.checkin;

public class OnlineLicense {
	private int type;
	private String email;
	private boolean trial;
	private Long expiryTime;
	private String edition;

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
