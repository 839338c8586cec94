/*
 * First step of password recovery. The user types a username and taps next. Once the
 * required-field rule passes, this shows a progress dialog and asks the server for that account's
 * info. Replies go to CheckUserInfoResponseListener and failures to CheckUserInfoErrorListener;
 * both read this fragment's progress dialog, and the success path also reads its username field.
 * Back pops the back stack, and the close button is hidden.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinButton;
import com.valraren.gamesdk.widgets.ScoinEditText;

public final class ForgotPwFragment extends BaseFragment
  implements View.OnClickListener
{
  private ImageButton backButton;
  private ScoinButton nextButton;
  /**
   * Package-visible because CheckUserInfoResponseListener compares the returned username against
   * its current text.
   */
  ScoinEditText usernameField;
  private ValidatorGroup formValidator;
  private ImageButton closeButton;

  @Override
  protected final void trackScreen()
  {
    AnalyticsLogger.logEvent("FORGOT_PW");
  }

  @Override
  protected final void setupValidation()
  {
    // The only rule is that the username is not empty; onClick sends the request only after
    // validate() passes.
    this.formValidator = new ValidatorGroup();
    FieldValidator usernameValidator = new FieldValidator(this.usernameField);
    usernameValidator.addRule(new RequiredValidator(this.context));
    this.formValidator.add(usernameValidator);
  }

  public final void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.btn_back)
    {
      // Returns to whichever screen pushed this one.
      getFragmentManager().popBackStack();
      return;
    }
    // Tapping next with an empty username sends nothing.
    if ((id == R.id.btn_next) && (this.formValidator.validate()))
    {
      // The dialog is shown before the request so the listeners have one to dismiss when the reply
      // or error arrives.
      showProgress("", true);
      this.apiClient.checkUserInfo(this.tag, this.usernameField.getText().toString(), new CheckUserInfoResponseListener(this), new CheckUserInfoErrorListener(this));
    }
  }

  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_forgot_pw, container, false);
    this.nextButton = ((ScoinButton)this.rootView.findViewById(R.id.btn_next));
    this.backButton = ((ImageButton)this.rootView.findViewById(R.id.btn_back));
    this.closeButton = (ImageButton)this.rootView.findViewById(R.id.btn_close);
    // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
    this.closeButton.setVisibility(View.INVISIBLE);
    this.usernameField = (ScoinEditText)this.rootView.findViewById(R.id.edt_username);
    // Both buttons go to onClick, which tells them apart by view id.
    this.nextButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    return this.rootView;
  }
}
