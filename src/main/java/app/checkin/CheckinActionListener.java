package app.checkin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancels the checkin service when an action is performed */
class  CheckinActionListener implements ActionListener {
	final CheckinService owner;
	/**
	 * Creates the action listener.
	 * @param owner The owner object.
	 */
	CheckinActionListener(CheckinService owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
			// Every action, whatever its source or command, cancels the owning checkin service.
			owner.cancel();
	}

}
