/*
 * Pairs a license client with the future of its next scheduled renewal. LicenseRenewTask replaces
 * the future after each reschedule, so releaseLicense cancels the most recent one.
 */
package app.checkin;

import java.util.concurrent.ScheduledFuture;

import core.license.client.LicenseClient;

class LicenseHandle {

    private LicenseClient client;
    private ScheduledFuture<?> renewalFuture;

    public LicenseHandle(LicenseClient client, ScheduledFuture<?> renewalFuture) {
        this.client = client;
        this.renewalFuture = renewalFuture;
    }

    public LicenseClient getClient() {
        return client;
    }

    public void setRenewalFuture(ScheduledFuture<?> renewalFuture) {
        this.renewalFuture = renewalFuture;
    }

    public ScheduledFuture<?> getRenewalFuture() {
        return renewalFuture;
    }
}
