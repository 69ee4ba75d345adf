/* Stand-in for the Tapjoy SDK (not served by a registry): hands out the one privacy policy. */
package com.tapjoy;

public class Tapjoy {
    private static TJPrivacyPolicy privacyPolicy;

    public static synchronized TJPrivacyPolicy getPrivacyPolicy() {
        if (privacyPolicy == null) {
            privacyPolicy = new TJPrivacyPolicy();
        }
        return privacyPolicy;
    }
}
