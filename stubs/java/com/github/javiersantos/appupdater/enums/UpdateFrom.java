// Stand-in for the AppUpdater library, which no registry here serves: only the members this app calls.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
