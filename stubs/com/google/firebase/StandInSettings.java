// Part of the Firebase stand-in: reads the local settings file that Remote Config and Firestore serve.
// Its path is the system property "standin.settings"; the file is one flat JSON object.
package com.google.firebase;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StandInSettings {
    private StandInSettings() {
    }

    /** Throws when the property is unset or the file is missing or unreadable. */
    public static JSONObject read() throws Exception {
        String path = System.getProperty("standin.settings");
        if (path == null) {
            throw new IOException("standin.settings is not set");
        }
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }
}
