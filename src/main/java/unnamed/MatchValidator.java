package unnamed;

import android.widget.EditText;

import com.valraren.gamesdk.R;

/** The confirmation field must repeat the first field. */
public class MatchValidator extends FieldValidator {

    private final EditText first;

    public MatchValidator(EditText first, EditText confirmation) {
        super(confirmation);
        this.first = first;
    }

    @Override
    boolean validate() {
        if (!first.getText().toString().equals(field.getText().toString())) {
            return fail(field.getContext().getString(R.string.validator_match));
        }
        return super.validate();
    }
}
