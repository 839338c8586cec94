/*
 * Account screen that shows the signed-in user's profile and avatar. It lets the user change the
 * avatar, password or secret question, open the transaction history, and link or unlink Google and
 * Facebook accounts. loadUserInfo fetches the profile and avatar; it runs from setupValidation, on
 * each SessionEvent and after a successful link or unlink. Facebook linking opens a session with
 * sessionCallback, then requestFacebookUser's /me request leads to MeRequestCallback and the
 * connect API. Google linking starts from an account picker dialog, and the two static factories
 * build the callbacks for the profile lookup that leads to GgConnectListener. An empty fbToken
 * makes every lifecycle method skip Facebook session handling.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.SecretQuestionActivity;
import com.valraren.gamesdk.UpdatePassActivity;
import com.valraren.gamesdk.widgets.CircularImageView;
import com.valraren.gamesdk.widgets.ScoinActionEditText;
import com.valraren.gamesdk.widgets.ScoinTextView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class UserInfoFragment extends BaseFragment implements
		View.OnClickListener, FieldClickListener {

	/**
	 * Accepted by onActivityResult alongside REQUEST_CAPTURE.
	 */
	private static int REQUEST_PICK = 102;

	/**
	 * Request code of the combined camera and gallery chooser started from onClick.
	 */
	private static int REQUEST_CAPTURE = 101;

	ScoinActionEditText passwordField;

	ScoinActionEditText transactionField;

	ScoinActionEditText googleField;

	ScoinActionEditText facebookField;

	ScoinActionEditText secretQuestionField;

	ScoinTextView questionLabel;

	ScoinTextView usernameText;

	/**
	 * Package-visible because the avatar load and error listeners set its image; it stays null
	 * until onCreateView.
	 */
	CircularImageView avatarView;

	private ImageButton backButton;

	private ImageButton closeButton;

	/**
	 * Assigned only in trackScreen and used to list Google accounts for the link and unlink
	 * dialogs.
	 */
	AccountManager accountManager;

	String userId;

	/**
	 * The secret question, password and Google actions do nothing while this is null.
	 */
	AccountUserInfo userInfo;

	/**
	 * Created in onCreateView and shared by openFacebookSession, the session restore and the
	 * onStart/onStop add and remove calls.
	 */
	Session.StatusCallback sessionCallback;

	/**
	 * Set from AssetReader.getSessionToken when a Facebook action is tapped.
	 */
	private String fbToken;

	/**
	 * Read permissions requested when a new Facebook session is opened.
	 */
	static final List<String> FB_PERMISSIONS = Arrays.asList("public_profile",
			"email");

	/**
	 * File Uri the camera apps are told to write to; onActivityResult uses it when the result
	 * looks like a camera shot.
	 */
	private Uri captureUri;

	/**
	 * Factory for the success callback of the Google profile lookup; the flag is passed on to
	 * connectGoogle.
	 */
	static Response.Listener newGgLoginListener(UserInfoFragment fragment,
			Boolean isRemove) {
		return new GgLoginListener(fragment, isRemove);
	}

	/**
	 * Opens or reopens the Facebook session so that the shared callback runs with the given
	 * link-or-unlink flag.
	 */
	private void openFacebookSession(Boolean isRemove) {
		// The flag is stored on the shared callback, so whichever open path runs below carries it.
		if (sessionCallback != null) {
			((SessionStatusCallback) sessionCallback).isRemove = isRemove;
		}

		Session session = Session.getActiveSession();
		// A missing or closed session is replaced by a fresh one that becomes the active session.
		if (session == null || session.isClosed()) {
			session = new Session(context);
			Session.setActiveSession(session);
		}

		// A session that is neither opened nor closed, such as one just created, is opened for
		// read with FB_PERMISSIONS. Otherwise openActiveSession is used, with login UI allowed by
		// the true argument.
		if (session != null && !session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this)
					.setPermissions(FB_PERMISSIONS)
					.setCallback(sessionCallback));
		} else {
			Session.openActiveSession(getActivity(), this, true,
					sessionCallback);
		}

	}

	// Loads the Facebook profile fields needed to link or unlink the account
	static void requestFacebookUser(UserInfoFragment fragment, Session session,
			boolean isRemove) {
		// The fields list includes email, gender and token_for_business, which MeRequestCallback
		// reads as raw properties.
		Bundle params = new Bundle();
		params.putString("fields",
				"id,email,first_name,gender,last_name,name,token_for_business");
		Request request = Request.newMeRequest(session,
				new MeRequestCallback(fragment, session, isRemove));
		request.setParameters(params);
		// The result arrives asynchronously in MeRequestCallback.onCompleted.
		request.executeAsync();
	}

	static Response.ErrorListener newGgLoginErrorListener(
			UserInfoFragment fragment) {
		return new GgLoginErrorListener(fragment);
	}

	/**
	 * Starts two requests: the profile call, handled by UserInfoListener and
	 * UserInfoLoadErrorListener, and a Volley image request for the avatar. It also stores the
	 * avatar URL on sessionHelper.
	 */
	final void loadUserInfo() {
		showProgress("", false);
		apiClient.getUserInfo(tag, sessionHelper.getAccessToken(),
				new UserInfoListener(this), new UserInfoLoadErrorListener(this));

		String avatarUrl = ScoinApiClient
				.getAvatarUrl(sessionHelper.getUserId());
		sessionHelper.setAvatar(avatarUrl);
		// Max width and height of 0 make Volley decode the bitmap without scaling it down.
		ImageRequest imageReq = new ImageRequest(avatarUrl,
				new AvatarLoadListener(this), 0, 0, null,
				new AvatarErrorListener(this));
		// The avatar URL depends only on the user id, so it stays the same after an upload;
		// caching would keep showing the old picture.
		imageReq.setShouldCache(false);
		RequestManager.getRequestQueue().add(imageReq);
	}

	@Override
	protected final void trackScreen() {
		// accountManager is assigned only here, so the Google actions in onFieldClick depend on
		// trackScreen having run first.
		accountManager = AccountManager.get(context);
		AnalyticsLogger.logEvent("USER_INFO");
	}

	@Override
	public final void onFieldClick(View view) {
		int id = view.getId();
		ScoinActionEditText editText = (ScoinActionEditText) view;
		// The field's current action icon picks the action; for example, on the Google field
		// ic_next links an account and ic_close_x unlinks one.
		int icon = editText.actionIcon;
		if (id == R.id.edt_secret_question) {
			if (userInfo != null) {
				if (icon == R.drawable.ic_pencil) {
					Intent intent = new Intent(context,
							SecretQuestionActivity.class);
					// update_type is 1 when the pencil icon shows and 0 when the next icon shows,
					// and the profile goes along in both cases.
					intent.putExtra("com.valraren.gamesdk.update_type", 1);
					intent.putExtra("com.valraren.gamesdk.user", userInfo);
					startActivity(intent);
				} else if (icon == R.drawable.ic_next) {
					Intent intent = new Intent(context,
							SecretQuestionActivity.class);
					intent.putExtra("com.valraren.gamesdk.user", userInfo);
					intent.putExtra("com.valraren.gamesdk.update_type", 0);
					startActivity(intent);
				}
			}
		} else if (id == R.id.edt_password) {
			if (userInfo != null) {
				Intent intent = new Intent(context, UpdatePassActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.edt_gg) {
			if (userInfo != null) {
				if (icon == R.drawable.ic_next) {
					// Shows the device's Google account names; GgPickConnectListener receives the
					// same array, so a picked index maps back to its Account.
					Account[] accounts = AssetReader.getGoogleAccounts(accountManager);
					String[] items = AssetReader.getAccountNames(accounts);

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context.getString(R.string.title_gg_dialog));
					builder.setItems(items, new GgPickConnectListener(this,
							accounts));
					builder.show();
				} else if (icon == R.drawable.ic_close_x) {
					// Unlinking is offered only while userInfo.connected is false; otherwise a
					// notice says the account cannot be removed.
					if (!userInfo.connected) {
						Account[] accounts = AssetReader
								.getGoogleAccounts(accountManager);
						String[] items = AssetReader.getAccountNames(accounts);

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(context.getString(R.string.title_gg_dialog));
						builder.setItems(items, new GgPickRemoveListener(this,
								accounts));
						builder.show();
					} else {
						DialogHelper.showMessage(context,
								context.getString(R.string.notice),
								context.getString(R.string.can_not_remove_gg_account),
								new DismissDialogListener(this));
					}
				}
			}
		} else if (id == R.id.edt_fb) {
			if (icon == R.drawable.ic_next) {
				try {
					// fbToken is read first because the lifecycle methods handle the Facebook
					// session only when it is non-empty; a failure in either call ends the tap
					// with no message.
					fbToken = AssetReader.getSessionToken(context);
					openFacebookSession(false);
				} catch (Exception ex) {
				}
			} else if (icon == R.drawable.ic_close_x) {
				// The same connected check as on the Google field decides between the unlink flow
				// and the notice.
				if (!userInfo.connected) {
					try {
						fbToken = AssetReader.getSessionToken(context);
						openFacebookSession(true);
					} catch (Exception ex) {
					}
				} else {
					DialogHelper.showMessage(context,
							context.getString(R.string.notice),
							context.getString(R.string.can_not_remove_fb_account),
							new DismissDialogListener(
									this));
				}
			}
		} else if (id == R.id.edt_transaction) {
			// Replaces this screen in R.id.container and adds the change to the back stack, so
			// Back returns to the profile; the argument bundle is empty.
			Fragment fragment = new TransactionHistoryFragment();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Bundle bundle = new Bundle();
			fragment.setArguments(bundle);
			ft.replace(R.id.container, fragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	@Override
	protected final void setupValidation() {
		loadUserInfo();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		// Facebook login results are forwarded to the active session before the avatar handling,
		// but only while fbToken is set.
		if (!TextUtils.isEmpty(fbToken)) {
			Session.getActiveSession().onActivityResult(getActivity(),
					requestCode, resultCode, imageReturnedIntent);
		}
		if (resultCode == Activity.RESULT_OK) {
			// Both codes take the same path, because one chooser offers camera and gallery under a
			// single request code.
			if (requestCode == REQUEST_CAPTURE || requestCode == REQUEST_PICK) {
				// With no intent, the result counts as a camera shot. With no action, an intent
				// without data counts as camera; otherwise only ACTION_IMAGE_CAPTURE does. For
				// example, a reply with data and no action is treated as a gallery pick, and its
				// Uri is used.
				boolean isCamera = true;
				if (imageReturnedIntent != null) {
					final String action = imageReturnedIntent.getAction();
					if (action == null) {
						isCamera = imageReturnedIntent.getData() == null;
					} else {
						isCamera = action
								.equals(MediaStore.ACTION_IMAGE_CAPTURE);
					}
				}
				Uri selectedImageUri = null;
				if (isCamera) {
					selectedImageUri = captureUri;
				} else {
					selectedImageUri = imageReturnedIntent == null ? null
							: imageReturnedIntent.getData();
				}
				if (selectedImageUri != null) {
					try {
						// The image is read with limits of 512 and 512; a null result skips the
						// upload and shows a short error toast.
						final byte[] data = AssetReader.readScaledImage(context,
								selectedImageUri, 512, 512);
						if (data != null) {
							// NO_WRAP keeps the Base64 string free of line breaks before it is
							// sent to changeAvatar.
							String info = Base64.encodeToString(
									AssetReader.readScaledImage(context,
											selectedImageUri,
											512,
											512), Base64.NO_WRAP);
							showProgress(context.getString(R.string.uploading),
									true);
							apiClient.changeAvatar(
									sessionHelper.getAccessToken(), info,
									new AvatarUploadListener(this),
									new AvatarUploadErrorListener(this));
						} else {
							Toast.makeText(
									context,
									"Có lỗi xảy ra. Vui lòng thử lại sau !",
									Toast.LENGTH_SHORT).show();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered here and unregistered in onDetach, so SessionEvents reach the fragment only
		// while it is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.avatar) {
			// Prepares an Avatar folder under AssetReader.rootDir and a new file name. captureUri
			// must be set before the chooser starts, so that onActivityResult can find the photo.
			File startDir = new File(AssetReader.rootDir + "Avatar"
					+ File.separator);
			startDir.mkdirs();
			String name = AssetReader.createFileName();
			File newFile = new File(startDir, name);
			captureUri = Uri.fromFile(newFile);
			List<Intent> cameraIntents = new ArrayList<Intent>();
			final Intent captureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			final PackageManager packageManager = context.getPackageManager();
			final List<ResolveInfo> listCam = packageManager
					.queryIntentActivities(captureIntent, 0);
			// Builds one explicit capture intent for each camera app, each told through
			// EXTRA_OUTPUT to write to captureUri.
			for (ResolveInfo res : listCam) {
				final String packageName = res.activityInfo.packageName;
				final Intent intent = new Intent(captureIntent);
				intent.setComponent(new ComponentName(
						res.activityInfo.packageName, res.activityInfo.name));
				intent.setPackage(packageName);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
				cameraIntents.add(intent);
			}
			final Intent galleryIntent = new Intent();
			galleryIntent.setType("image/*");
			galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			// The chooser wraps the gallery GET_CONTENT intent and adds the camera intents as
			// extra choices, all under REQUEST_CAPTURE.
			final Intent chooserIntent = Intent.createChooser(galleryIntent,
					"Select Source");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					cameraIntents.toArray(new Parcelable[] {}));
			startActivityForResult(chooserIntent, REQUEST_CAPTURE);
		} else if (id == R.id.btn_close) {
			getActivity().finish();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_user_info, container,
				false);
		questionLabel = (ScoinTextView) rootView
				.findViewById(R.id.tv_label_question);

		transactionField = (ScoinActionEditText) rootView
				.findViewById(R.id.edt_transaction);
		passwordField = (ScoinActionEditText) rootView
				.findViewById(R.id.edt_password);
		secretQuestionField = (ScoinActionEditText) rootView
				.findViewById(R.id.edt_secret_question);
		googleField = (ScoinActionEditText) rootView.findViewById(R.id.edt_gg);
		facebookField = (ScoinActionEditText) rootView
				.findViewById(R.id.edt_fb);
		backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
		closeButton = (ImageButton) rootView.findViewById(R.id.btn_close);
		// INVISIBLE hides the back button but keeps its space in the layout.
		backButton.setVisibility(View.INVISIBLE);
		usernameText = (ScoinTextView) rootView.findViewById(R.id.txt_username);
		avatarView = (CircularImageView) rootView.findViewById(R.id.avatar);

		closeButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);

		transactionField.setListener(this);
		passwordField.setListener(this);
		googleField.setListener(this);
		facebookField.setListener(this);
		secretQuestionField.setListener(this);
		// Each field is non-focusable but clickable, so it cannot be typed into and works as an
		// action row.
		transactionField.setFocusable(false);
		transactionField.setClickable(true);
		passwordField.setFocusable(false);
		passwordField.setClickable(true);
		googleField.setFocusable(false);
		googleField.setClickable(true);
		facebookField.setFocusable(false);
		facebookField.setClickable(true);
		secretQuestionField.setFocusable(false);
		secretQuestionField.setClickable(true);

		// Created before the restore below, which passes it to restoreSession and openForRead.
		sessionCallback = new SessionStatusCallback(this);
		// A restore is tried only when fbToken is set and no session is active yet.
		if (!TextUtils.isEmpty(fbToken)) {
			Session session = Session.getActiveSession();
			if (session == null) {
				if (savedInstanceState != null) {
					session = Session.restoreSession(getActivity(), null,
							sessionCallback, savedInstanceState);
				}
				if (session == null) {
					session = new Session(context);
				}
				Session.setActiveSession(session);
				// A session that loaded a cached token is opened for read at once, without asking
				// for permissions again.
				if (session.getState().equals(
						SessionState.CREATED_TOKEN_LOADED)) {
					session.openForRead(new Session.OpenRequest(this)
							.setCallback(sessionCallback));
				}
			}
		}
		return rootView;
	}

	@Override
	public final void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	/**
	 * Each SessionEvent reloads the profile on the main thread.
	 */
	public final void onEventMainThread(SessionEvent event) {
		loadUserInfo();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Saves the Facebook session into the bundle that restoreSession in onCreateView reads
		// back.
		if (!TextUtils.isEmpty(fbToken)) {
			Session session = Session.getActiveSession();
			Session.saveSession(session, outState);
		}

	}

	@Override
	public final void onStart() {
		super.onStart();
		// The shared callback is attached only between onStart and onStop, and only while fbToken
		// is set.
		if (!TextUtils.isEmpty(fbToken)) {
			Session.getActiveSession().addCallback(sessionCallback);
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (!TextUtils.isEmpty(fbToken)) {
			Session.getActiveSession().removeCallback(sessionCallback);
		}
	}

}
