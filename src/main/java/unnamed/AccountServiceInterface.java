/*
 * Declares a Binder interface for account operations; every call may cross a process boundary and
 * so may throw RemoteException, and most calls pass parameters and results as Bundles keyed by
 * strings.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.AccountChangeEventsRequest;
import com.google.android.gms.auth.AccountChangeEventsResponse;

public interface AccountServiceInterface extends IInterface {
  Bundle getAuthToken(Account account, String authTokenType, Bundle args) throws RemoteException;

  Bundle requestAuthAction(Bundle args) throws RemoteException;

  Bundle callWithKey(String key, Bundle args) throws RemoteException;

  Bundle getTokenForScope(String callingPackage, String scope, Bundle args) throws RemoteException;

  /**
   * Unlike the other calls, this one uses typed request and response objects from the Google auth
   * library instead of a Bundle.
   */
  AccountChangeEventsResponse getAccountChangeEvents(AccountChangeEventsRequest req) throws RemoteException;
}
