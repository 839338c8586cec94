/*
 * Keeps a field's error message, read once from the string resource, and a compiled pattern that
 * callers must set afterwards.
 */
package unnamed;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * A rule for one text field: the whole text must match the pattern, else the message is shown.
 */
public class RegexValidator {

    final String message;
    private Pattern pattern;

    public RegexValidator(Context context, int messageRes) {
        this.message = context.getString(messageRes);
    }

    public void setPattern(String regex) {
        pattern = Pattern.compile(regex);
    }

    /**
     * setPattern must have run first; matches() needs the whole text to fit, not just a part.
     */
    boolean isValid(String text) {
        return pattern.matcher(text).matches();
    }
}
