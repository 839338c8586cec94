/*
 * onCreateView binds the title, content and attachment views and routes four views to onClick;
 * setupValidation requires a title and a content. Add image opens the document picker, and
 * onActivityResult keeps the chosen Uri. Send encodes that image as Base64 just before calling
 * submitIssue with the texts and the user id. SubmitIssueSuccessListener and
 * SubmitIssueErrorListener take the reply.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinEditText;

import java.io.IOException;

/**
 * The support ticket screen: a title, the problem and an optional picture go to the support desk,
 * which opens a conversation for them. On success its activity closes.
 */
public final class SubmitIssueDialog extends BaseFragment implements View.OnClickListener {

    /**
     * onActivityResult matches this request code, so results of other requests are ignored.
     */
    private static final int REQUEST_PICK_IMAGE = 102;

    /**
     * Set by onActivityResult; null means no picture is read.
     */
    Uri imageUri;
    /**
     * Sent as it is when no image was picked; otherwise it is overwritten before the request.
     */
    String encodedImage = "";
    View attachmentLayout;
    private View attachedImage;
    private ScoinEditText titleEdit;
    private ScoinEditText contentEdit;
    private ValidatorGroup validatorGroup;
    private final AttachmentCallback attachmentCallback = new ResetImageCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_submit_issue, container, false);
        titleEdit = (ScoinEditText) rootView.findViewById(R.id.edt_title);
        contentEdit = (ScoinEditText) rootView.findViewById(R.id.edt_content);
        attachmentLayout = rootView.findViewById(R.id.layout_attachment);
        attachedImage = rootView.findViewById(R.id.img_attachment);
        // One listener serves all four views, and onClick tells them apart by id.
        for (int id : new int[] {R.id.btn_close, R.id.btn_add_image, R.id.img_attachment, R.id.btn_send}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    protected void setupValidation() {
        validatorGroup = new ValidatorGroup();
        for (ScoinEditText field : new ScoinEditText[] {titleEdit, contentEdit}) {
            FieldValidator validator = new FieldValidator(field);
            validator.addRule(new RequiredValidator(context));
            validatorGroup.add(validator);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_send) {
            if (validatorGroup.validate()) {
                try {
                    if (imageUri != null) {
                        // The picture is read with bounds of 1024 by 1024 and encoded on the UI
                        // thread when send is pressed. NO_WRAP keeps the Base64 text on one line.
                        encodedImage = Base64.encodeToString(AssetReader.readScaledImage(context, imageUri, 1024, 1024),
                                Base64.NO_WRAP);
                    }
                    showProgress(getString(R.string.support_sending), false);
                    apiClient.submitIssue(tag, titleEdit.getText().toString(), contentEdit.getText().toString(),
                            encodedImage, sessionHelper.getUserId(), new SubmitIssueSuccessListener(this),
                            new SubmitIssueErrorListener(this));
                } catch (IOException e) {
                    // A failed image read is only printed. No progress shows and nothing is sent,
                    // so send can be pressed again.
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.btn_add_image) {
            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE offers images that can be opened as a
            // stream.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else if (id == R.id.img_attachment) {
            attachedImage.setVisibility(View.GONE);
            attachmentCallback.resetAttachment();
        } else if (id == R.id.btn_close) {
            // Close finishes the hosting activity, not just this fragment.
            context.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result without data, changes nothing, so an earlier pick stays.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            imageUri = data.getData();
            attachedImage.setVisibility(View.VISIBLE);
            attachmentLayout.setVisibility(View.GONE);
        }
    }
}
