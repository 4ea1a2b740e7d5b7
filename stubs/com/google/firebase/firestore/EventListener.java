// Stand-in for Cloud Firestore's EventListener: receives snapshot listener results.
package com.google.firebase.firestore;

public interface EventListener<T> {
    /** value is null when error is not (a listener fails while access is denied). */
    void onEvent(T value, FirebaseFirestoreException error);
}
