/*
 * Tests that TheatreAdapter reports a tapped frame to its FrameSelectListener only while
 * LaunchPage.selectedOption is 2. Each report is recorded in picks as position:resId, so the
 * expected list states what was reported and in which order.
 */
package best.live_wallpapers.face_projector_photo_frames;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.resources.FrameSelectListener;

@RunWith(RobolectricTestRunner.class)
public class FrameStripTest {

    private final List<String> picks = new ArrayList<>();

    private RecyclerView strip(RecyclerView.Adapter<?> adapter) {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        view.setAdapter(adapter);
        layout(view);
        return view;
    }

    private static void layout(RecyclerView view) {
        // An exact 2000×100 px measure and layout makes the horizontal list bind holders for the
        // items that fit, which card needs: findViewHolderForAdapterPosition gives null for an
        // unbound position.
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 2000, 100);
    }

    private static View card(RecyclerView view, int position) {
        return view.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_back_linear);
    }

    private final FrameSelectListener listener = new FrameSelectListener() {
        @Override
        public void onFrameSelected(int position, int resId) {
            picks.add(position + ":" + resId);
        }
    };

    @Test
    public void theatreStripReportsOnlyWhenTheTheatreWasChosen() {
        TheatreAdapter adapter = new TheatreAdapter(0);
        adapter.setListener(listener);
        RecyclerView view = strip(adapter);
        // selectedOption is a static on LaunchPage read at click time: the tap under 1 adds
        // nothing, the tap under 2 adds position 4 with its drawable.
        LaunchPage.selectedOption = 1;
        card(view, 3).performClick();
        LaunchPage.selectedOption = 2;
        card(view, 4).performClick();
        assertEquals(List.of("4:" + R.drawable.theatre17), picks);
    }
}
