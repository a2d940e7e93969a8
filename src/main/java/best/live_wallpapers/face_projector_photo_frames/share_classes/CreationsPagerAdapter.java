package best.live_wallpapers.face_projector_photo_frames.share_classes;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.gallery.PhotoFragment;
import app.gallery.VideoFragment;

public class CreationsPagerAdapter extends FragmentPagerAdapter {
    int pageCount;
    private PhotoFragment framesFragment;
    private VideoFragment videosFragment;

    CreationsPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.pageCount = tabCount;
    }

    /**
     * Each call creates a new fragment and keeps a reference for delete callbacks; a position
     * beyond 1 gets a videos page that is not tracked.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                videosFragment = new VideoFragment();
                return videosFragment;
            case 1:
                framesFragment = new PhotoFragment();
                return framesFragment;
            default:
                return new VideoFragment();
        }
    }

    /**
     * Keeps a reference for delete callbacks to the page's fragment, new from getItem or the one the
     * fragment manager restored after the screen was recreated.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        if (position == 0) videosFragment = (VideoFragment) page;
        if (position == 1) framesFragment = (PhotoFragment) page;
        return page;
    }

    /**
     * Relies on instantiateItem having already run for that position; before that the fragment
     * field is null.
     */
    void onItemDeleted(int adapterPosition, int position){
        switch (adapterPosition){
            case 0:
                videosFragment.removeItem(position);
                break;
            case 1:
                framesFragment.removeItem(position);
                break;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
