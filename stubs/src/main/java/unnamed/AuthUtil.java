package unnamed;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

/**
 * Stand-in for Google sign-in (Google Play services' OAuth token lookup, GoogleAuthUtil.getToken).
 * It asks no server: it hands a bearer token made from the account and scope, which the
 * replacement API server in stubs/apiserver accepts. The real exceptions stay in the signature.
 */
public final class AuthUtil {
  private AuthUtil() {
  }

  public static String getToken(Context context, String account, String scope)
          throws IOException, UserRecoverableAuthException, GoogleAuthException {
    return "stand-in." + account + "." + scope.substring(scope.lastIndexOf('/') + 1);
  }
}
