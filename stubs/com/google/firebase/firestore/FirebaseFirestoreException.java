// Stand-in for Cloud Firestore's FirebaseFirestoreException: a failed read or write of the in-process store.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
