// Stand-in for Cloud Storage for Firebase's FirebaseStorage: files kept in a folder under java.io.tmpdir, one per process.
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final File folder;

    private FirebaseStorage() {
        try {
            folder = Files.createTempDirectory("storage-stand-in").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
