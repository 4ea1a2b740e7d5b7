// Stand-in for Cloud Firestore's DocumentReference: a document path in the in-process store, equal by path.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> fields;
        synchronized (db) {
            if (db.denial() != null) {
                return Tasks.forException(db.denial());
            }
            fields = db.documents.get(path);
            fields = fields == null ? null : Values.fields(fields);
        }
        return Tasks.forResult(new DocumentSnapshot(this, fields));
    }

    /** Every source reads the same store. */
    public Task<DocumentSnapshot> get(Source source) {
        return get();
    }

    /** Replaces the document with data: a Map or a bean. */
    public Task<Void> set(Object data) {
        return db.write(path, Values.fields(data), false);
    }

    /** Merges the fields into the document; fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        return db.write(path, Values.fields(data), true);
    }

    public Task<Void> update(String field, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, value);
        return update(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "DocumentReference(" + path + ")";
    }
}
