/*
 * Shows a fixed list of 14 remote tracks, downloads a track the first time it is chosen, plays the
 * chosen track on a loop, and hands the chosen file back to the host activity. A tap reaches
 * onSelectionChanged, which either plays the stored file or starts DownloadTask. The task's
 * onPostExecute then marks the row and starts playback. The listener and the task share
 * mediaPlayer, selectedFile and pendingIndex. The player pauses and resumes with the fragment, and
 * it is released when the fragment is hidden or destroyed.
 */
package app.music;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.AppUrls;
import best.live_wallpapers.face_projector_photo_frames.AppStorage;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.music.MusicActivity;
import model.MediaSelection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MusicFragment extends Fragment {
    /**
     * Holds at most one player. Every path that creates a player releases the old one first.
     */
    MediaPlayer mediaPlayer;
    MusicAdapter adapter;
    /**
     * The file of the last selected or downloaded track, read by onUseSelected.
     */
    File selectedFile;

    // Dialog
    Dialog loadingDialog;
    TextView loadingText;
    ImageView loadingImage;
    Animation rotateAnimation;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if(!menuVisible){
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer=null;
                adapter.setSelected(-1);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused while the fragment is in the background and restarted in onResume.
        if (mediaPlayer!=null) mediaPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer!=null) mediaPlayer.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(best.live_wallpapers.face_projector_photo_frames.R.layout.fragment_online_music, container, false);

        // Index i-1 holds track i, matching file Music-i.mp3 and the adapter's numbering.
        ArrayList<String> musicUrls = new ArrayList<>();
        for (int i = 1; i <= 14; i++) {
          musicUrls.add("https://downloads.example/tracks/Music"+i+".mp3");
        }

        // The directory must exist before DownloadTask opens a FileOutputStream in it; without it
        // the open fails and the download is reported as failed.
        File musicDir = new File(getActivity().getFilesDir() + "/music");
        if (!musicDir.exists()) {
            boolean res = musicDir.mkdirs();
            System.out.println("created " + res);
        }

        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), best.live_wallpapers.face_projector_photo_frames.R.anim.roation);

        // A single loading dialog is built once and reused for every download. It cannot be
        // cancelled, so it stays up until onPostExecute dismisses it.
        loadingDialog = new Dialog(getActivity());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.setContentView(best.live_wallpapers.face_projector_photo_frames.R.layout.save_loading);
        TextView loadingText2 = loadingDialog.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.applyingEffect2);
        loadingText = loadingDialog.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.applyingEffect);
        loadingText2.setVisibility(View.GONE);
        loadingImage = loadingDialog.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.imageLoad);
        loadingDialog.setCancelable(false);


        RecyclerView musicRecyclerView = view.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.musicRecyclerView);
        adapter = new MusicAdapter(getActivity(), musicUrls);
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        musicRecyclerView.setAdapter(adapter);

        adapter.setListener(new MusicAdapter.OnMusicActionListener() {
            @Override
            public void onSelectionChanged(int position, boolean isSelected) {
                // The row position maps to a file name; position 3, for example, maps to
                // Music-4.mp3.
                selectedFile = new File(getActivity().getFilesDir() + "/music/Music-" + (position + 1) + ".mp3");
                // The old player, playing or paused, is released before it is replaced.
                if (mediaPlayer!=null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // For a stored track, a selection starts looping playback. A deselection only
                // releases the player, which stops the sound.
                if (selectedFile.exists()) {
                    if (isSelected) {
                        Uri uri = Uri.parse(selectedFile.getAbsolutePath());
                        mediaPlayer = MediaPlayer.create(getActivity(), uri);
                        mediaPlayer.setLooping(true);
                        // create() returns an already prepared player, so prepare() throws and playback starts in the handler
                        try {
                            mediaPlayer.prepare();
                        } catch (IllegalStateException | IOException e) {
                            e.printStackTrace();
                            mediaPlayer.start();
                            adapter.setSelected(position);
                        }
                    }
                }
                else {
                    // A missing track is downloaded when the network is up. pendingIndex keeps the
                    // row, because the task uses it for the file name and to mark the row after
                    // success.
                    if (AppStorage.isNetworkAvailable(getActivity())) {
                        pendingIndex = position;
                        new DownloadTask().execute(musicUrls.get(position));
                    } else {
                        Dialog noInternetDialog = new Dialog(getActivity());
                        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        noInternetDialog.setContentView(best.live_wallpapers.face_projector_photo_frames.R.layout.no_internet);
                        noInternetDialog.setCancelable(true);
                        noInternetDialog.findViewById(best.live_wallpapers.face_projector_photo_frames.R.id.bt_close).setOnClickListener(v -> noInternetDialog.dismiss());
                        noInternetDialog.show();
                    }
                    // The highlight is cleared in both branches; a successful download sets it
                    // again in onPostExecute.
                    adapter.setSelected(-1);

                }
            }

            @Override
            public void onUseSelected(int position) {
                mediaPlayer.pause();
                MediaSelection selection = new MediaSelection();
                selection.path = selectedFile.getAbsolutePath();
                selection.name="temp";
                ((MusicActivity)getActivity()).app.setSelectedMusic(selection);
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources when the fragment is destroyed.
        if (mediaPlayer!=null) mediaPlayer.release();
    }

    /**
     * The row of the current download. It is read on the background thread for the file name and
     * again on the UI thread in onPostExecute.
     */
    int pendingIndex;
    @SuppressLint ("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        File outputFile = null;
        @Override
        protected String doInBackground (String...urls){
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(AppUrls.resolve(urls[0]));
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // A non-200 response returns before any file is created.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // The content length is -1 when the server does not send it. In that case no
                // progress is published and the completeness check is skipped.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();

                outputFile = new File(getActivity().getFilesDir() + "/music/Music-" + (pendingIndex + 1) + ".mp3");
                output = new FileOutputStream(outputFile);
                // Copies in 4096-byte chunks. total is a long so that total * 100 cannot overflow.
                // For example, 2048 bytes read of 8192 gives 25 percent.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // A cancelled task returns early. AsyncTask then calls onCancelled instead of
                    // onPostExecute.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
                // A connection that closes early ends the stream short of the announced length.
                if (fileLength > 0 && total < fileLength) {
                    // For example, 5000 bytes received of an announced 8000 is reported as a
                    // failure, and the file is then deleted.
                    return "Download incomplete: " + total + " of " + fileLength + " bytes";
                }
            }
            catch (Exception e) {
                // Any exception, including a missing directory or a dropped connection, becomes
                // the failure message.
                return e.toString();
            }
            finally {
                // Errors while closing are ignored because the result has already been decided.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                }
                catch (IOException ignored) { }
                if (connection != null) connection.disconnect();
            }

            return null;
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download starts, and shows the spinning loading
            // dialog.
            loadingText.setText("Downloading...");
            loadingDialog.show();
            loadingImage.startAnimation(rotateAnimation);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed on both success and failure.
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            // On failure, a toast is shown and any part-written file is removed, so the row still
            // offers a download.
            if (result != null) {
                Toast.makeText(getActivity(), "Downloading Fail", Toast.LENGTH_SHORT).show();
                // A part-written track would pass for a downloaded one.
                if (outputFile != null) outputFile.delete();
            }
            else {
                // On success, the downloaded row is marked and becomes the selected file. Playback
                // then starts the same way as for a track that was already stored.
                adapter.setSelected(pendingIndex);
                selectedFile = outputFile;
                if (mediaPlayer!=null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (outputFile.exists()) {
                    Uri uri = Uri.parse(outputFile.getAbsolutePath());
                    mediaPlayer = MediaPlayer.create(getActivity(), uri);
                    mediaPlayer.setLooping(true);
                    // create() returns an already prepared player, so prepare() throws and playback starts in the handler
                    try {
                        mediaPlayer.prepare();
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                        mediaPlayer.start();
                    }
                }
            }
        }
    }

}
