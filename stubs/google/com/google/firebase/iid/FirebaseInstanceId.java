/*
 * Stand-in for Firebase Instance ID (the served build needs AndroidX and Google Play services):
 * only the members this app calls. The token is made locally, once per process, and replaced by
 * the one a new-token message brings.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token = "local-" + UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The messaging stand-in hands on a new token here, as the real instance ID holds it. */
    public void setToken(String token) {
        this.token = token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return INSTANCE.token;
            }
        });
    }

    public String getToken() {
        return token;
    }
}
