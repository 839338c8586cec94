/*
 * The "(?s)" flag lets the dots span line breaks and \S needs one non-blank character: " x "
 * passes, "  " fails.
 */
package unnamed;

import android.content.Context;

import com.valraren.gamesdk.R;

/** The field must hold something besides blanks. */
public class RequiredValidator extends RegexValidator {

    public RequiredValidator(Context context) {
        super(context, R.string.validator_required);
        setPattern("(?s).*\\S.*");
    }
}
