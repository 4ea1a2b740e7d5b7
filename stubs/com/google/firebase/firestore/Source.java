// Stand-in for Cloud Firestore's Source: where a read comes from (all read the same in-process store).
package com.google.firebase.firestore;

public enum Source { DEFAULT, SERVER, CACHE }
