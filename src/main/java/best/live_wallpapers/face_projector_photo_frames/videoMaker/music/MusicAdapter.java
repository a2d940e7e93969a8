/*
 * Binds a list of MediaSelection items to rows that each show a name, a play/pause button and a
 * selection label. selectedPosition marks the row currently previewing, and only that row shows
 * the pause icon and the label. Button taps are reported to a MusicSelectionListener, which must
 * be set before any row is clicked. The list is held by reference, so changes the owner makes to
 * it appear on the next rebind.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.R;

import java.util.ArrayList;

import model.MediaSelection;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder>
{
	
	ArrayList<MediaSelection> items;
	MusicSelectionListener listener;
	/**
	 * -1 means no row is playing; any other value is an index into items.
	 */
	private int selectedPosition = -1;
	Context context;
	
	MusicAdapter(Context context,ArrayList<MediaSelection> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View view  = inflater.inflate(R.layout.item_music,parent,false);
		return new MusicViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MusicViewHolder holder, int position)
	{
		// For example, with selectedPosition 3, row 3 shows the pause icon and its label, and
		// every other row shows the play icon with the label hidden.
		if (selectedPosition == position)
		{
			holder.playButton.setImageResource(R.drawable.imagesbuttonpause);
			holder.selectionText.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.playButton.setImageResource(R.drawable.images_button_play);
			holder.selectionText.setVisibility(View.INVISIBLE);
		}
		holder.titleText.setText(items.get(position).getName());
		// The lambdas capture the position at bind time; rows rebind on every
		// notifyDataSetChanged, so the captured index follows the current list.
		holder.playButton.setOnClickListener(view -> onPlayToggle(position, view));
		holder.selectionText.setOnClickListener(view -> onSelectClick(position, view));
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	/**
	 * Tapping a new row selects it and asks the listener to play it without refreshing; the
	 * listener refreshes through setSelectedPosition. Tapping the playing row again deselects it.
	 * For example, selected 2 and tapping 2 gives -1 with play=false, while tapping 5 gives 5 with
	 * play=true.
	 */
	private void onPlayToggle(int position, View view)
	{
		if (selectedPosition != position)
		{
			selectedPosition = position;
			listener.onPlayStateChanged(position, true);
		}
		else 
		{
			selectedPosition = -1;
			listener.onPlayStateChanged(position, false);
			notifyDataSetChanged();
		}
	}

	/**
	 * The highlight is cleared first, so the list no longer shows a playing row once the choice is
	 * reported.
	 */
	private void onSelectClick(int position, View view)
	{
		setSelectedPosition(-1);
		listener.onItemChosen(position);
	}

	public void setSelectedPosition(int position)
	{
		this.selectedPosition = position;
		// A full refresh is used so the previously highlighted row also reverts, not just the new
		// one.
		notifyDataSetChanged();
	}

	public void setListener(MusicSelectionListener listener)
	{
		this.listener = listener;

	}

	public interface MusicSelectionListener
{	// if user want to select that audio.
	void onItemChosen(int position);
	// Click to play audio.
	void onPlayStateChanged(int position, boolean play);
}

	public static class MusicViewHolder extends RecyclerView.ViewHolder
	{
		ImageView playButton;
		TextView titleText;
		TextView selectionText;

		public MusicViewHolder(View view)
		{
			super(view);
			playButton = view.findViewById(R.id.play_button);
			titleText = view.findViewById(R.id.ringtone_title);
			selectionText = view.findViewById(R.id.ringtone_selection);
		}
	}
}
