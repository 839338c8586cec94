/*
 * Clears SubmitIssueDialog's chosen image and its Base64 data so the next submission carries none,
 * and shows the attachment area again.
 */
package unnamed;

import android.view.View;

final class ResetImageCallback implements AttachmentCallback
{
    private SubmitIssueDialog owner;

    ResetImageCallback(SubmitIssueDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void resetAttachment()
    {
        owner.imageUri = null;
        owner.encodedImage = "";
        owner.attachmentLayout.setVisibility(View.VISIBLE);
    }
}
