/*
 * Shows a screen with Videos and Frames tabs over a ViewPager, with one page per tab. Two
 * listeners keep them in step: swipes move the selected tab and tab taps move the page. When a
 * viewer opened from a page returns with RESULT_OK, the adapter is told which item was deleted so
 * that page can drop it. The back button just finishes the activity.
 */
package best.live_wallpapers.face_projector_photo_frames.share_classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import best.live_wallpapers.face_projector_photo_frames.R;

import com.google.android.material.tabs.TabLayout;

public class Creations extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView backButton;
    CreationsPagerAdapter adapter;

    /**
     * Request 100 comes back from the first tab and 101 from the second, and the result's deleted
     * position is removed from the matching page; a missing extra counts as 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK){
            adapter.onItemDeleted(0, data.getIntExtra("deleted", 0));
        } else if (requestCode == 101 && resultCode == RESULT_OK){
            adapter.onItemDeleted(1, data.getIntExtra("deleted", 0));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creations_page);
        tabLayout = findViewById(R.id.tab_creations);
        viewPager = findViewById(R.id.view_pager_creations);
        // The tab order has to match the adapter's positions: position 0 builds the video page and
        // position 1 the photo page.
        tabLayout.addTab(tabLayout.newTab().setText("Videos").setContentDescription("Videos"));
        tabLayout.addTab(tabLayout.newTab().setText("Frames").setContentDescription("Frames"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The page count is read from the tab count, so both tabs must be added before this line.
        final CreationsPagerAdapter adapter = new CreationsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping pages updates the selected tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Stored in the field so onActivityResult can forward deletions to the adapter.
        this.adapter = adapter;
        backButton = findViewById(R.id.back_hom);
        backButton.setOnClickListener(this::onBackClick);

        // Tapping a tab moves the pager; reselecting a tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    private void onBackClick(View v) {
        this.finish();
    }
}
