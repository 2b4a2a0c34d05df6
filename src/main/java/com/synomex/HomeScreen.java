/*
 * Shows the app's home screen: a grid of pose thumbnails, an info button, a Facebook login button
 * and in-app billing hooks. Tapping a thumbnail opens AnimationPopUp with the pose name and index,
 * and the singleTab flag lets only one such tap through until onResume resets it. Facebook sharing
 * runs through pendingAction: postStatusUpdate records the wanted action when it cannot post yet,
 * and the user-info callback and onActivityResult later drive handlePendingAction, which posts the
 * app icon with a fixed message to me/photos. Billing callbacks from BillingController are
 * forwarded to this activity's public methods, and their states are written to the default shared
 * preferences.
 */
package com.synomex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.synomex.utils.Constants;
import com.synomex.utils.UtilsMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

/**
 * The activity is its own click listener, but onClick only reacts to the info button; grid cells
 * get their own listeners from the adapter.
 */
public class HomeScreen extends Activity implements View.OnClickListener{
	// //-----for showing the pose grid-----//
	GridView mGridView;
	Intent intent;
	Button mButtonInfo;
	ImageButton mImageButton;
	/**
	 * Guards against double taps on the grid. It is set false when a pose is opened and back to
	 * true in onResume, so a second tap before the popup covers this screen starts nothing.
	 */
	boolean singleTab = true;
	SharedPreferences mSharedPreferences;
	// //------for facebook share---------//
	Request mRequest;
	/**
	 * Message text attached to the photo that postStatusUpdate posts.
	 */
	String fbMsg="Synomex is a one-of-a-kind app that allows you to send emoticon images consisting of multiple different animated/moving stick figure sex positions.\nPLEASE CHECK OUT FOR THE MORE DETAILS:\nhttps://play.google.com/store/apps/details?id=com.synomex&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5zZXh0ZXIiXQ..";

	/**
	 * The single publish permission that isSubsetOf checks against the session and that is
	 * requested when it is missing.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private LoginButton mLoginBtn;
	/**
	 * Set by the login button's user-info callback; postStatusUpdate posts only while this is
	 * non-null.
	 */
	private GraphUser user;

	/**
	 * Records which Facebook action is waiting for login or permissions; handlePendingAction
	 * treats every value other than NONE alike.
	 */
	private enum PendingAction {
	    NONE, 
	    POST_PHOTO, 
	    POST_STATUS_UPDATE
	}
	private PendingAction pendingAction = PendingAction.NONE;
	
		String msgBack="Are you sure you want to exit from the SYNOMEX?";

		@Override
		public void onPause() 
		{
			super.onPause();
			// Paired with MobclickAgent.onResume in onResume so the analytics agent sees each
			// visit to this screen.
			MobclickAgent.onPause(this); 
		}
		
