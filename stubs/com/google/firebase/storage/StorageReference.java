// Stand-in for Cloud Storage for Firebase's StorageReference: a path in the stand-in's storage folder.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String name) {
        String clean = name.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? clean : path + "/" + clean);
    }

    /** Copies the file at the Uri (content: or file:) to this path; fails if it cannot be read. */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        File file = new File(storage.folder, path);
        try (InputStream in = open(uri)) {
            byte[] bytes = in.readAllBytes();
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return Tasks.forResult(new UploadTask.TaskSnapshot(this));
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    /** A file: Uri of the stored copy; fails if nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        File file = new File(storage.folder, path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Nothing is stored at " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private static InputStream open(Uri uri) throws IOException {
        Application application = ActivityThread.currentApplication();
        if (application != null) {
            InputStream in = application.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException("Cannot read " + uri);
            }
            return in;
        }
        if (!"file".equals(uri.getScheme())) {
            throw new FileNotFoundException("No application to read " + uri);
        }
        return new FileInputStream(uri.getPath());
    }
}
