/*
 * Gives the license client a fixed product name, takes no action on status changes, and keeps a
 * reference to the FloatingLicenseManager that created it.
 */
package app.checkin;

import core.license.LicenseCallback;

class FloatingLicenseCallback implements LicenseCallback
    {
        final FloatingLicenseManager manager;

        @Override
        public void onStatusChanged(int status)
        {
        }

        @Override
        public String getProductName()
        {
            return "ES";
        }
        FloatingLicenseCallback(FloatingLicenseManager floatinglicensemanager)
        {
            super();
            manager = floatinglicensemanager;
        }
    }
