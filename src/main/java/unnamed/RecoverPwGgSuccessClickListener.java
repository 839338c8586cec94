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

  RecoverPwGgSuccessClickListener(RecoverPwGgResponseListener paramRecoverPwGgResponseListener)
  {
    this.responseListener = paramRecoverPwGgResponseListener;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    try
    {
      String packageName = this.responseListener.fragment.context.getPackageName();
      String config = AssetReader.readAsset(packageName, "config.sdk");
      JSONObject localJSONObject = new JSONObject(config);
      LoginConfig localLoginConfig = LoginConfig.fromJson(localJSONObject);
      Bundle localBundle = new Bundle();
      localBundle.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList)localLoginConfig.loginMethods);
      LoginFragment localLoginFragment = new LoginFragment();
      FragmentTransaction localFragmentTransaction = this.responseListener.fragment.getFragmentManager().beginTransaction();
      localFragmentTransaction.replace(R.id.container, localLoginFragment);
      localFragmentTransaction.addToBackStack(null);
      localLoginFragment.setArguments(localBundle);
      localFragmentTransaction.commit();
    }
    catch (Exception localException)
    {
    }
  }
}
