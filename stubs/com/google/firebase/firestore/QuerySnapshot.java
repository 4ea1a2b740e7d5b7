// Stand-in for Cloud Firestore's QuerySnapshot: the documents a query matched, copied at read time.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Unlike the real QuerySnapshot, which also offers getMetadata, getQuery and getDocumentChanges,
 * this stub holds only the matched documents.
 */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<DocumentSnapshot>(documents);
    }

    public int size() {
        return documents.size();
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public <T> List<T> toObjects(Class<T> type) {
        List<T> objects = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            objects.add(document.toObject(type));
        }
        return objects;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return Collections.unmodifiableList(documents).iterator();
    }
}
