// Stand-in for Cloud Firestore's FirebaseFirestore: one in-process document store for the whole process.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    // Fields of every stored document by path ("requests/abc", "requests/abc/chat/x"); all access synchronizes on this.
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();
    // Set while access is denied: every read, write and new listener fails with it.
    private FirebaseFirestoreException denial;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /**
     * Stand-in only, for tests (the real one wipes the local cache): empties the store and drops every snapshot
     * listener, so listeners of earlier tests' screens stop firing. Completes at once.
     */
    public Task<Void> clearPersistence() {
        synchronized (this) {
            documents.clear();
            denial = null;
            for (Query.Registration registration : new ArrayList<>(registrations)) {
                registration.remove();
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Stand-in only, for tests (in the real service the project's security rules decide this): while denied, every
     * read, write and new snapshot listener fails with PERMISSION_DENIED, as rules that refuse the client make it.
     */
    public synchronized void setAccessDenied(boolean denied) {
        denial = denied ? new FirebaseFirestoreException("PERMISSION_DENIED: Missing or insufficient permissions.") : null;
    }

    synchronized FirebaseFirestoreException denial() {
        return denial;
    }

    // Writes a document (update merges fields and fails on a missing document), then refreshes the collection's listeners.
    Task<Void> write(String path, Map<String, Object> fields, boolean update) {
        synchronized (this) {
            if (denial != null) {
                return Tasks.forException(denial);
            }
            Map<String, Object> old = documents.get(path);
            if (update && old == null) {
                return Tasks.forException(new FirebaseFirestoreException("The document to update does not exist: " + path));
            }
            if (update) {
                old.putAll(fields);
            } else {
                documents.put(path, fields);
            }
            String collection = path.substring(0, path.lastIndexOf('/'));
            for (Query.Registration registration : registrations) {
                if (registration.query.path.equals(collection)) {
                    registration.fire();
                }
            }
        }
        return Tasks.forResult(null);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
