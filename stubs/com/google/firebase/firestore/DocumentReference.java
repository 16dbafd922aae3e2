// Stand-in for a Firestore document: get() reads the local settings file and fails when it cannot.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInSettings;

public class DocumentReference {
    DocumentReference() {
    }

    public Task<DocumentSnapshot> get() {
        try {
            return Tasks.forResult(new DocumentSnapshot(StandInSettings.read()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
