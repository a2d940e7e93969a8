/*
 * Shows a start screen whose animated start button opens LaunchPage, along with six slots that
 * promote other apps. onCreate stores the screen size, then initViews pairs each slot's views and
 * calls loadAds. loadAds fills the ads list from a cached JSON file, or from the built-in arrays
 * when the file is empty or missing, and bindAds pushes that list into the slots. When a network
 * is connected, an AdSyncWorker is started, and its listener re-reads the file and binds the slots
 * again. Pressing back opens ExitActivity, and this activity finishes only when that screen
 * returns RESULT_OK.
 */
package best.live_wallpapers.face_projector_photo_frames;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.face_projector_photo_frames.exit.ExitActivity;
import best.live_wallpapers.face_projector_photo_frames.videoMaker.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import launcher.ads.AdEntry;
import launcher.ads.AdSyncWorker;
import launcher.ads.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
{
    /**
     * Set in onCreate from the display metrics and copied into MyApplication's fields of the same
     * name.
     */
    public static int screenWidth;
    public static int screenHeight;
/**
 * Created only in loadAds, and only when a network is connected; otherwise it stays null.
 */
AdSyncWorker adSyncWorker ;
    SyncListener syncListener;





    /**
     * Holds the icon and name views of one promoted-app slot; instances are created in initViews
     * in layout order.
     */
    private static class AppItemHolder
    {
        ImageView icon;
        TextView name;
    }

    /**
     * These ids line up by index with appNameIds, marketUrls, appNames and appIcons, so slot i
     * uses entry i of each array; all five must keep the same length and order.
     */
    int[] appIconIds =
        {
            R.id.iapp1,
            R.id.iapp2,
            R.id.iapp3,
            R.id.iapp4,
            R.id.iapp5,
            R.id.iapp6
        };

    int[] appNameIds =
        {
            R.id.app1n,
            R.id.app2n,
            R.id.app3n,
            R.id.app4n,
            R.id.app5n,
            R.id.app6n
        };

    String[] marketUrls =
        {
            "market://details?id=com.example.namevideomaker",
            "market://details?id=com.example.profilepicmaker",
            "market://details?id=com.example.videoeditor",
            "market://details?id=com.example.photocloneeditor",
            "market://details?id=com.example.nameonbirthdaycake",
            "market://details?id=com.example.nameart"
        };

    String[] appNames =
        {
            "Name Video Maker",
            "Profile Pic Maker",
            "Video Editor",
            "Photo Clone Editor",
            "Name On Birthday Cake",
            "Name Art"
        };

    int[] appIcons =
        {
                R.drawable.app1,
                R.drawable.app2,
                R.drawable.app3,
                R.drawable.app4,
                R.drawable.app5,
                R.drawable.app6
        };
    /**
     * The flag is set only by the sync listener's onExitAdsSynced, so it stays false without a
     * network or until the worker reports.
     */
    public static boolean isAdsLoaded() {
        return adsLoaded;
    }


    public static String allAppsUrl = "https://storage.example/exitpage/allapps_curve.txt";
    public static String exitNumbersUrl = "https://storage.example/exitpage/main_exit_numbers.txt";
    static boolean adsLoaded = false;
    /**
     * Has one holder per slot, in the same order as appIconIds.
     */
    ArrayList<AppItemHolder> appItems = new ArrayList();
    /**
     * Lines up by index with appItems but may be shorter; each successful re-read of the file
     * replaces the whole list.
     */
    ArrayList<AdEntry> ads;
    String savedAds;

    /**
     * JSON keys read for each object of the main_ads array in parseAds; only the local icon path
     * may be absent.
     */
    public static String appNameKey = "app_name";
    public static String appPlayStoreLinkKey = "app_play_store_link";
    public static String appIconLinkKey = "app_icon_link";
    public static String versionNumberKey = "version_number";
    public static String localIconPathKey = "local_path_for_app_icon";


    /**
     * Expects an object holding a main_ads array. Any JSONException, such as malformed text or a
     * missing required key, ends parsing and returns the entries built so far: if the third
     * element lacks version_number, the list holds just the first two.
     */
    private ArrayList<AdEntry> parseAds(String input) {
        ArrayList<AdEntry> adentries = new ArrayList();

        try {

            JSONArray array;

            JSONObject json = new JSONObject(input);
            if (json.equals(JSONObject.NULL)) {
                return adentries;
            } else {
                array = json.getJSONArray("main_ads");
            }
            // An empty array yields an empty list, so bindAds then leaves every slot as it was.
            if (array.length() <= 0) {
                return adentries;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.getJSONObject(i);
                if (child == JSONObject.NULL) {
                    continue;
                }
                AdEntry adEntry = new AdEntry();

                // The name, icon link, store link and integer version are required: a missing one
                // throws out of the loop and drops this entry and all later ones.
                adEntry.setAppName(child.getString(appNameKey));
                adEntry.setAppIconLink(child.getString(appIconLinkKey));
                // The local icon path is optional
                try {
                    // Caught here so that an entry without a local icon path is still added.
                    adEntry.setLocalIconPath(child.getString(localIconPathKey));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adEntry.setAppPlayStoreLink(child.getString(appPlayStoreLinkKey));
                adEntry.setVersionNumber(child.getInt(versionNumberKey));
                adentries.add(adEntry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adentries;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; loadAds uses
     * this to decide whether to start a sync.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started.
     */
    ActivityResultLauncher<Intent> exitLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onExitResult);


    /**
     * Any result other than RESULT_OK, such as the user leaving the exit screen, keeps this screen
     * open.
     */
    private void onExitResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    private void onStartClicked(View v)
    {
        startActivity(new Intent(getApplicationContext(), LaunchPage.class));
    }

    private void openAppLink(int pos, View view)
    {

        try
        {
            Uri uri = Uri.parse(ads.get(pos).getAppPlayStoreLink());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }
        catch (Exception e)
        {
            Uri uri = Uri.parse(ads.get(pos).getAppPlayStoreLink().replace("market://details?id=", "https://play.google.com/store/apps/details?id="));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);

            e.printStackTrace();
        }
    }

    /**
     * Reads mainAds.txt from a hidden folder in the app's internal files directory, joining lines
     * without separators. Returns an empty string when the file is missing, and also when reading
     * fails, because partial text is cleared so that callers never parse half a file.
     */
    public String readAdsFile() {

        String filePath = getFilesDir().getPath() + "/.Glauncherads/mainAds.txt";
        StringBuilder text = new StringBuilder();

        BufferedReader br = null;
        File adsFile = new File(filePath);

        if (adsFile.exists()) {
            try {
                br = new BufferedReader(new FileReader(adsFile));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }

            } catch (IOException e) {

                e.printStackTrace();
                if (text.length() > 0) {
                    text.delete(0, text.length());
                }

            } finally {
                // Closing in finally releases the reader on both the success and the failure path.
                if(br!=null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException ioe)
                    {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        return text.toString();
    }
    /**
     * Slots past the end of ads are skipped and keep their earlier content. Each icon loads from
     * the entry's local path with disk caching off, so a file rewritten by the sync is read again
     * rather than served from cache.
     */
    private void bindAds() {
        for (int i = 0; i < appItems.size(); i++) {

            AppItemHolder holder = appItems.get(i);
            if (i >= ads.size()) {
                continue;
            }

            try {
                final int position = i;
                com.bumptech.glide.Glide.with(getApplicationContext())
                        .load("file://"+ads.get(i).getLocalIconPath())
                        .centerCrop()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            // The icon could not be loaded: fall back to the bundled entry at this position
                            @Override
                            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {

                                // On a failed load, the entry at this position is replaced with
                                // the built-in name, link and icon for the same index. Returning
                                // true tells Glide the failure is handled, so it sets no error
                                // drawable on the view.
                                AdEntry fallbackEntry = new AdEntry();
                                holder.icon.setImageResource(appIcons[position]);
                                fallbackEntry.setAppName(appNames[position]);
                                fallbackEntry.setAppPlayStoreLink(marketUrls[position]);

                                // Because the entry itself is replaced, later clicks and later
                                // rebinds of this slot use the built-in link.
                                ads.set(position, fallbackEntry);

                                holder.name.setText(ads.get(position).getAppName());
                                holder.icon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openFailedApp(position, view);
                                    }
                                });
                                System.out.println("FAIL" + position);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                System.out.println("SUCCESS" + position);


                                holder.name.setText(ads.get(position).getAppName());
                                holder.icon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openLoadedApp(position, view);
                                    }
                                });

                                // Returning false lets Glide place the loaded drawable into the
                                // icon view.
                                return false;
                            }
                            private void openLoadedApp(int pos, View view) {

                                try {
                                    Uri uri = Uri.parse(ads.get(pos).getAppPlayStoreLink());
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Uri uri = Uri.parse(ads.get(pos).getAppPlayStoreLink().replace("market://details?id=", "https://play.google.com/store/apps/details?id="));
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    startActivity(intent);

                                    e.printStackTrace();
                                }
                            }

                            private void openFailedApp(int pos, View view) {

                                try {
                                    Uri uri = Uri.parse(ads.get(pos).getAppPlayStoreLink());
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Uri uri = Uri.parse(ads.get(pos).getAppPlayStoreLink().replace("market://details?id=", "https://play.google.com/store/apps/details?id="));
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    startActivity(intent);

                                    e.printStackTrace();
                                }
                            }
                        })
                        .into(holder.icon);
            }

            catch (Exception e)
            {
            }

            // Set right away so the slot shows a name and responds to taps before the asynchronous
            // load finishes; the Glide callbacks overwrite both when it resolves.
            holder.name.setText(ads.get(i).getAppName());
            int finalI = i;
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppLink(finalI, view);
                }
            });
        }
    }

    /**
     * Binds the slots first from the cached file or the built-in list, then starts a background
     * refresh if online. The built-in branch appends to ads, so ads must already exist, which
     * initViews ensures.
     */
    public void loadAds() {

        try {
            savedAds = readAdsFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adds one entry per built-in name, six in all, with only a name and a store link set.
        if (savedAds == null || savedAds.length() <= 0) {
            for (int i = 0; i < appNames.length; i++) {
                AdEntry adEntry = new AdEntry();
                adEntry.setAppName(appNames[i]);
                adEntry.setAppPlayStoreLink(marketUrls[i]);

                ads.add(adEntry);
            }
        } else {
            ads = parseAds(savedAds);
        }
        bindAds();
        // Without a connection no worker starts and adsLoaded stays false.
        if (isNetworkAvailable()) {


            syncListener = new SyncListener() {

                private void postSyncToUi() {
                    // The Handler is created inside the runOnUiThread block, so it binds to the
                    // main looper, and the re-read and rebind run on the main thread 500 ms later.
                    new Handler().postDelayed(() -> syncAdsFromFile(), 500);
                }


                // Re-reads the ads file after the worker has refreshed it
                private void syncAdsFromFile() {
                    // This local variable shadows the field, so the field keeps the text read when
                    // loadAds first ran.
                    String savedAds = null;
                    try {
                        savedAds = readAdsFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty or unreadable file keeps the entries already shown instead of
                    // clearing the slots.
                    if (savedAds != null && savedAds.length() > 0) {
                        MainActivity.this.ads = parseAds(savedAds);
                        bindAds();
                    }
                }

                @Override
                public void onExitAdsSynced() {
                    MainActivity.adsLoaded = true;
                }
                @Override
                public void onMainAdsSynced() {
                    // Moves onto the main thread, which the Handler creation and the view updates
                    // in syncAdsFromFile need.
                    runOnUiThread(
                            ()->{
                                    postSyncToUi();
                            }
                    );
                }
            };

            // Each call to loadAds creates and starts a new worker with this listener.
            adSyncWorker = new AdSyncWorker(getApplicationContext(),syncListener);
            adSyncWorker.start();



        }

    }
    /**
     * Must run after setContentView, because findViewById needs the inflated layout. It builds one
     * holder per id pair, creates an empty ads list and then calls loadAds.
     */
    public void initViews() {
        for (int i = 0; i < appIconIds.length; i++) {
            AppItemHolder itemHolder = new AppItemHolder();
            itemHolder.icon = findViewById(appIconIds[i]);
            itemHolder.name = findViewById(appNameIds[i]);
            appItems.add(itemHolder);
        }

        ads = new ArrayList();

        loadAds();
    }

    /**
     * Back opens the exit screen instead of closing this one; closing happens in onExitResult.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(getApplicationContext(), ExitActivity.class);
        exitLauncher.launch(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        DisplayMetrics metrics = new DisplayMetrics();




        // Fills metrics with the pixel size of the default display, which is then stored in both
        // classes' static fields.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = MyApplication.screenWidth = metrics.widthPixels;
        screenHeight = MyApplication.screenHeight = metrics.heightPixels;

        RelativeLayout startButton = (RelativeLayout) findViewById(R.id.startButton);
        startButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.start_button_anim));

        // A tap on the start button goes through onStartClicked to LaunchPage.
        startButton.setOnClickListener(this::onStartClicked);

        initViews();

    }
}
