/*
 * Shows the list of payment methods and opens the screen for the one chosen. setupValidation reads
 * the partner info, shows progress and requests the app config. ConfigResponseListener then fills
 * paymentOptions, icon and paymentMethods, or opens a single method directly. ConfigErrorListener
 * closes the activity on failure. A click on a list entry is matched by its label to one of the
 * open*Payment methods. Each of those methods copies the keys, icon and partner info into a Bundle
 * and swaps in the matching child fragment. Web payment is the exception: it requests a URL, which
 * WebTransactionResponseListener opens.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.valraren.gamesdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class PaymentFragment.
 * 
 */
public final class PaymentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{

	/** The close button. */
	private ImageButton	closeButton;
	
	/** The back button. */
	private ImageButton	backButton;
	
	/** The list view. */
	private ListView	listView;

	/** The adapter. */
	PaymentOptionAdapter	adapter;
	
	/** The payment config. */
	LoginConfig	paymentConfig;
	
	/**
	 * Replace fragment.
	 *
	 * @param fragment the fragment
	 */
	private void replaceFragment(Fragment fragment)
	{
		// A fade transition replaces the content of R.id.container. Adding the change to the back
		// stack lets Back return to this list.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.replace(R.id.container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Open sms payment.
	 */
	final void openSmsPayment()
	{
		// The SMS screen receives no option items, only the two API keys, the icon and the partner
		// info.
		Fragment fragment = new SmsPaymentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("com.valraren.gamesdk.pref.apikey", sessionHelper.getApiKey());
		bundle.putString("com.valraren.gamesdk.pref.sb_apikey", sessionHelper.getSbApiKey());
		bundle.putParcelable("icon", icon);
		bundle.putString("com.valraren.gamesdk.partner.info", partnerInfo);
		fragment.setArguments(bundle);
		replaceFragment(fragment);
	}

	/**
	 * Open card payment.
	 */
	final void openCardPayment()
	{
		Fragment fragment = new CardPaymentFragment();
		// The loop has no break, so if several PAYMENT_CARD options exist, the last one wins.
		// Callers reach this only when a PAYMENT_CARD option was found, either as the lone option
		// or as a menu entry built from one.
		PaymentOption cardSelection = null;
		Iterator iterator = paymentOptions.iterator();
		while (iterator.hasNext())
		{
			PaymentOption payment = (PaymentOption) iterator.next();
			if (TextUtils.equals(payment.code, "PAYMENT_CARD"))
			{
				cardSelection = payment;
			}
		}
		// Both the card items and the option's notice come from the chosen option.
		ArrayList cards = cardSelection.items;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.valraren.gamesdk.payment.card", cards);
		bundle.putString("com.valraren.gamesdk.pref.apikey", sessionHelper.getApiKey());
		bundle.putString("com.valraren.gamesdk.pref.sb_apikey", sessionHelper.getSbApiKey());
		bundle.putParcelable("icon", icon);
		bundle.putString("com.valraren.gamesdk.partner.info", partnerInfo);
		bundle.putString("com.valraren.gamesdk.payment.notice", cardSelection.notice);
		fragment.setArguments(bundle);
		replaceFragment(fragment);
	}

	/**
	 * Open banking payment.
	 */
	final void openBankingPayment()
	{
		Fragment fragment = new BankingPaymentFragment();		
		replaceFragment(fragment);
	}


	/**
	 * Open google play payment.
	 */
	final void openGooglePlayPayment()
	{		
		boolean hasGPS;
		// Play services must report SUCCESS before the Google Play screen opens. Any other status
		// shows a dialog and stops here.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (status != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(status))
			{
				// A recoverable status gets the library's own error dialog, with request code
				// 1001. Any other status gets the not-supported message.
				GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 1001).show();
			} else
			{
				DialogHelper.showMessage(context, context.getString(R.string.notify_device_not_support));
			}
			hasGPS = false;
		} else
		{
			hasGPS = true;
		}
		
