/*
 * Holds one EditText and its ordered regex rules. validate stops at the first rule that fails and
 * marks the field, or clears the field's error when all rules pass.
 */
package unnamed;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks one field against its rules in the order they were added; the first broken rule puts its
 * message on the field.
 */
public class FieldValidator {

    final EditText field;
    private final List<RegexValidator> rules = new ArrayList<RegexValidator>();

    public FieldValidator(EditText field) {
        this.field = field;
    }

    public void addRule(RegexValidator rule) {
        rules.add(rule);
    }

    boolean validate() {
        String text = field.getText().toString();
        for (RegexValidator rule : rules) {
            if (!rule.isValid(text)) {
                return fail(rule.message);
            }
        }
        // Reached when all rules pass, including when none were added; clearing here removes an
        // error left by an earlier failed check.
        field.setError(null);
        return true;
    }

    final boolean fail(String message) {
        field.setError(message);
        field.requestFocus();
        return false;
    }
}
