// Stand-in for a Firestore document snapshot over a JSON object; arrays are given as ArrayLists.
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class DocumentSnapshot {
    private final JSONObject fields;

    DocumentSnapshot(JSONObject fields) {
        this.fields = fields;
    }

    public boolean contains(String field) {
        return fields.has(field);
    }

    public Object get(String field) {
        // A JSON null gives JSONObject.NULL and a small whole number gives Integer, where
        // Firestore gives null and Long.
        Object value = fields.opt(field);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.opt(i));
            }
            return list;
        }
        return value;
    }
}
