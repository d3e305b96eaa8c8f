/*
 * Stand-in for Firebase Instance ID's result type: only the member this app calls.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
