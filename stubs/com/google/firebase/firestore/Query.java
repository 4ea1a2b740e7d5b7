// Stand-in for Cloud Firestore's Query: filters and orders one collection of the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Filters and orders one collection of an in-process map, unlike Cloud Firestore, which runs
 * queries on its servers and may need an index for them. Every clause returns a new Query with
 * copied lists, so a base query can be reused.
 */
public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Clause> filters;
    private final List<Clause> orders;

    Query(FirebaseFirestore db, String path, List<Clause> filters, List<Clause> orders) {
        this.db = db;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
    }

    public Query whereEqualTo(String field, Object value) {
        return with(new Clause(field, "==", value), null);
    }

    public Query whereArrayContains(String field, Object value) {
        return with(new Clause(field, "array-contains", value), null);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return with(new Clause(field, ">=", value), null);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return with(new Clause(field, "<=", value), null);
    }

    public Query orderBy(String field, Direction direction) {
        return with(null, new Clause(field, "order", direction));
    }

    public Task<QuerySnapshot> get() {
        FirebaseFirestoreException denial = db.denial();
        // The task is already complete when returned, unlike Cloud Firestore, where get completes
        // later. Callers' listeners still run through the Tasks API.
        return denial != null ? Tasks.<QuerySnapshot>forException(denial) : Tasks.forResult(run());
    }

    /** Every source reads the same store. */
    public Task<QuerySnapshot> get(Source source) {
        return get();
    }

    /**
     * Calls the listener on the main thread with the current result, then after every write to the collection; while
     * access is denied, calls it once with the error and no snapshot, and never again.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(this, listener);
        synchronized (db) {
            if (db.denial() != null) {
                registration.fail(db.denial());
                return registration;
            }
            db.registrations.add(registration);
            // The first result is taken during this call, while the store is locked, but is
            // delivered only once the main looper runs. A test must idle the main looper before it
            // sees the result.
            registration.fire();
        }
        return registration;
    }

    private Query with(Clause filter, Clause order) {
        List<Clause> newFilters = new ArrayList<>(filters);
        List<Clause> newOrders = new ArrayList<>(orders);
        if (filter != null) {
            newFilters.add(filter);
        }
        if (order != null) {
            newOrders.add(order);
        }
        return new Query(db, path, newFilters, newOrders);
    }

    // The matching documents, copied, ordered by the orderBy fields (else by a range field, as Firestore does), then by id.
    QuerySnapshot run() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        String prefix = path + "/";
        synchronized (db) {
            for (Map.Entry<String, Map<String, Object>> entry : db.documents.tailMap(prefix).entrySet()) {
                String key = entry.getKey();
                if (!key.startsWith(prefix)) {
                    break;
                }
                if (key.indexOf('/', prefix.length()) < 0 && matches(entry.getValue())) {
                    result.add(new QueryDocumentSnapshot(new DocumentReference(db, key), Values.fields(entry.getValue())));
                }
            }
        }
        final List<Clause> order = new ArrayList<>(orders);
        for (Clause filter : filters) {
            if (order.isEmpty() && !filter.op.equals("==") && !filter.op.equals("array-contains")) {
                order.add(new Clause(filter.field, "order", Direction.ASCENDING));
            }
        }
        Collections.sort(result, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                for (Clause clause : order) {
                    int c = Values.compare(a.get(clause.field), b.get(clause.field));
                    if (c != 0) {
                        return clause.value == Direction.DESCENDING ? -c : c;
                    }
                }
                return 0;
            }
        });
        return new QuerySnapshot(result);
    }

    // A document lacking a filtered or ordered field never matches; range filters match only values of the same type.
    private boolean matches(Map<String, Object> fields) {
        for (Clause clause : orders) {
            if (!fields.containsKey(clause.field)) {
                return false;
            }
        }
        for (Clause filter : filters) {
            if (!fields.containsKey(filter.field)) {
                return false;
            }
            Object value = fields.get(filter.field);
            if (filter.op.equals("==")) {
                if (!Values.same(value, filter.value)) {
                    return false;
                }
            } else if (filter.op.equals("array-contains")) {
                boolean found = false;
                if (value instanceof List) {
                    for (Object element : (List<?>) value) {
                        found |= Values.same(element, filter.value);
                    }
                }
                if (!found) {
                    return false;
                }
            } else {
                int c = Values.compare(value, filter.value);
                if (Values.rank(value) != Values.rank(filter.value) || (filter.op.equals(">=") ? c < 0 : c > 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    static class Clause {
        final String field, op;
        final Object value;

        Clause(String field, String op, Object value) {
            this.field = field;
            this.op = op;
            this.value = value instanceof Direction ? value : Values.store(value);
        }
    }

    static class Registration implements ListenerRegistration {
        final Query query;
        private final EventListener<QuerySnapshot> listener;
        private volatile boolean active = true;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        // Takes the result now and delivers it on the main thread unless removed by then.
        void fire() {
            final QuerySnapshot snapshot = query.run();
            FirebaseFirestore.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        listener.onEvent(snapshot, null);
                    }
                }
            });
        }

        void fail(final FirebaseFirestoreException error) {
            FirebaseFirestore.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        listener.onEvent(null, error);
                    }
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            synchronized (query.db) {
                query.db.registrations.remove(this);
            }
        }
    }
}
