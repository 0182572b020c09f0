// Stand-in for the PiracyChecker library (see PiracyChecker).
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    /**
     * Only NOT_LICENSED here; the library's enum also has errors such as SIGNATURE_NOT_VALID.
     */
    NOT_LICENSED
}
