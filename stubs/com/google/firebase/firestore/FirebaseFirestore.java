// Stand-in for Cloud Firestore: every document path reads the local settings file (StandInSettings).
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public DocumentReference document(String path) {
        return new DocumentReference();
    }
}
