// Stand-in for the AppUpdater library, which no registry here serves: only the members this app calls.
// The store is never asked here, so no error is ever reported.
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
}
