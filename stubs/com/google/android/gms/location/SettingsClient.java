// Stand-in for Play services' location settings client (it needs Google Play services, absent under
// Robolectric): the device's location settings always satisfy the request.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    public SettingsClient(Context context) {
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // Always succeeds; Play services fails with a resolvable exception.
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
