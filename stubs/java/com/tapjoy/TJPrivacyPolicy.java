/* Stand-in for the Tapjoy SDK (not served by a registry): keeps the privacy values as given. */
package com.tapjoy;

public class TJPrivacyPolicy {
    public String userConsent;
    public String usPrivacy;
    public Boolean belowConsentAge;

    public void setUserConsent(String value) {
        userConsent = value;
    }

    public void setUSPrivacy(String value) {
        usPrivacy = value;
    }

    public void setBelowConsentAge(boolean value) {
        belowConsentAge = value;
    }
}
