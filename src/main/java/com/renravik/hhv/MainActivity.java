/*
 * Runs the dictionary's main screen. It wires the toolbar search header, the navigation drawer,
 * the search list and detail fragments, the banner ads and the premium purchase. Drawer picks go
 * through navigateTo; list modes then go to switchPage, which stores the mode in the shared
 * AppState singleton, swaps the header layouts and reloads SearchFragment. The search option
 * button's tag holds the current input mode index. applySearchOption writes it, and the option
 * dialog and runSearch read it back. onCreate must bind every view and helper before navigateTo
 * runs for an id passed in the launching intent.
 */
package com.renravik.hhv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import app.main.AdClickListener;
import app.main.AdListener;
import app.main.AdLoadCallback;
import app.main.ClearSearchListener;
import app.main.NoticeLoadTask;
import app.main.SearchTextWatcher;
import app.adapter.NoticeDialog;
import app.data.DbHelper;
import app.data.UserDbHelper;
import app.fenmelia.model.AppState;
import app.fenmelia.model.InputMode;
import app.dict.util.FenmeLiaUtils;
import app.dict.util.ListMode;
import app.dict.util.PremiumManager;

import com.google.BillingDataSource;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.util.Random;
import java.util.Stack;

/**
 * Implements the drawer, word-selection and detail-fragment callbacks, so the drawer and both
 * fragments report back to this activity.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
		SearchFragment.WordListener, DetailFragment.OnFragmentInteractionListener {
    // Request codes
	private static final int REQ_SETTING = 100;
	/**
	 * A DetailActivity started with this code may return a "uri" extra holding a drawer item id,
	 * which onActivityResult then navigates to.
	 */
	private static final int REQ_DETAIL = 101;
	
	/**
	 * The same key carries an int drawer item id in the launching intent and a word string sent to
	 * DetailActivity.
	 */
	private static final String PARAM_DETAIL_ID = "url";
	
	/**
	 * Kept as a field so the item listener built in optionClickListener can dismiss it; a new
	 * dialog is built on every click.
	 */
	public androidx.appcompat.app.AlertDialog optionDialog;
	
	public FragmentManager fragmentManager;

	public NavigationView navView;

	public String lang;

	// search header
	public EditText searchEdit;
	// takes the focus off the search box
	public View focusHolder;
	/**
	 * Its tag must hold a parseable input mode index, because optionClickListener and runSearch
	 * both run Integer.parseInt on it.
	 */
	public ImageView searchOptionButton;
	public ImageView clearButton;

	/**
	 * searchMainLayout is visible only in SEARCH mode, and historyLayout with its title only in
	 * the other modes.
	 */
	public ViewGroup searchMainLayout;
	public ViewGroup historyLayout;
	public TextView historyTitle;
	public ImageView clearAllButton;
	
	/**
	 * When true, words open in the detail pane instead of DetailActivity, and the back key walks
	 * AppState's history stack.
	 */
	public boolean isTablet;
	
	
	public DetailFragment detailFragment;
	public SearchFragment searchFragment;

	/**
	 * Singleton whose searchMode and inputMode are read and written by switchPage, runSearch,
	 * applySearchOption and the back handler.
	 */
	public AppState appState;
	public DbHelper config;
	public UserDbHelper historyStore;
	
	public AdView adView;
	public ImageView customAdView;
	public NoticeDialog bannerHelper;
	public Handler handler;
	
	public ActionBar actionBar;

	// labels for search options
	public CharSequence[] searchLabels;
	/**
	 * The fixed seed 1000 gives the same sequence on every run.
	 */
	public Random random = new Random(1000);

	/**
	 * Its isPremium flag gates loadAd and decides which premium dialog navigateTo shows.
	 */
	public PremiumManager billingHelper;
	
	/**
	 * Indexed by input mode value, in step with searchHintIds and InputMode.byCode.
	 */
	public int[] iconIds = new int[] {R.drawable.icon_pha,R.drawable.icon_chu};


	/**
	 * Application entry point
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The language is applied before the layout is inflated and labels are read, and lang is
		// kept so onActivityResult can spot a change made in settings.
		lang = FenmeLiaUtils.getLanguagePref(this);
		FenmeLiaUtils.setLocale(lang, this);
		
		// Set main view and menu
		this.setContentView(R.layout.activity_main);
		final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.actionBar = this.getSupportActionBar();
		// The title is hidden because the toolbar hosts the search header instead.
		this.actionBar.setDisplayShowTitleEnabled(false);
		
		DrawerLayout drawer = (DrawerLayout) this.findViewById(R.id.drawer_layout);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, 
				R.string.navigation_drawer_close);

		drawer.setDrawerListener(toggle);
		toggle.syncState();

		// load navigation drawer panel
		navView = (NavigationView) this.findViewById(R.id.nav_view);
		navView.setNavigationItemSelectedListener(this);

		fragmentManager = this.getSupportFragmentManager();
		
		// search header searchMainLayout
		searchEdit = (EditText) toolbar.findViewById(R.id.search_edt);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		focusHolder = findViewById(R.id.focus_holder);

		// The label order must match the input mode index used as the dialog's checked item.
		searchLabels = new CharSequence[] {
				getString(R.string.search_label_0), 
				getString(R.string.search_label_1)
		};

		searchOptionButton = (ImageView) toolbar.findViewById(R.id.search_option_btn);
		searchOptionButton.setOnClickListener(optionClickListener);
		
		clearButton = (ImageView) toolbar.findViewById(R.id.search_clear_btn);
		clearButton.setOnClickListener(new ClearSearchListener(this));

		searchMainLayout = (ViewGroup) toolbar.findViewById(R.id.search_main);
		historyLayout= (ViewGroup) toolbar.findViewById(R.id.search_history);
		historyTitle = (TextView) toolbar.findViewById(R.id.search_history_title);
		
		clearAllButton = (ImageView) toolbar.findViewById(R.id.search_clear_all);
		clearAllButton.setOnClickListener(clearAllListener);
		
		/* Get main fragments */ 
		isTablet = FenmeLiaUtils.isDualPane(this);
		detailFragment = (DetailFragment) fragmentManager.findFragmentById(R.id.frag_detail);
		searchFragment = (SearchFragment) fragmentManager.findFragmentById(R.id.frag_search);
		// In dual pane the detail pane starts hidden and is shown only when a word is selected.
		if(isTablet){
			toggleDetailFragment(detailFragment, false);
		}
		
		// Application data
		appState = AppState.getInstance();
		billingHelper = new PremiumManager(this);
		// show the premium messages to the user
		billingHelper.messages.observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer messageId) {
				Toast.makeText(MainActivity.this, messageId, Toast.LENGTH_LONG).show();
			}
		});

		// Init dictionary db
		config = DbHelper.getInstance(this);
		// Init history db
		historyStore = UserDbHelper.getInstance(this);

		// Initialize the mobile ads SDK, only once per process
		AdListener initListener = new AdListener(this);
		MobileAds.initialize(this, initListener);
		adView = (AdView) findViewById(R.id.adView);
		
		// Load custom ad
		customAdView = (ImageView)findViewById(R.id.customAdView);
		customAdView.setOnClickListener(new AdClickListener(this));
		handler = new Handler();

		// Failures are caught and printed, so an ad error cannot abort the rest of onCreate.
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdLoadCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// load default page
		if(config.ready) {
			searchFragment.loadItemsByIds(new int[] {25});
			// check new notification
			new Thread(new NoticeLoadTask(this)).start();
			
		}

		// Check if app started by intent
		Intent intent = getIntent();
		Bundle b = intent.getExtras();

		// The custom action opens nothing; otherwise an int "url" extra is treated as a drawer
		// item id.
		if("android.intent.action.hanhanviet".equals(intent.getAction())){
			// nothing to open for this action
		}else if (b != null && b.containsKey(PARAM_DETAIL_ID)){
			navigateTo(b.getInt(PARAM_DETAIL_ID));
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		
		// Restores the language if the field is null, the same way onCreate sets it.
		if(this.lang == null) {
			this.lang = FenmeLiaUtils.getLanguagePref(this);
			FenmeLiaUtils.setLocale(this.lang, this);
		}
		
		// reload the favorite list when coming back to it
		if (this.appState.searchMode == ListMode.FAVORITE) {
			searchFragment.loadByMode(ListMode.FAVORITE);
		}

	}
	


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_SETTING) {
			// If the saved language no longer matches lang, the activity restarts with its own
			// intent so the new locale applies.
			if (!FenmeLiaUtils.getLanguagePref(this).equals(lang)) {
				Intent intent = this.getIntent();
                finish();
                startActivity(intent);
			}

			if(detailFragment != null){
				SharedPreferences pref 
				= PreferenceManager.getDefaultSharedPreferences(this);
				// The preference is stored as a string, and the current zoom is the default. For
				// example, "120" gives 120, while a value that does not parse keeps the current
				// zoom.
				int fontSize = detailFragment.presenter.textZoom;
				try {
					String fontSizeStr = pref.getString("fontSizePref", fontSize+"");
					fontSize = Integer.parseInt(fontSizeStr);
				} catch (Exception e) {}
				detailFragment.presenter.setTextZoom(fontSize);
			}
		} else if (requestCode == REQ_DETAIL && data != null) {
			Bundle bundle = data.getExtras();
			// The returned drawer id is checked in the drawer and then handled like a drawer tap.
			if (bundle != null && bundle.containsKey("uri")){
				int resId = bundle.getInt("uri");
				this.navView.setCheckedItem(resId);
				navigateTo(resId);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		// back key press handler for dual-panel layout
		Stack<String> hist = AppState.getInstance().history;
		// The order matters: close an open drawer first, then on tablets pop and reload the
		// previous detail item, then return from history or favorites to search, and only then use
		// the default back action.
		if( drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		} else if(this.isTablet && hist != null && ! hist.empty()){
			String url = hist.pop();
			if(detailFragment != null ){
				detailFragment.loadItem(url);
			}
		} else if(this.appState.searchMode != ListMode.SEARCH){
			this.navView.setCheckedItem(R.id.nav_search);
			switchPage(ListMode.SEARCH);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed without any action here.
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows or hides the given fragment
	 */
	public void toggleDetailFragment(Fragment fragment, boolean show) {
        FragmentTransaction trans;
        
        // Each call builds and commits its own transaction for the one fragment.
        if(show) {
            trans = fragmentManager.beginTransaction();
            trans.show(fragment);
        } else {
            trans = fragmentManager.beginTransaction();
            trans.hide(fragment);
        }

        trans.commit();
    }

	/**
	 * Loads the banner ad unless premium is active
	 */
	public final void loadAd() {
		// Premium users never trigger a new ad request here.
		if (!billingHelper.isPremium) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}


	/**
	 * Navigation drawer item handler
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		int resId = menuItem.getItemId();
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(Gravity.START);
		navigateTo(resId);
		return true;
	}

	/**
	 * Handle navigation drawer item
	 */
	public final void navigateTo(int drawerItemId) {
		ListMode searchMode = null;
		
		// Search, recent and favorite map to a list mode and fall through to switchPage; the other
		// known items act and return, and unknown ids return with no change.
		if (drawerItemId == R.id.nav_search) {
			searchMode = ListMode.SEARCH;
		} else if(drawerItemId == R.id.nav_recent) {
			searchMode = ListMode.HISTORY;
		} else if(drawerItemId == R.id.nav_favorite) {
			searchMode = ListMode.FAVORITE;
		} else if(drawerItemId == R.id.nav_about) {
			FenmeLiaUtils.showDictionaryInfo(this);
			return;
		} else if(drawerItemId == R.id.nav_setting) {
			Intent intent = new Intent(this, SettingActivity.class);
			startActivityForResult(intent, REQ_SETTING);
			return;
		} else if(drawerItemId == R.id.nav_rate) {
			FenmeLiaUtils.openPlayStore(this);
			return;
		} else if(drawerItemId == R.id.nav_share) {
			FenmeLiaUtils.shareApp(this);
			return;
		} else if(drawerItemId == R.id.nav_prem) {
			PremiumManager billing = this.billingHelper;
			String title = billing.context.getString(R.string.dlg_fenmelia_title);
			String errorMsg = billing.context.getString(R.string.dlg_bill_err_msg);
			String boughtMsg = billing.context.getString(R.string.dlg_buy_already_msg);
			AlertDialog dialog;
			if (!billing.isPremium) {
				BillingDataSource dataSource = billing.billing;
				if (dataSource != null && billing.checked) {
					// launch the purchase flow for the ad removal item
					SkuDetails skuDetails = ((LiveData<SkuDetails>) dataSource.skuDetailsMap.get("remove_ad")).getValue();
					if (skuDetails != null) {
						BillingFlowParams.Builder paramsBuilder = BillingFlowParams.newBuilder();
						paramsBuilder.setSkuDetails(skuDetails);
						BillingResult result = dataSource.billingClient.launchBillingFlow(this, paramsBuilder.build());
						// Only a zero (OK) response marks the billing flow as in process; any
						// other result is logged and no dialog is shown.
						if (result.getResponseCode() == 0) {
							dataSource.billingFlowInProcess.postValue(Boolean.TRUE);
							return;
						}
						Log.e(BillingDataSource.TAG, "Billing failed: + " + result.getDebugMessage());
						return;
					}
					Log.e(BillingDataSource.TAG, "SkuDetails not found for: remove_ad");
					return;
				}
				// Reached when the billing source is null or its check has not finished.
				dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle(title);
				dialog.setMessage(errorMsg);
			} else {
				dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle(title);
				dialog.setMessage(boughtMsg);
			}
			dialog.show();
			return;
		} else {
			return;
		}
		
		// switch between search, review & history layouts
		switchPage(searchMode);

	}

	/** 
	 * Switches the list between search, history and favorite modes
	 */
	public final void switchPage(ListMode searchMode) {
		// Selecting the current mode again does nothing, so the list is not reloaded.
		if(searchMode != this.appState.searchMode){

			this.appState.searchMode = searchMode;
			
			if(searchMode == ListMode.SEARCH ){
				searchMainLayout.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.GONE);
			}else{
				searchMainLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.VISIBLE);
				historyTitle.setText(searchMode.label);
			}
			// if on dual pane mode, hide detail fragment
			if(this.isTablet) {
				toggleDetailFragment(detailFragment, false);
			}

			// load and update search list data
			SearchFragment list = this.searchFragment;
			if(this.appState.searchMode == ListMode.SEARCH) {
				
				// Tabs appear only when there are at least two, and the first one is selected.
				if(list.tabCount > 1){
					list.tabLayout.setVisibility(View.VISIBLE);
					list.selectTab(0);
				}
				// when user switch back from other mode, show fenmelia/hanzi search result
				String input = ((MainActivity)list.getActivity()).searchEdit.getText().toString().trim();
				if (input.equals("")) {
					list.browsing = true;
					list.loadItemsByIds(new int[] {25});
				} else {
					list.search(input, list.searchState.inputMode);
				}
			}else{
				// Other modes hide the tabs, show the flipper's first child and load that mode's
				// stored list.
				list.browsing = false;
				list.tabLayout.setVisibility(View.GONE);
				list.flipper.setDisplayedChild(0);
				list.loadByMode(this.appState.searchMode);
			}
		}
	}
	
	public View.OnClickListener optionClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The current mode index from the tag preselects the matching radio item.
			int optionIndex = Integer.parseInt(searchOptionButton.getTag().toString());
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
			builder.setTitle(getString(R.string.search_dialog));

			DialogInterface.OnClickListener optionListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing an option also clears the search text.
					applySearchOption(which, "");
					optionDialog.dismiss();
				}
			};

			builder.setSingleChoiceItems(searchLabels, optionIndex, optionListener);
			optionDialog = builder.create();
			optionDialog.show();
		}

	};

	/**
	 * Applies the chosen search option and updates its icon, hint and text
	 */
	public void applySearchOption(int inputModeValue, String text) {
		
		// apply appState to search process
		this.appState.inputMode = InputMode.byCode.get(inputModeValue);
		
		// update search option display
		int iconId = this.iconIds[inputModeValue];
		// inputModeValue indexes InputMode.byCode, iconIds and searchHintIds. All three must
		// share the same order and length (2), and an index outside that range throws.
		String hint = getString(this.searchHintIds[inputModeValue]);
		Drawable icon = getResources().getDrawable(iconId);
		searchOptionButton.setImageDrawable(icon);
		// The index is stored as an Integer tag, which the readers turn back into an int with
		// toString and parseInt.
		searchOptionButton.setTag(inputModeValue);
		searchEdit.setHint(hint);
		// setText notifies the SearchTextWatcher added in onCreate.
		searchEdit.setText(text);
		}
	


	/**
	 * Callback when a word is clicked in the search list. <br/>
	 * Shows it in the detail pane on tablets, otherwise opens {@link DetailActivity}.
	 */
	@Override
	public void onWordSelected(String item) {
		// On tablets the pane is shown before the item loads; phones start DetailActivity for a
		// result so it can return a drawer id.
		if(isTablet){
			if(detailFragment != null){
				toggleDetailFragment(detailFragment, true);
				
				detailFragment.loadItem(item);
			}
		} else {
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtra(PARAM_DETAIL_ID, item);
			startActivityForResult(intent, REQ_DETAIL);
		}
	}

	public View.OnClickListener clearAllListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing applies only to the history and favorite lists; in SEARCH mode the tap does
			// nothing.
			if(MainActivity.this.appState.searchMode != ListMode.SEARCH){

				String title = MainActivity.this.getString(R.string.dlg_clear_title);
				final String msg = MainActivity.this.getString(R.string.dlg_clear_msg);
				String yes = MainActivity.this.getString(R.string.dlg_btn_yes);
				String no = MainActivity.this.getString(R.string.dlg_btn_no);

				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
						MainActivity.this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(title);
				builder.setMessage(msg);

				DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clear the current list. Run in main thread as it's simple
						SearchFragment list = MainActivity.this.searchFragment;
						ListMode mode = MainActivity.this.appState.searchMode;
						UserDbHelper userDb = list.history;
						if (mode == ListMode.HISTORY) {
							// A null where clause deletes every row of the history table.
							userDb.historyDao.db.delete(userDb.historyDao.tableName, null, null);
						} else if (mode == ListMode.FAVORITE) {
							userDb.reviewDao.db.delete(userDb.reviewDao.tableName, null, null);
						}
						// Empties the visible list and then returns to search mode.
						list.adapter.clear();
						list.adapter.notifyDataSetChanged();
						MainActivity.this.navView.setCheckedItem(R.id.nav_search);
						switchPage(ListMode.SEARCH);
					}
				};
				builder.setPositiveButton(yes, yesListener);
				builder.setNegativeButton(no, null);

				builder.create().show();
			}
		}
	};
	public int[] searchHintIds = {R.string.search_hint_0,R.string.search_hint_1};

	/**
	 * Static helper taking the activity, so callers outside it can run a search against its
	 * fragments and state.
	 */
	public static void runSearch(MainActivity main, String word) {

		String text;
		// A whitespace-only word trims to "", so it loads the default page too.
		String input = word.trim().toLowerCase();
		InputMode inputMode;

		if(input.equals("")) {
			// load default mode
			if (main.appState != null && main.appState.inputMode == InputMode.TEXT) {
				main.searchFragment.browsing = true;
				main.searchFragment.loadItemsByIds(new int[] {25});
			} else if(main.appState.inputMode == InputMode.HAN) {
				main.searchFragment.browsing = false;
				if(main.searchFragment.adapter != null) {
					// clear search data
					main.searchFragment.adapter.clear();
					main.searchFragment.adapter.notifyDataSetChanged();
				}
			}
		} else {
			main.searchFragment.browsing = false;
			text = input.toLowerCase();
			// The mode is read again from the button tag so appState matches the option on screen.
			// For example, "  Ni Hao " is searched as "ni hao" in that mode.
			int optionIndex = Integer.parseInt(main.searchOptionButton.getTag().toString());
			main.appState.inputMode = InputMode.byCode.get(optionIndex);
			inputMode = main.appState.inputMode;
			main.searchFragment.search(text, inputMode);
		}
	}

}