		@Override
		public void onBackPressed() 
		{
			// Back does not finish this activity; it asks for confirmation first.
			OkCancleAlertDialog(HomeScreen.this,"SYNOMEX", msgBack);
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		init(); // initialise the views
        // File.delete() only removes an empty directory, so the GIFs left inside .SYNOMEX go first.
        String filepathStore = Environment.getExternalStorageDirectory().getPath()+"/.SYNOMEX/";
        File mFile = new File(filepathStore);
        if(mFile.exists())
        {
            UtilsMethod.deleteFiles(mFile.listFiles());
            mFile.delete();
        }
		// Only mAdapterRegular is attached to the grid here.
		mGridView.setAdapter(mAdapterRegular);
		
		
//-------for fb share----------//
		mLoginBtn.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback()
		{
			@Override
			public void onUserInfoFetched(GraphUser user)
			{
				HomeScreen.this.user = user;
				handlePendingAction();
			}
		});
		
		
		///****inapp billing*****///
		mBillingObserver = new AbstractBillingObserver(this) {
			@Override
			public void onBillingChecked(boolean supported) {
				HomeScreen.this.onBillingChecked(supported);
			}

			@Override
			public void onSubscriptionChecked(boolean supported) {
				HomeScreen.this.onSubscriptionChecked(supported);
			}

			@Override
			public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {

				HomeScreen.this.onPurchaseStateChanged(itemId, state);
				Log.i("response", "" + state.toString());
				saveStringSharedPreference("STATE", "" + state.toString());
			}

			@Override
			public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
				HomeScreen.this.onRequestPurchaseResponse(itemId, response);
				Log.i("response", "" + response.toString());
				saveStringSharedPreference("RESPONSE", "" + response.toString());
			}
		};

		// Registered here and unregistered in onDestroy; the two checks report back through
		// onBillingChecked and onSubscriptionChecked.
		BillingController.registerObserver(mBillingObserver);
		BillingController.checkBillingSupported(this);
		BillingController.checkSubscriptionSupported(this);

		updateOwnedItems();
		
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); 
		super.onResume();
		singleTab = true;
        // The .SYNOMEX folder is emptied and removed on every return to this screen, not only on
        // first creation.
        String filepathStore = Environment.getExternalStorageDirectory().getPath()+"/.SYNOMEX/";
        File mFile = new File(filepathStore);
        if(mFile.exists())
        {
            UtilsMethod.deleteFiles(mFile.listFiles());
            mFile.delete();
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_info:
			mIntent(Info.class);
			break;
		default:
			break;
		}
	}

	// //----------------------initialise views----------------------------//
	private void init() {
		mLoginBtn = (LoginButton) this.findViewById(R.id.home_facebook_share_btn);
		mLoginBtn.setBackgroundResource(R.drawable.fb);
		mLoginBtn.setTextColor(Color.TRANSPARENT);
		
		mButtonInfo = (Button) findViewById(R.id.button_info);
		mButtonInfo.setOnClickListener(this);
		
		mGridView = (GridView) findViewById(R.id.gridView_images);
	}

	// //---------------------intent-----------------------------//
	private void mIntent(Class mClass) {
		intent = new Intent(this, mClass);
		startActivity(intent);
	}
	

	// //------------------------facebook share------------------------------//
	 private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	 
	/**
	 * pendingAction is cleared before posting so that postStatusUpdate can set it again if the
	 * post cannot be made yet. Whatever action was pending, the status update is what gets posted;
	 * with none pending, such as when the user is fetched for a cached session, nothing is.
	 */
	private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        // postStatusUpdate() may re-set pendingAction if it is still pending.
        pendingAction = PendingAction.NONE;
        if (previouslyPendingAction != PendingAction.NONE)
            postStatusUpdate();
    }

    private void postPhoto() {
        if (hasPublishPermission()) {
            Bitmap image = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
            Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), image, new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    showPublishResult(getString(R.string.photo_post), response.getGraphObject(), response.getError());
                }
            });
            request.executeAsync();
			Bundle params = new Bundle(1);
            params.putParcelable("picture", image);
        } else {
            pendingAction = PendingAction.POST_PHOTO;
        }
    }

    /**
     * Returns true when every element of subset is in superset, so an empty subset yields true.
     * Example: ["publish_actions"] against a session list of ["basic_info"] returns false at the
     * first element.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Posts only when a user has been fetched and a session exists; otherwise it records
     * POST_STATUS_UPDATE so that the next user fetch retries the post.
     */
    private void postStatusUpdate() 
    {
        if (user != null && hasPublishPermission()) 
        {
        	try
            {
	        	// If the session lacks publish_actions, it requests the permission and returns
	        	// without posting; the post happens on a later retry. An exception here is
	        	// printed, and the post then goes ahead.
	        	List<String> permissions = Session.getActiveSession().getPermissions();
	            if (!isSubsetOf(PERMISSIONS, permissions)) 
	            {
	            	 Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS);
	            	 Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
	                return;
	            }
            } catch(Exception e)
            {
            	e.printStackTrace();
            }

            // Sends app_icon together with fbMsg as a POST to me/photos; the callback shows the
            // outcome in a dialog.
            Bitmap image = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon);
            Bundle params = new Bundle(1);
            params.putParcelable("picture", image);
            params.putString("message",fbMsg);

            Request request = new Request(Session.getActiveSession(),
                    "me/photos", params, HttpMethod.POST,
                    new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            showPublishResult("!!!!",response.getGraphObject(),response.getError());
                        }
                    });

            request.executeAsync();
        } else 
        {
            pendingAction = PendingAction.POST_STATUS_UPDATE;
        }
    }

    /**
     * Reports only whether an active session exists; the permission list itself is compared in
     * postStatusUpdate.
     */
    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        Log.e("dgdhg", "Session valid");
        return session != null;
    }
    
    /**
     * The dialog's text comes from the error's message when there is an error, and from the
     * successfully_posted_post string when there is none.
     */
    private void showPublishResult(String message, GraphObject result, FacebookRequestError error) {
        String title = null;
        String alertMessage = null;
        if (error == null) {
            title = "Success";
            result.cast(GraphObjectWithId.class).getId();
            alertMessage = getString(R.string.successfully_posted_post);
        } else {
            title = "Error";
            alertMessage = error.getErrorMessage();
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(alertMessage)
                .setPositiveButton("ok", null)
                .show();
    }
    
 // ---------------------------Facebook Part---------------------------------------
    private interface GraphObjectWithId extends GraphObject 
    {
        /**
         * Typed view used through GraphObject.cast to read the posted object's id.
         */
        String getId();
    }
 
    private void onClickPostStatusUpdate() 
    {
    	 performPublish(PendingAction.POST_STATUS_UPDATE);
    }
    /**
     * With no active session nothing happens, and pendingAction keeps its old value. With a
     * session it stores the action and then goes on to handlePendingAction.
     */
    private void performPublish(PendingAction action) 
    {
        Session session = Session.getActiveSession();
        if (session != null) 
        {
            pendingAction = action;
            if (hasPublishPermission()) 
            {
                // We can do the action right away.
                handlePendingAction();
                return;
            } 
            else 
            {
                // We need to get new permissions, then complete the action when we get called back.
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
                return;
            }
        }

    }
    
    /**
     * Every result is passed to the active Facebook session first so that login and permission
     * dialogs can complete. After any RESULT_OK, whatever the request code, the status post is
     * attempted again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        Log.i("dta",""+data);
        if (resultCode == RESULT_OK) 
        {
        	onClickPostStatusUpdate();
		}
    }

	/**
	 * Yes launches the launcher's home screen as a new task, which leaves this activity in place
	 * rather than finishing it; No only dismisses the dialog. Exceptions while building the dialog
	 * are printed and swallowed.
	 */
	public void OkCancleAlertDialog(Context appContext, String title, String msg) {
		try {
			new AlertDialog.Builder(appContext)
					.setTitle(title)
					.setIcon(appContext.getResources().getDrawable(R.drawable.app_icon_dialog))
					.setMessage(msg)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    
    /**
     * Grid adapter over Constants.imageIndex; each cell's thumbnail is the raw resource named
     * pose_<entry>_thumb.
     */
    private BaseAdapter mAdapterRegular = new BaseAdapter() {

		@Override
		public int getCount() {
			return Constants.imageIndex.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call; convertView is not reused.
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.imageview_inflator, null);		
			String index = Constants.imageIndex[position];
			// For example, an entry of "12" looks up the resource pose_12_thumb.
			int id = UtilsMethod.getResId("pose_" + index + "_thumb", R.raw.class);
			final ImageView mImageView = (ImageView) retval.findViewById(R.id.imageview_image);
			mImageView.setBackgroundResource(id);

			retval.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// POSE_NAME is pose_ plus the entry, and POSE_INDEX is the grid position as
					// text; position 4 holding entry "5" sends pose_5 and "4".
					if(singleTab)
					{
						singleTab = false;
						Intent mmIntent=new Intent(HomeScreen.this,AnimationPopUp.class);
						String index = Constants.imageIndex[position];
						mmIntent.putExtra("POSE_NAME", "pose_" + index);
						mmIntent.putExtra("POSE_INDEX", ""+position);
						startActivity(mmIntent);
					}
				}
			});	

			return retval;
		}
	};
	
    /**
     * Builds the same cells and click behaviour as mAdapterRegular.
     */
    private BaseAdapter mAdapterLebisan = new BaseAdapter() {

		@Override
		public int getCount() {
			return Constants.imageIndex.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.imageview_inflator, null);		
			String index = Constants.imageIndex[position];
			int id = UtilsMethod.getResId("pose_" + index + "_thumb", R.raw.class);
			final ImageView mImageView = (ImageView) retval.findViewById(R.id.imageview_image);
			mImageView.setBackgroundResource(id);

			retval.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(singleTab)
					{
						singleTab = false;
						Intent mmIntent=new Intent(HomeScreen.this,AnimationPopUp.class);
						String index = Constants.imageIndex[position];
						mmIntent.putExtra("POSE_NAME", "pose_" + index);
						mmIntent.putExtra("POSE_INDEX", ""+position);
						startActivity(mmIntent);
					}

				}
			});	

			return retval;
		}
	};

	///************in app billing***************//
	private AbstractBillingObserver mBillingObserver;

	@Override
	protected void onDestroy() {
		BillingController.unregisterObserver(mBillingObserver);
		super.onDestroy();
	}

	/**
	 * Asks BillingController to restore only while the observer reports that transactions have not
	 * been restored yet.
	 */
	private void restoreTransactions() {
		if (!mBillingObserver.isTransactionsRestored())
			BillingController.restoreTransactions(this);
	}

	/**
	 * When billing is supported, past transactions are restored; otherwise the dialog with id
	 * DIALOG_BILLING_NOT_SUPPORTED_ID is shown.
	 */
	public void onBillingChecked(boolean supported) {
		if (supported)
			restoreTransactions();
		else
			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
	}

	public void onSubscriptionChecked(boolean supported) {
	}

	/**
	 * Any change in purchase state re-reads the stored transactions.
	 */
	public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
		updateOwnedItems();
	}
	String strPurchased="android.test.purchased";
	
	/**
	 * Collects the productId of each stored transaction whose state is PURCHASED.
	 */
	private void updateOwnedItems() {
		final List<Transaction> transactions = BillingController.getTransactions(this);
		final ArrayList<String> ownedItems = new ArrayList<String>();
		for (Transaction t : transactions)
			if (t.purchaseState == Transaction.PurchaseState.PURCHASED)
				ownedItems.add(t.productId);
	}
	
	public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
	}
	
	/**
	 * Writes with commit, which is synchronous, into the default shared preferences, replacing any
	 * earlier value under the key.
	 */
	public void saveStringSharedPreference(String key, String value) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

}
