/*
 * Single-method hook through which its implementer clears a support request's attached image.
 */
package unnamed;

/**
 * Told when the image attached to a support request is removed.
 */
interface AttachmentCallback {
    void resetAttachment();
}
