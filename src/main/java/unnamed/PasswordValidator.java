package unnamed;

import android.content.Context;

import com.valraren.gamesdk.R;

/** A password holds at least one letter and one digit, and no blanks. */
public class PasswordValidator extends RegexValidator {

    public PasswordValidator(Context context) {
        super(context, R.string.validator_password);
        setPattern("(?=.*[A-Za-z])(?=.*\\d)\\S+");
    }
}
