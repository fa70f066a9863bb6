/*
 * Google sign-in outcomes for a screen, plus the request code and activity a sign-in flow needs.
 * Connection failures from GoogleApiClient arrive through the inherited listener method.
 */
package com.dradavan.newlynx.presenter;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public interface IGoogleOAuthView extends GoogleApiClient.OnConnectionFailedListener {
    void onSuccess(GoogleSignInAccount account);
    void onError();
    void onCancel();
    void onSignOut(Status status);

    int getRequestCode();
    FragmentActivity getFragmentActivity();
}
