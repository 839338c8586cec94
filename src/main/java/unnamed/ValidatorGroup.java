/*
 * Collects FieldValidator checks for one form.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A form's field checks, run in the order added; the form is valid when all pass. */
public class ValidatorGroup {

    private final List<FieldValidator> validators = new ArrayList<FieldValidator>();

    public void add(FieldValidator validator) {
        validators.add(validator);
    }

    public boolean validate() {
        // Stops at the first failure, so later validators do not run; an empty group returns true.
        for (FieldValidator validator : validators) {
            if (!validator.validate()) {
                return false;
            }
        }
        return true;
    }
}
