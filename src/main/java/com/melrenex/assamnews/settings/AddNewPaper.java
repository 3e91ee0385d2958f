/*
 * A form where the user adds a newspaper by name and link. On Save, the input is validated, stored
 * as a favorites row through SCParentHelper and, when a network is available, sent to the server
 * along with the stored location name. The server send runs through an AsyncTask that only
 * enqueues a Retrofit call. After a successful save, the fragment replaces itself with the
 * headline screen. Clear resets both fields, while Cancel and onBackPressed go straight to the
 * headline screen. In onCreateView, ButterKnife must bind before Initialize, because Initialize
 * uses the bound scroll view.
 */
package com.melrenex.assamnews.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.melrenex.assamnews.CHeadlineNewsFragment;
import com.melrenex.assamnews.R;
import com.melrenex.assamnews.ads.LoadAdvertisement;
import com.melrenex.assamnews.assets.AssetsObject;
import com.melrenex.assamnews.database.SCParentHelper;
import com.melrenex.assamnews.network.ApiService;
import com.melrenex.assamnews.network.RetrofitFactory;
import com.melrenex.assamnews.utils.Utility;

import java.io.IOException;
import java.net.URL;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewPaper extends LoadAdvertisement {
    /**
     * Assigned by ButterKnife.bind in onCreateView and null before that.
     */
    @BindView(R.id.ScrollView)
    public ScrollView mScrollView;

	public Context context = null;
    public SCParentHelper persistData = null;
    /**
     * Reset at the start of every save attempt and non-null only when validation passed. It lets
     * the save listener and SaveLinkToServerDB tell a validation failure from a failed local
     * write.
     */
    public Bundle paperBundle = null;

	public Button buttonSave = null;
	public Button buttonCancel = null;
	public Button buttonClear = null;
	
	
	public TextView textViewPaperName = null;
	public TextView textViewPaperLink = null;
	
	public EditText editTextNewsPaperName = null;
	public EditText editTextPaperLink = null;

	public TextView textViewNewsPaperExample = null;
	public TextView textViewNewsPaperExampleName = null;
	public TextView textViewNewsPaperExampleLink = null;
	public TextView textViewNewsPaperNotes = null;
	public TextView textViewAddNewsPaper = null;

    /**
     * Trimmed input from the latest save attempt, read again by SaveLinkToServerDB and the
     * analytics call.
     */
    public String paperName = null;
    public String paperLink = null;

	/**
	 * Returns false so the scroll view still gets the touch; the listener only closes the
	 * keyboard.
	 */
	public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Utility.hideKeyBoard(getActivity());
			return false;
		}
	};
	
	
	/**
	 * Saves the entered newspaper locally and, when online, on the server.
	 */
	public View.OnClickListener saveButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
        	Utility.hideKeyBoard(getActivity());
        	
        	// Returns -1 both when validation fails and when the local write fails. Validation
        	// failures already showed their own message and leave paperBundle null.
        	long rowId = SaveNewsPaperLink();
        	
        	if(rowId != -1) {
        		Snackbar.make(getView(), getResources().getString(R.string.add_news_paper_name_saved_to_db_success), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();

                Toast.makeText(getActivity(), getResources().getString(R.string.add_news_paper_name_saved_to_db_success), Toast.LENGTH_SHORT).show();

                // do the same in the backend
                if(isNetworkAvailable()) {
                    // SaveLinkToServerDB checks the network again and also sends the analytics
                    // event, so a save made offline records no event.
                    SaveLinkToServerDB();
                }

                // after the links for newspapers has been saved the page should go back to main screen
        		goToMainScreen();
        	} else if(paperBundle != null) {
            	// clear the url because the rowid contents was not valid
            	ClearNewsPaperLink();
        		// show error message
            	Snackbar.make(getView(), getResources().getString(R.string.add_news_paper_name_saved_to_db_fail), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        	}
		}
	};

	public View.OnClickListener cancelButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			Utility.hideKeyBoard(getActivity());
			// go to main screen
			CancelNewsPaperLink();
		}
	};
	
	public View.OnClickListener clearButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			Utility.hideKeyBoard(getActivity());

			// clear the text of the newspaper name and url fields
			ClearNewsPaperLink();
		}
	};

    /**
     * Takes one JSON string and turns it into a "country=name=link" body for
     * saveUserAddedFavorites. Its lifecycle overrides only call super.
     */
    public class SaveAppsAsyncTake extends AsyncTask<String, Long, String> {
        public URL serverUrl = null;

        /**
         * Private, but AddNewPaper can still construct it because it is a nested class.
         */
        private SaveAppsAsyncTake() {}

        @Override
        public void onProgressUpdate(Long... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                String serverURL = "";
                // params[0] is the JSON built in SaveLinkToServerDB. If any key read below is
                // missing, getString throws a JSONException, which is caught below, and nothing is
                // sent.
                JSONObject linksJsonObject = new JSONObject(params[0]);

                // get the URL to access.
                serverURL = linksJsonObject.getString("SERVER_URL");
                // remove url before building the payload
                linksJsonObject.remove("SERVER_URL");

                String paperData = linksJsonObject.getString("COUNTRY_NAME") + "=" +
                        linksJsonObject.getString("PAPER_NAME") + "=" +
                        linksJsonObject.getString("PAPER_LINK");

                ApiService apiService = RetrofitFactory.createService("https://www.newsapp.example/");
                // enqueue returns at once and the callback arrives later, so doInBackground ends
                // before the server replies.
                apiService.saveUserAddedFavorites(paperData).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The reply text is read, but nothing depends on it, and onFailure does
                        // nothing, so the local save stands whatever the server returns.
                        if (response.body() != null) {
                            String responseString = null;

                            try {
                                responseString = response.body().string();
                                responseString.length();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
            } catch(JSONException je) {
                je.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }

            // The result is not tied to the server call; onPostExecute gets this empty string
            // right after the request is queued.
            return "";
        }




        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
	 * Initialize all the variables of this class here
	 */
	private void Initialize(View rootview) {
		// Called from onCreateView after ButterKnife.bind, so mScrollView is already set when its
		// listener is attached below.
		context = getActivity();
		
		persistData = new SCParentHelper(context);
		// get button objects and set onclick listener
		
		buttonSave = rootview.findViewById(R.id.buttonSave);
		buttonCancel = rootview.findViewById(R.id.buttonCancel);
		buttonClear = rootview.findViewById(R.id.buttonClear);
		
		// The listeners are fields created with the fragment object, so they already exist when
		// the views are found.
		buttonSave.setOnClickListener(saveButtonListener);
		buttonCancel.setOnClickListener(cancelButtonListener);
		buttonClear.setOnClickListener(clearButtonListener);

        mScrollView.setOnTouchListener(onTouchListener);

		textViewAddNewsPaper = rootview.findViewById(R.id.textViewAddNewsPaper);
		textViewPaperName = rootview.findViewById(R.id.textViewPaperName);
		textViewPaperLink = rootview.findViewById(R.id.textViewPaperLink);
		
		editTextNewsPaperName = rootview.findViewById(R.id.editTextNewsPaperName);
		editTextPaperLink = rootview.findViewById(R.id.editTextPaperLink);
		
		textViewNewsPaperExample = rootview.findViewById(R.id.textViewNewsPaperExample);
		textViewNewsPaperExampleName = rootview.findViewById(R.id.textViewNewsPaperExampleName);
		textViewNewsPaperExampleLink = rootview.findViewById(R.id.textViewNewsPaperExampleLink);
		textViewNewsPaperNotes = rootview.findViewById(R.id.textViewNewsPaperNotes);
	}


    private void SaveLinkToServerDB() {
        // save files to the server database
        if(paperBundle != null) {
            JSONObject linksJsonObject = null;
            
            String countryName = persistData.getLocationName();
            // get data from preferences and send to the backend
            try {
                linksJsonObject = new JSONObject();
                // add country name
                linksJsonObject.put("COUNTRY_NAME", countryName);
                // add paper name
                linksJsonObject.put("PAPER_NAME", paperName);
                // add paper link
                linksJsonObject.put("PAPER_LINK", paperLink);
                // add server URL
                linksJsonObject.put("SERVER_URL", "https://www.newsapp.example/ln/add_favorites.php");

                // The save listener has already checked the network; this second check guards
                // direct calls to the method.
                if(isNetworkAvailable()) {
                    // use async task to save the values to the server db
                    new SaveAppsAsyncTake().execute(linksJsonObject.toString());
                }

                // Runs only when the JSON was built without error, and it reports the exact name
                // and link that were saved.
                trackNewPaperScreen(paperName, paperLink);

            } catch(JSONException je) {
                je.printStackTrace();
            }
        }
    }
	
	/*
	 * Validates the input and saves the newspaper into the favorites; returns -1 on failure
	 */
	private long SaveNewsPaperLink() {
		// get the values and save to database
		long rowid = -1;
		// Cleared first, so a failed validation leaves it null; the save listener then skips its
		// database-failure message.
		paperBundle = null;
		paperName = editTextNewsPaperName.getText().toString().trim();
		paperLink = editTextPaperLink.getText().toString().trim();

        // Each rule shows its own Snackbar and leaves rowid at -1.
        if((paperName == null) || (paperName.length() == 0)) {
            Snackbar.make(getView(), getResources().getString(R.string.add_news_paper_name_validation_message), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else if((paperLink == null) || (paperLink.length() == 0) ||
                (paperLink.equalsIgnoreCase(getResources().getString(R.string.paper_link_url)))) {
            // A link that equals the placeholder text, ignoring case, counts as empty.
            // ClearNewsPaperLink puts that same placeholder into the field.
            Snackbar.make(getView(), getResources().getString(R.string.add_news_paper_link_validation_message), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {
            paperBundle = new Bundle();
            // No row id is supplied, and uid is a random number from genRandomNumber. Caption,
            // source and category are fixed resource strings, so only name and link come from the
            // user.
            paperBundle.putString("config_row_id", null);
            paperBundle.putString("uid", Integer.toString(persistData.genRandomNumber()));
            paperBundle.putString("name", paperName);
            paperBundle.putString("link", paperLink);
            paperBundle.putString("caption", getResources().getString(R.string.add_news_paper_name_custom_paper_caption));
            paperBundle.putString("news_source", getResources().getString(R.string.web_news));
            paperBundle.putString("category", getResources().getString(R.string.app_name));
            // The return value is passed through unchanged, and the save listener treats -1 as a
            // failed write.
            rowid = persistData.WriteNewsPaperDetailsIntoFavorites(paperBundle);
        }

        return rowid;
	}
	
	/*
	 * On click cancel button go to main screen
	 */
	private void CancelNewsPaperLink() {
		goToMainScreen();
	}
	
	private void ClearNewsPaperLink() {
		// clear the newspaper name and the link
		editTextNewsPaperName.setText("");
		// The link field is reset to the placeholder rather than left empty; validation rejects
		// both.
		editTextPaperLink.setText(getResources().getString(R.string.paper_link_url));
	}
	
	private void goToMainScreen() {
		Bundle bundle = null;
		bundle = new Bundle();
		// Builds a headline fragment with its FRAGMENT_TITLE argument and puts it in
		// content_frame. The step is added to the back stack, so Back can return to this form.
		bundle.putString("FRAGMENT_TITLE", getResources().getString(R.string.headline_news));
		Fragment fragment = new CHeadlineNewsFragment();
	 
		fragment.setArguments(bundle);
	    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

	    fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
	}
	
	/** Creates a new instance of this fragment */
	public static Fragment newInstance(Context context) {
		// No arguments are set, so the caller must supply a bundle with FRAGMENT_TITLE before
		// setTitle reads it, or setTitle throws.
		return new AddNewPaper();
    }
	
	private void setStyle() {
		AssetsObject.dejaVuSerif(context, textViewPaperName);
		AssetsObject.dejaVuSerif(context, textViewPaperLink);
		
		AssetsObject.dejaVuSerif(context, editTextNewsPaperName);
		AssetsObject.dejaVuSerif(context, editTextPaperLink);
		
		AssetsObject.dejaVuSerif(context, buttonSave);
		AssetsObject.dejaVuSerif(context, buttonCancel);
		AssetsObject.dejaVuSerif(context, buttonClear);

		AssetsObject.dejaVuSerifBold(context, textViewNewsPaperExample);
		AssetsObject.dejaVuSerif(context, textViewNewsPaperExampleName);
		AssetsObject.dejaVuSerif(context, textViewNewsPaperExampleLink);
		AssetsObject.dejaVuSerif(context, textViewNewsPaperNotes);

        if (persistData != null) {
            if (persistData != null) {
                Bundle dataBundle = persistData.ReadAppSettings();
                if (dataBundle != null) {
                    // All twelve labels, fields and buttons use the stored text_size minus 2; for
                    // example, "16" gives 14. Each line parses the string again and throws if it
                    // is missing or not a number.
                    textViewAddNewsPaper.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 2));
                    textViewPaperName.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 2));

                    textViewPaperLink.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 2));
                    editTextNewsPaperName.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 2));
                    editTextPaperLink.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 2));

                    textViewNewsPaperExample.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 2));
                    textViewNewsPaperExampleName.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 2));
                    textViewNewsPaperExampleLink.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 2));
                    textViewNewsPaperNotes.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 2));

                    buttonSave.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 2));
                    buttonCancel.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 2));
                    buttonClear.setTextSize((Integer.parseInt(dataBundle.getString("text_size")) - 2));

                }
            }
        }
	}
	
    /**
     * Set the fragment title
     */
    private void setTitle() {
        Bundle dataBundle = getArguments();
        // Throws if the fragment was shown without an arguments bundle.
        getActivity().setTitle(dataBundle.getString("FRAGMENT_TITLE"));
    }

    /**
     * Fragment has no onBackPressed to override, so this runs only when other code calls it
     * directly.
     */
    public void onBackPressed() {
    	goToMainScreen();
    }

    public void trackAddNewPaperScreen() {
        Utility.trackScreen(getActivity(),
                getResources().getString(R.string.analytics_add_new_paper_fragment),
                getResources().getString(R.string.menu_add_new_paper), null);
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
	View rootView = null;
	
	rootView = inflater.inflate(R.layout.submenu_fragment_add_new_paper, container, false);
	// Must come before Initialize, which sets a touch listener on the bound mScrollView.
	ButterKnife.bind(this, rootView);

    Initialize(rootView);

    // setAppTitle
    setTitle();
    // set the element styles
    setStyle();
       return rootView;
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
        trackAddNewPaperScreen();
		super.onStart();
	}

	@Override
	public void onStop() {
		onStopHook();

		super.onStop();
	}

	/**
	 * Reports the same analytics screen as trackAddNewPaperScreen, with the saved name and link
	 * added as extra data.
	 */
	public void trackNewPaperScreen(String paperName, String paperLink) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("name", paperName);
        dataBundle.putString("link", paperLink);

        Utility.trackScreen(getActivity(),
                getResources().getString(R.string.analytics_add_new_paper_fragment),
                getResources().getString(R.string.menu_add_new_paper), dataBundle);
    }

	public void onStopHook() {
	}
}
