// Stand-in for the PiracyChecker library (see PiracyChecker): an app that the checker found.
package com.github.javiersantos.piracychecker.enums;

/**
 * Empty here; the library's PirateApp carries the found app's name and package name.
 */
public class PirateApp {
}
