/*
 * A RegexValidator fixed to one pattern and one message.
 */
package unnamed;

import android.content.Context;

import com.valraren.gamesdk.R;

/** The field must hold no blanks. */
public class WhitespaceValidator extends RegexValidator {

    public WhitespaceValidator(Context context) {
        super(context, R.string.validator_whitespace);
        // The pattern \S* matches any run of non-blank characters, including an empty one.
        setPattern("\\S*");
    }
}
