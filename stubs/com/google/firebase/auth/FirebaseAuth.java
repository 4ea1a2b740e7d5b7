// Stand-in for Firebase Authentication's FirebaseAuth: email/password accounts kept in this process, none at start.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps accounts in maps inside this process and starts with none, unlike Firebase Authentication,
 * which checks accounts on its servers. Each task it returns is already complete when returned.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || password == null || !users.containsKey(key(email))) {
            return fail("No account exists for this email address.");
        }
        if (!passwords.get(key(email)).equals(password)) {
            return fail("The password is wrong for this email address.");
        }
        return signIn(users.get(key(email)));
    }

    /** Makes an account and signs it in; fails if the email is taken. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return fail("An email address and a password are needed.");
        }
        if (users.containsKey(key(email))) {
            return fail("An account already exists for this email address.");
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email.trim());
        users.put(key(email), user);
        passwords.put(key(email), password);
        return signIn(user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private static Task<AuthResult> fail(String message) {
        // Every failure is a plain FirebaseException, unlike Firebase Authentication, which fails
        // with FirebaseAuthException subclasses such as FirebaseAuthInvalidCredentialsException or
        // FirebaseAuthUserCollisionException.
        return Tasks.forException(new FirebaseException(message));
    }

    // Email addresses match whatever their case.
    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }
}
