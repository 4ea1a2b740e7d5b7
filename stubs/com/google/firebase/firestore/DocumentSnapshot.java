// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of one document's fields taken at read time.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference reference;
    private final Map<String, Object> fields;  // null when the document does not exist

    DocumentSnapshot(DocumentReference reference, Map<String, Object> fields) {
        this.reference = reference;
        this.fields = fields;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return fields != null;
    }

    public Object get(String field) {
        return fields == null ? null : fields.get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public DocumentReference getDocumentReference(String field) {
        return (DocumentReference) get(field);
    }

    /** Maps the fields to a new bean through its public setters; null when the document does not exist. */
    public <T> T toObject(Class<T> type) {
        return fields == null ? null : Values.toObject(fields, type);
    }
}
