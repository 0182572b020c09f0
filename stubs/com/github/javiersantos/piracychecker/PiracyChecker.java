// Stand-in for the PiracyChecker library, which no registry here serves. It asks no licence server,
// so it always refuses: start() calls the callback's dontAllow. Only the members the app calls.
package com.github.javiersantos.piracychecker;

import android.content.Context;

import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

public class PiracyChecker {

    private PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
    }

    /**
     * Ignores its argument, as do the two enable methods below; in the library each of these adds
     * a check that start() runs.
     */
    public PiracyChecker enableInstallerId(InstallerID installerID) {
        return this;
    }

    public PiracyChecker enableGooglePlayLicensing(String licenseKeyBase64) {
        return this;
    }

    public PiracyChecker enableSigningCertificate(String signature) {
        return this;
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        if (callback != null) {
            callback.dontAllow(PiracyCheckerError.NOT_LICENSED, null);
        }
    }
}