		if (hasGPS) {
			PaymentOption googleSelection = null;
			// Like the card lookup, this keeps the last PAYMENT_GOOGLE_PLAY option found and
			// passes its googlePlayItems.
			for (PaymentOption payment : (List<PaymentOption>) paymentOptions)
			{
				if (TextUtils.equals(payment.code, "PAYMENT_GOOGLE_PLAY"))
				{
					googleSelection = payment;
				}
			}
			ArrayList gpItems = googleSelection.googlePlayItems;
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("com.valraren.gamesdk.payment.gp", gpItems);
			bundle.putString("com.valraren.gamesdk.pref.apikey", sessionHelper.getApiKey());
			bundle.putString("com.valraren.gamesdk.pref.sb_apikey", sessionHelper.getSbApiKey());
			bundle.putParcelable("icon", icon);
			bundle.putString("com.valraren.gamesdk.partner.info", partnerInfo);
			Fragment fragment = new GooglePlayPaymentFragment();
			fragment.setArguments(bundle);
			replaceFragment(fragment);
		}
	}
	
	
	/**
	 * Requests a web transaction; the listener opens the returned URL.
	 */
	final void openWebPayment()
	{
		// No fragment is swapped in here. The two listeners handle the async result, and only the
		// success listener has a visible effect.
		apiClient.getWebTransaction(tag, sessionHelper.getAccessToken(), partnerInfo, new WebTransactionResponseListener(this), new WebTransactionErrorListener(this));
	}
	
	/**
	 * Open scoin payment.
	 */
	final void openScoinPayment()
	{
		Bundle bundle = new Bundle();
		// The last PAYMENT_SCOIN option is used. Its items go to a BaseRequestFragment together
		// with the keys, icon and partner info.
		PaymentOption scoinSelection = null;
		for (PaymentOption payment: (List<PaymentOption>) paymentOptions)
		{
			if (TextUtils.equals(payment.code, "PAYMENT_SCOIN"))
			{
				scoinSelection = payment;
			}
		}
		ArrayList scoinItems = scoinSelection.items;
		bundle.putParcelableArrayList("com.valraren.gamesdk.payment.scoin", scoinItems);
		bundle.putString("com.valraren.gamesdk.pref.apikey", sessionHelper.getApiKey());
		bundle.putString("com.valraren.gamesdk.pref.sb_apikey", sessionHelper.getSbApiKey());
		bundle.putParcelable("icon", icon);
		Fragment fragment =  new BaseRequestFragment();
		bundle.putString("com.valraren.gamesdk.partner.info", partnerInfo);
		fragment.setArguments(bundle);
		replaceFragment(fragment);
	}
	
	
	/**
	 * Instantiates a new payment fragment.
	 */
	public PaymentFragment()
	{
	}

	/* (non-Javadoc)
	 * @see BaseFragment#setupValidation()
	 */
	@Override
	protected final void setupValidation()
	{
		// Partner info keeps its default of "" unless the arguments carry the partner-info key.
		if (getArguments() != null)
		{
			arguments = getArguments();
			if (arguments.containsKey("com.valraren.gamesdk.partner.info"))
			{
				partnerInfo = arguments.getString("com.valraren.gamesdk.partner.info");
			}
		}
		// resources is cached here because ConfigResponseListener and onItemClick read labels
		// through it.
		resources = context.getResources();
		showProgress("", false);
		// The progress dialog shown above is closed by whichever of the two listeners runs.
		apiClient.fetchAppConfig(new ConfigResponseListener(this), new ConfigErrorListener(this));
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view)
	{
		// Only the close button acts. The back button is hidden in onCreateView, and its clicks
		// fall through with no effect.
		if (view.getId() == R.id.btn_close)
		{
			getActivity().finish();
			return;
		}

	}

	protected final void onDataClear()
	{

	}

	/**
	 * This is set by ConfigResponseListener from the parsed config. The open*Payment methods
	 * search it by code.
	 */
	List paymentOptions;
	IconInfo icon;
	/**
	 * The empty default means the bundles always get a string under the partner-info key.
	 */
	private String partnerInfo = "";	
	Resources resources;
	private Bundle arguments;	
	/**
	 * ConfigResponseListener fills this list. onCreateView hands the same list object to the
	 * adapter.
	 */
	List paymentMethods = new ArrayList();
	
	
	/**
	 * Inflates the payment layout and sets up the list of payment methods.
	 * 
	 * @param inflater
	 *            the layout inflater
	 * @param container
	 *            the view group
	 * @param savedInstanceState
	 *            the saved state
	 * @return the view
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated with a null parent, so it is not attached by the inflater.
		rootView = inflater.inflate(R.layout.fragment_payment, null);
		listView = (ListView) rootView.findViewById(R.id.list_payment_method);
		backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
		closeButton = (ImageButton) rootView.findViewById(R.id.btn_close);
		backButton.setVisibility(View.INVISIBLE);
		logger = new DebugLogger(context);
		// The adapter is built over paymentMethods, which the config listener may fill before or
		// after this point.
		adapter = new PaymentOptionAdapter(context, paymentMethods);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// A blank header that cannot be selected takes position 0 (it has no entry to open).
		// getItemAtPosition accounts for the header when resolving entries.
		listView.addHeaderView(new View(context), null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return rootView;
	}


	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The header cannot be selected, so positions start at the first entry. For example, with
		// sms and card entries, position 2 resolves to card.
		IndexedLabel menuitem = (IndexedLabel) parent.getItemAtPosition(position);
		String name = menuitem.label;
		// Labels are compared case-insensitively with the same string resources
		// ConfigResponseListener used to build the entries. A label that matches none of them does
		// nothing.
		if (name.equalsIgnoreCase(resources.getString(R.string.payment_method_sms))) {
			openSmsPayment();
		} else if (name.equalsIgnoreCase(resources.getString(R.string.payment_method_card))) {
			openCardPayment();
		} else if (name.equalsIgnoreCase(resources.getString(R.string.payment_method_bank))) {
			openBankingPayment();
		} else if (name.equalsIgnoreCase(resources.getString(R.string.payment_method_gp))) {
			openGooglePlayPayment();
		} else if (name.equalsIgnoreCase(resources.getString(R.string.payment_method_scoin))) {
			openScoinPayment();
		} else if (name.equalsIgnoreCase(resources.getString(R.string.payment_method_web))) {
			openWebPayment();
		}
	}
	
}
