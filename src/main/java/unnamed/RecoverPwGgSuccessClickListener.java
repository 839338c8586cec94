/*
 * Runs when the user confirms a successful Google password recovery. It dismisses the dialog and
 * loads the login methods from this package's config.sdk asset. It then replaces the current
 * screen with LoginFragment carrying them, on the back stack. Any failure reading or parsing the
 * config is swallowed, so the user stays on the current screen with the dialog closed.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.valraren.gamesdk.R;

import java.util.ArrayList;

import org.json.JSONObject;

final class RecoverPwGgSuccessClickListener
  implements DialogInterface.OnClickListener
{
  private RecoverPwGgResponseListener responseListener;

  RecoverPwGgSuccessClickListener(RecoverPwGgResponseListener responseListener)
  {
    this.responseListener = responseListener;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    try
    {
      String packageName = this.responseListener.fragment.context.getPackageName();
      String config = AssetReader.readAsset(packageName, "config.sdk");
      LoginConfig loginConfig = LoginConfig.fromJson(new JSONObject(config));
      Bundle arguments = new Bundle();
      // The cast needs loginMethods to be an ArrayList; any other list type throws here and lands
      // in the empty catch.
      arguments.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList)loginConfig.loginMethods);
      LoginFragment loginFragment = new LoginFragment();
      FragmentTransaction transaction = this.responseListener.fragment.getFragmentManager().beginTransaction();
      transaction.replace(R.id.container, loginFragment);
      transaction.addToBackStack(null);
      // Arguments are set before commit attaches the fragment, so LoginFragment finds them when it
      // starts.
      loginFragment.setArguments(arguments);
      transaction.commit();
    }
    catch (Exception e)
    {
    }
  }
}
