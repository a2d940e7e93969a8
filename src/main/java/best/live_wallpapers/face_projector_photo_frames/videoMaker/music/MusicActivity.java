/*
 * Shows a back button, a search bar and two tabbed pages held in a ViewPager2: the fragment at
 * position 0 and a StorageMusicFragment at position 1. Selecting a page switches the top bar. Page
 * 0 hides the search controls, clears any query and closes the keyboard, while the other page
 * reveals the search icon. Each edit of the search field is lowercased and passed to whichever
 * SearchListener was last registered through setSearchListener, which the storage page does when
 * it creates its view.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.music;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.music.MusicFragment;

import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MusicActivity extends AppCompatActivity
{
	LinearLayout searchLayout;
	RelativeLayout actionLayout;
	ImageView searchIcon;
	EditText searchEditText;
	public MyApplication app;
    /**
     * Set true whenever page 1 is selected, so that returning to page 0 clears the query exactly
     * once.
     */
    private boolean searchActive;
	InputMethodManager inputMethodManager;
	/**
	 * Called directly from onTextChanged, so a listener must be registered before the search text
	 * can change; each registration replaces the previous one.
	 */
	public SearchListener searchListener;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
		app = MyApplication.getInstance();
		findViewById(R.id.back).setOnClickListener(view -> onBackClick(view));
		searchIcon = findViewById(R.id.search_icon);
		searchLayout = findViewById(R.id.search_layout);
		actionLayout = findViewById(R.id.action_layout);
		searchEditText = findViewById(R.id.editText_search);
		inputMethodManager = (InputMethodManager) getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
		TabLayout tabLayout = findViewById(R.id.tab_layout);
		ViewPager2 viewPager = findViewById(R.id.pager);
		tabLayout.setSelectedTabIndicatorColor(getResources().
        getColor(R.color.black));
		// Insertion order fixes the page positions: 0 and 1 must line up with the titles array and
		// with the position == 0 check below.
		MusicPagerAdapter adapter = new MusicPagerAdapter(getSupportFragmentManager(), getLifecycle());
		adapter.addFragment(new MusicFragment()); // Fragment 1
		adapter.addFragment(new StorageMusicFragment()); // Fragment 2
		viewPager.setAdapter(adapter);
		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
				@Override
				public void onPageSelected(int position) {
					tabLayout.selectTab(tabLayout.getTabAt(position));
					// Clearing the text fires onTextChanged with "", so the storage page's filter
					// resets to every track before the page is next shown.
					if (position == 0) {
						searchIcon.setVisibility(View.INVISIBLE);
						findViewById(R.id.search_label).setVisibility(View.INVISIBLE);
						actionLayout.setVisibility(View.VISIBLE);
						searchLayout.setVisibility(View.INVISIBLE);
					    if (searchActive)
						{
							searchEditText.setText("");
							searchActive = false;
						}
						inputMethodManager.hideSoftInputFromWindow(actionLayout.getWindowToken(), 0);
					} 
					else 
					{
						// Only the icon and label appear here; the search field itself stays
						// hidden until the icon is tapped (showSearch).
						searchActive = true;
						searchIcon.setVisibility(View.VISIBLE);
						findViewById(R.id.search_label).setVisibility(View.VISIBLE);
					}
				}
			});
			searchIcon.setOnClickListener(view -> showSearch(view));
			searchEditText.addTextChangedListener(new TextWatcher() {
				
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						// Reads the field's current text rather than s. With the default locale,
						// "Rain" becomes "rain" before the listener sees it.
						String text = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
						searchListener.onQueryChanged(text);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
						
					}

					@Override
					public void afterTextChanged(Editable editable)
					{
						
					}
				});

			// Index i is the label for page i, and the mediator's callback reads it through
			// setTabTitle.
			String[] titles = {"Default", "Storage"};
			// This class connects ViewPager and TabLayout (via TabConfigurationStrategy).
			TabLayoutMediator tabLayoutMediator =

			// Connect TabLayout and ViewPager2 and tabs names.
			new TabLayoutMediator(tabLayout, viewPager,
							 (tab, position) -> setTabTitle(titles, tab, position));
			// attach() needs the pager to already have its adapter, so it must stay after
			// setAdapter.
			tabLayoutMediator.attach();
    }

	private void onBackClick(View view)
	{
		finish();
	}

	// Set the title of tab.
private static void setTabTitle(String[] titles, TabLayout.Tab tab, int position) {
tab.setText(titles[position]);
}

/**
 * Swaps the action bar for the search field, then focuses it and forces the keyboard open so
 * typing can start at once.
 */
private void showSearch(View view)
{
	actionLayout.setVisibility(View.INVISIBLE);
	searchLayout.setVisibility(View.VISIBLE);
	searchEditText.setFocusable(true);
	searchEditText.setFocusableInTouchMode(true);
	searchEditText.requestFocus();
	inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
}

public void setSearchListener(SearchListener listener)
{
	this.searchListener = listener;
}

public interface SearchListener
{
	void onQueryChanged(String query);
}

/**
 * Hands back the exact fragment instances it was given, indexed by insertion order. Every
 * addFragment call must happen before the pager first asks for a page.
 */
public static class MusicPagerAdapter extends FragmentStateAdapter 
 {
		private final List<Fragment> fragments = new ArrayList<>();

		public MusicPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {
			super(fm, lifecycle);
		}

		@Override
		public Fragment createFragment(int position) {
			return fragments.get(position);
		}



		@Override
		public int getItemCount() {
			return fragments.size();
		}

		public void addFragment(Fragment fragment) {
			fragments.add(fragment);
		}
	}
}
