/*
 * Obtains floating licenses from a license server for client sessions and keeps them alive by
 * periodic renewal. One shared instance, created in the static initializer and registered with
 * ServiceRegistry, owns a one-thread scheduler and a table of LicenseHandle entries keyed by
 * session id. requestFloatingLicense parses the server address, asks for a license and, on
 * success, schedules a LicenseRenewTask. That task reschedules itself and updates the handle,
 * while releaseLicense or destroy end the cycle.
 */
package app.checkin;

import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.session.ClientSession;

import core.app.AppInfo;
import core.license.LicenseStatus;
import core.license.client.LicenseClient;
import common.logging.ErrorLogger;

public class FloatingLicenseManager implements Disposable {

    private static FloatingLicenseManager instance;
    /**
     * Field initializers run before this body, so the scheduler and the license table already
     * exist when the instance is registered.
     */
    public FloatingLicenseManager(){
        ServiceRegistry.register(this);
    }

    static {
        instance = new FloatingLicenseManager();
    }

    public static FloatingLicenseManager getInstance()
    {
        return instance;
    }
    
    /**
     * A single thread runs every renewal, so renewals for different sessions never run at the same
     * time; LicenseRenewTask uses this field to reschedule itself.
     */
    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new LicenseThreadFactory(this));

    @Override
    public void destroy()
    {
        scheduler.shutdownNow();
    }

    //key is client id
    Hashtable<String, LicenseHandle> activeLicenses = new Hashtable<String, LicenseHandle>();

    //returns false when the license request fails
    public boolean requestFloatingLicense(String server, String serial, int licenseValue, String description, ClientSession changeSource)
    {
        String protocolPrefixString = "http://";

        int pos = server.indexOf("://");
        if(pos > 0)
        {
            protocolPrefixString = server.substring(0, pos + "://".length());
            server = server.substring(pos + "://".length());
        }

        String portString = null;
        pos = server.indexOf(":");
        if(pos > 0)
        {
            portString = server.substring(pos + 1);
            server = server.substring(0, pos);
        }

        LicenseClient licenseClient = new LicenseClient(protocolPrefixString, server, portString, new FloatingLicenseCallback(this));
        String licenseVersion;
        // Maps the license value to an edition string; 12, 14 and 7 have their own names, and
        // every other value gets the default edition.
        switch(licenseValue) {
            case 12:
                licenseVersion = "Example Studio Professional Edition";
                break;
            case 14:
                licenseVersion = "Example Studio Enterprise Edition";
                break;

            case 7:
                licenseVersion = "Example Studio Standard Edition";
                break;

            default:
                licenseVersion = "Example Studio Modeler Edition";
        }
        Properties requestHeaderProperties = new Properties();
        requestHeaderProperties.put("User-Agent", "ESServer/" + AppInfo.VERSION + (", " + AppInfo.BUILD + " (" + System.getProperty("os.name") + " " + System.getProperty("os.version") + ")"));

        // The session must be a ChangeItem, otherwise the cast throws ClassCastException; its
        // client id identifies the license holder to the server.
        String clientId = ((ChangeItem)changeSource).getClientId();
        if(licenseClient.request(licenseVersion, description, serial, changeSource.getUserName(), false,
            clientId, requestHeaderProperties, false).getStatus() != LicenseStatus.SUCCESS) {
            ErrorLogger.warn("Request floating license failed for " + changeSource.getName());
            // On failure, the client id is still released on the server before returning false.
            licenseClient.release(clientId);
            return false;
        } else {
            scheduleRenewal(licenseClient, changeSource);
            return true;
        }
    }

    private void scheduleRenewal(LicenseClient client, ClientSession changeSource) {
        LicenseRenewTask task = new LicenseRenewTask(this, changeSource, client);
        // The first renewal runs one renew interval after the grant, in minutes as reported by the
        // client. The handle is stored under the session id and replaces any earlier entry for
        // that id.
        ScheduledFuture scheduledFuture = scheduler.schedule(task, client.getRenewInterval(), TimeUnit.MINUTES);
        LicenseHandle handle = new LicenseHandle(client, scheduledFuture);
        activeLicenses.put(changeSource.getId(), handle);
    }

    public void releaseLicense(ClientSession changeSource)
    {
        LicenseHandle handle = activeLicenses.remove(changeSource.getId());
        if(handle != null)
        {
            ScheduledFuture future = handle.getRenewalFuture();
            // cancel(false) stops a pending renewal but lets one that is already running finish;
            // the release on the server follows.
            future.cancel(false);
            handle.getClient().release(((ChangeItem)changeSource).getClientId());
        }
    }
}
