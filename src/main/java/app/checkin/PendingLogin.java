/*
 * Pairs a login request with the thread waiting on it; that thread also serves as the notification
 * monitor.
 */
package app.checkin;

import com.vp.vpserver.dsconnector.response.LoginInfo;

class PendingLogin {
	LoginInfo info;
	Thread thread;
}
