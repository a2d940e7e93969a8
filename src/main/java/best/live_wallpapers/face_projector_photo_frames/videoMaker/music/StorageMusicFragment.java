/*
 * Lists the device's music files from MediaStore, keeping only .mp3/.mp4 paths with a non-zero
 * duration, and shows them through MusicAdapter. Tapping play previews a track on a single looping
 * MediaPlayer. Search text from MusicActivity narrows the list. Choosing a track opens
 * RaindropEditActivity with its path and the type "storage", then closes the host. Shared state is
 * allTracks (reloaded on each view creation), filteredTracks (the very list the adapter displays),
 * at most one mediaPlayer, and paused, which tells onResume whether to restart playback.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker.music;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.R;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.activity.RaindropEditActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import model.MediaSelection;

public class StorageMusicFragment extends Fragment
{

	ArrayList<MediaSelection> allTracks;
	/**
	 * Cleared and refilled in place and never reassigned, because the adapter holds this same list
	 * instance.
	 */
	ArrayList<MediaSelection> filteredTracks = new ArrayList<>();
	MusicAdapter adapter;
	private MediaPlayer mediaPlayer;
	ContentResolver contentResolver;
	TextView emptyView;
	/**
	 * True once the user pauses a preview, so onResume leaves that player paused.
	 */
	boolean paused;

	

	
	
	/**
	 * The suffix test is case-sensitive: "song.mp3" passes, while "song.MP3" and "song.wav" are
	 * rejected, as is a null or empty path.
	 */
	private boolean isPlayableFile(String path)
	{
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		if (!path.endsWith(".mp3") && !path.endsWith(".mp4")) {
			return false;
		}
		return true;
	}

	/**
	 * filterTracks does not notify the adapter; the setSelectedPosition(-1) call afterwards both
	 * clears the highlight and rebinds the list with its new contents.
	 */
	private void onSearch(String query)
	{
		filterTracks(query);
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		adapter.setSelectedPosition(-1);
	}

	// Release the player when this page is hidden
	@Override
	public void setMenuVisibility(boolean menuVisible)
	{
		super.setMenuVisibility(menuVisible);
		// release; a page hidden before its view exists has nothing to reset
		if (!menuVisible && adapter != null)
		{
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
				mediaPlayer = null;
			}
			adapter.setSelectedPosition(-1);
		}
		// Runs even before the view exists only when emptyView is set, which happens in
		// onCreateView.
		if (emptyView != null) {
			if (filteredTracks.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Only pauses, leaving paused as it is, so onResume can restart a preview that was
		// playing. isPlaying() can throw IllegalStateException for a player in an invalid state,
		// hence the catch.
		try
		{
			if (mediaPlayer != null)
			{
				if (mediaPlayer.isPlaying())
				{
					mediaPlayer.pause();
				}
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// For example, a track playing when the app goes to the background resumes on return, but
		// one the user paused (paused == true) stays silent.
		if (mediaPlayer != null && !paused)
		{
			mediaPlayer.start();
		}
	}

	/**
	 * Matches a case-insensitive substring of each track's name; an empty query restores every
	 * track. For example, "rain" keeps "Rain Song" and drops "Ocean". The adapter is not refreshed
	 * here.
	 */
	public void filterTracks(String query)
	{
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.release();
				// A playing player is released and dropped; one that is not playing is kept.
				mediaPlayer = null;
			}
		}
		query = query.toLowerCase(Locale.getDefault());
		filteredTracks.clear();
		if (query.length() == 0)
		{
			filteredTracks.addAll(allTracks);
		}
		else
		{
			for (MediaSelection track : allTracks)
			{
				if (track.getName().toLowerCase(Locale.getDefault()).
					contains(query))
				{
					filteredTracks.add(track);
				}
			}
		}
		// Uses emptyView without a null check, so this must run only after onCreateView.
		if (filteredTracks.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	// Loads the .mp3/.mp4 music files from external storage that have a duration
	private ArrayList<MediaSelection> loadTracks()
	{
		// Asks MediaStore for external audio rows flagged IS_MUSIC, sorted by title. Column
		// indexes are looked up once, then each row is kept only if its DATA path passes
		// isPlayableFile and its duration is non-zero. A null cursor yields an empty list.
		ArrayList<MediaSelection> resultTracks = new ArrayList<>();
		int idIndex = -1;	
		int titleIndex = -1;
		int displayNameIndex = -1;
		int pathIndex = -1;
		int durationIndex = -1;
		String filePath;
		
		Cursor trackCursor = contentResolver.query(
			MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
			new String[]{
				MediaStore.Audio.Media._ID, 
				MediaStore.Audio.Media.TITLE, 
				MediaStore.Audio.Media.DATA, 
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DURATION
			},
			MediaStore.Audio.Media.IS_MUSIC + " != 0",
			null, 
			MediaStore.Audio.Media.TITLE + " ASC");
			
		if (trackCursor != null)
		{
			idIndex = trackCursor.getColumnIndex(MediaStore.Audio.Media._ID);
			titleIndex = trackCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
			displayNameIndex = trackCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
			pathIndex = trackCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			durationIndex = trackCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
			
			while (trackCursor.moveToNext())
			{
				filePath = trackCursor.getString(pathIndex);
				if (isPlayableFile(filePath))
				{
					MediaSelection track = new MediaSelection();
					track.id = trackCursor.getLong(idIndex);
					track.title = trackCursor.getString(titleIndex);
					track.path = filePath;
					track.duration = trackCursor.getLong(durationIndex);
					track.displayName = trackCursor.getString(displayNameIndex);
					if (track.duration != 0)
					{
						resultTracks.add(track);
					}
				}
			}
			// Closed only after the loop, since every column read depends on the open cursor.
			trackCursor.close();
		}
		return resultTracks;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_online_music, container, false);
		RecyclerView recyclerView = v.findViewById(R.id.musicRecyclerView);
		contentResolver = requireActivity().getContentResolver();
		emptyView = v.findViewById(R.id.empty_list_item);

		// Reloaded on each view creation, and the visible list is reset to all tracks, discarding
		// any earlier filter.
		allTracks = loadTracks();
		filteredTracks.clear();
		filteredTracks.addAll(allTracks);
	
		if (filteredTracks.size() == 0)
		{
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyView.setVisibility(View.GONE);
		}

		// The adapter receives filteredTracks itself, so later in-place filtering shows up after a
		// rebind.
		adapter =new MusicAdapter(getActivity(), filteredTracks);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		recyclerView.setAdapter(adapter);
		adapter.setListener(new MusicAdapter.MusicSelectionListener(){
				@Override
				public void onPlayStateChanged(int position, boolean play)
				{
					if (play)
					{
						paused = false;
						if (mediaPlayer != null)
						{
							// The old player, playing or paused, is released before it is replaced.
							mediaPlayer.release();
							mediaPlayer = null;
						}
						// The path comes from the DATA column and is parsed as a Uri before the
						// player is created from it.
						Uri uri = Uri.parse(filteredTracks.get(position).path);
						// MediaPlayer.create returns an already prepared player, or null if the
						// player cannot be created.
						mediaPlayer = MediaPlayer.create(getActivity(), uri);
						try
						{
							if (mediaPlayer != null)
							{
								mediaPlayer.setLooping(true);
								mediaPlayer.prepare();
							}
						}
						catch (IllegalStateException | IOException e)
						{
							// A player from create() is already prepared, so prepare() throws and playback starts here
							e.printStackTrace();
							mediaPlayer.start();
							adapter.setSelectedPosition(position);
						}
					}
					else
					{
						// Marks a user pause, so onResume will not restart this player.
						paused = true;
						mediaPlayer.pause();
						adapter.setSelectedPosition(-1);
					}
				}
			
				@Override
				public void onItemChosen(int position)
				{
					// The preview is paused before leaving, then the chosen path is handed over
					// with the "storage" type. finish() removes the music screen so back does not
					// return to it.
					if (mediaPlayer != null)
					{
						mediaPlayer.pause();
					}
					String filePath = filteredTracks.get(position).path;
					Intent intent = new Intent(getActivity(), RaindropEditActivity.class);
					intent.putExtra("music", filePath);
					intent.putExtra("music_type", "storage");
					requireActivity().startActivity(intent);
					requireActivity().finish();
				}

				
			 });
		((MusicActivity)requireActivity()).setSearchListener(new MusicActivity.SearchListener() {
				@Override
				public void onQueryChanged(String query)
				{
					onSearch(query);
				}
			});
		return v;
		}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Frees the player when the fragment is destroyed, covering a preview still open at that
		// point.
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
		}
	}
}
