/*
 * Renews one session's floating license and decides whether the cycle continues. A failed renewal
 * marks the session unlicensed, drops its handle and releases the client id. An inactive session
 * is released through the manager. Otherwise the task schedules itself again and records the new
 * future in the session's handle.
 */
package app.checkin;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.session.ActiveSessions;
import app.session.ClientSession;

import core.license.client.LicenseClient;
import common.logging.ErrorLogger;

class LicenseRenewTask
    implements Runnable
{
    final ClientSession source;
    final LicenseClient client;
    final FloatingLicenseManager manager;

    LicenseRenewTask(FloatingLicenseManager floatinglicensemanager, ClientSession changeSource, LicenseClient licenseclient)
    {
        super();
        manager = floatinglicensemanager;
        source = changeSource;
        client = licenseclient;
    }

    @Override
    public void run()
    {
        String clientId = ((ChangeItem)source).getClientId();
        boolean res = client.renew(clientId);
        if(!res) {
            ErrorLogger.warn("Renew floating license failed for " + source.getName());
            source.setLicensed(false);
            manager.activeLicenses.remove(source.getId());
            client.release(clientId);

        } else if(ActiveSessions.getInstance().isInactive(source)) {
            //release
            manager.releaseLicense(source);
            source.setLicensed(false);
        } else {
            // Rescheduling reuses this task object, so its session, client and manager stay the
            // same for the whole life of the license.
            ScheduledFuture scheduledFuture = manager.scheduler.schedule(this, client.getRenewInterval(), TimeUnit.MINUTES);
            LicenseHandle handle = manager.activeLicenses.get(source.getId());
            if(handle != null) {
                handle.setRenewalFuture(scheduledFuture);
            }
        }
    }
}
