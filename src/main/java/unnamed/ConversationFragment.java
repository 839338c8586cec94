/*
 * Shows one support conversation as a refreshable message list and lets the user send a text
 * message with an optional image. onCreateView reads the conversation id, wires the buttons and
 * swipe layout, and starts the first load. ConversationLoadListener turns the response into list
 * items, ConversationRefreshListener reloads on swipe, and SendChatSuccessListener reloads after a
 * send and clears the draft. Those listeners read and write this fragment's package-private fields
 * directly, so the fields are shared state. setupValidation builds the validator that the send
 * branch of onClick needs, and it also requests user info to fill the phone line.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinEditText;
import com.valraren.gamesdk.widgets.ScoinSwipeRefreshLayout;
import com.valraren.gamesdk.widgets.ScoinTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ConversationFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Id of the conversation shown. It is used for the first load, every refresh, every reload
     * after a send, and as the target of sendChat.
     */
    int conversationId;
    private Bundle arguments;
    private LinearLayout header;
    private ImageButton backButton;
    private ImageButton sendButton;
    private ImageButton addImageButton;
    ScoinEditText messageEdit;
    /**
     * Image chosen in the picker, set by onActivityResult. Null means the next send carries no
     * image.
     */
    Uri imageUri;
    /**
     * Base64 text of the picked image that is sent with the chat. It stays "" when no image is
     * picked and keeps its last value until a successful send resets it.
     */
    String encodedImage = "";
    private View emptyView;
    ScoinTextView titleText;
    ScoinTextView supportNameText;
    ScoinTextView phoneText;
    ScoinSwipeRefreshLayout swipeLayout;
    ListView listView;
    ProgressBarCircularIndeterminate progressBar;
    ListItemAdapter adapter;
    /**
     * Parsed InboxMessage list from the latest successful load, replaced by each new one.
     */
    List conversations;
    /**
     * Adapter items rebuilt from conversations on each load; this same list object is cleared and
     * refilled rather than replaced.
     */
    List messages = new ArrayList();
    /**
     * Request codes that tell the two picker flows apart in onActivityResult: 101 for the
     * pre-KitKat chooser and 102 for the document picker.
     */
    private static int requestPickImage = 101;
    private static int requestOpenDocument = 102;
    private ValidatorGroup validatorGroup;

    /**
     * The conversationId stored under "pos" is used for both getConversation and
     * sendChat.
     */
    public static ConversationFragment newInstance(int conversationId)
    {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putInt("pos", conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void trackScreen()
    {

    }

    /**
     * Starts an asynchronous fetch of conversation id for the current user and returns at once.
     * The outcome arrives in ConversationLoadListener or ConversationLoadErrorListener.
     */
    final void loadConversations(int id)
    {
        apiClient.getConversation(tag, id, sessionHelper.getUserId(), new ConversationLoadListener(this), new ConversationLoadErrorListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_conversation, container, false);
        header = (LinearLayout) rootView.findViewById(R.id.lv_header);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        sendButton = (ImageButton) rootView.findViewById(R.id.btn_send);
        addImageButton = (ImageButton) rootView.findViewById(R.id.btn_add_image);
        messageEdit = (ScoinEditText) rootView.findViewById(R.id.edt_message);
        backButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.lv_notification);
        titleText = (ScoinTextView) header.findViewById(R.id.tv_title_support);
        supportNameText = (ScoinTextView) header.findViewById(R.id.tv_username_support);
        phoneText = (ScoinTextView) header.findViewById(R.id.tv_username_phone);
        progressBar = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.loading);
        emptyView = rootView.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
        swipeLayout = (ScoinSwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);
        swipeLayout.setOnRefreshListener(new ConversationRefreshListener(this));
        swipeLayout.setListView(listView);
        // Without a "pos" argument, conversationId stays 0 and conversation 0 is requested.
        if (getArguments() != null)
        {
            arguments = getArguments();
            if (arguments.containsKey("pos"))
                conversationId = arguments.getInt("pos");
        }
        loadConversations(conversationId);
        return rootView;
    }

    @Override
    public final void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.btn_send)
        {
            // validatorGroup comes from setupValidation, which must have run before this click.
            // The message field must be non-empty to pass.
            if (validatorGroup.validate())
            {
                try
                {
                    if (imageUri != null)
                    {
                        byte[] bytes = AssetReader.readScaledImage(context, imageUri, 1024, 1024);
                        // NO_WRAP keeps the Base64 output on one line with no newline characters
                        // inside the request field.
                        encodedImage = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    }
                    // SendChatErrorListener only reports a failure, so the typed text and image
                    // survive for a retry.
                    apiClient.sendChat(tag, conversationId, messageEdit.getText().toString(), encodedImage, sessionHelper.getUserId(), new SendChatSuccessListener(this), new SendChatErrorListener(this));
                }
                catch (IOException e)
                {
                    // If reading the image throws, the trace is printed and no chat is sent, so
                    // the draft stays as it was.
                    e.printStackTrace();
                }
            }
        }
        else if (id == R.id.btn_add_image)
        {
            // Below KitKat the ACTION_GET_CONTENT chooser is used. From KitKat on,
            // ACTION_OPEN_DOCUMENT is used so that onActivityResult can keep a persistable grant
            // on the picked document.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // This is started from the activity, so the result reaches the activity's
                // onActivityResult with this code. This fragment's onActivityResult sees it only
                // if the activity passes it on.
                getActivity().startActivityForResult(Intent.createChooser(intent, "Select Source"), requestPickImage);
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                getActivity().startActivityForResult(intent, requestOpenDocument);
            }
        }
        else if (id == R.id.btn_back)
            getActivity().finish();
    }

    @Override
    protected final void setupValidation()
    {
        validatorGroup = new ValidatorGroup();
        FieldValidator messageValidator = new FieldValidator(messageEdit);
        messageValidator.addRule(new RequiredValidator(context));
        validatorGroup.add(messageValidator);
        // User info is fetched here so that UserInfoSuccessListener can fill phoneText and store
        // the email and phone in the session.
        apiClient.getUserInfo(tag, sessionHelper.getAccessToken(), new UserInfoSuccessListener(this), new UserInfoErrorListener(this));
    }

    @Override
    @SuppressLint("NewApi")
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled pick or a null intent leaves imageUri as it was.
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            if (requestCode == requestPickImage)
                imageUri = data.getData();
            else if (requestCode == requestOpenDocument)
            {
                imageUri = data.getData();
                // Keeps only the read and write grant bits present on the result intent; those are
                // the modes passed on so that access to the document lasts across restarts.
                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.getContentResolver().takePersistableUriPermission(imageUri, takeFlags);
            }
        }
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
}
