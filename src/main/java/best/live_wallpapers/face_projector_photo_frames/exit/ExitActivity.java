/*
 * Shows an exit screen of six promo slots, each an animated icon with a name that opens a store
 * link when tapped. onCreate reads a JSON feed from a file in the app's files directory and parses
 * it into the shared ads list. When the list comes out empty, six bundled entries are used
 * instead. bindAds then pairs list entries with slots by index. A polling task checks
 * MainActivity.isAdsLoaded every two seconds and, once it is true, rereads the file and rebinds.
 * Glide loads each icon; a failed load swaps in the bundled entry for that slot.
 */
package best.live_wallpapers.face_projector_photo_frames.exit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import best.live_wallpapers.face_projector_photo_frames.MainActivity;
import best.live_wallpapers.face_projector_photo_frames.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import launcher.ads.AdEntry;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.Target;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.RequestListener;

public class ExitActivity extends AppCompatActivity {

  /**
   * Holds the icon and name views of one promo position; slots are filled in layout order.
   */
  private static class AdSlot {
    ImageView icon;
    TextView label;
  }

  /**
   * Raw feed text from the first read in onCreate; the reload after polling uses its own local
   * copy.
   */
  String adsJson;

  /**
   * Entries bound to slots by index; bindAds and its listeners read it, and onException overwrites
   * entries in place.
   */
  private ArrayList<AdEntry> ads;
  /**
   * Runs the polling task; onDestroy clears its pending callbacks.
   */
  Handler handler = new Handler();

  /** Ad Images IDs */
  int[] imageIds =
      new int[] {R.id.img1o, R.id.img2o, R.id.img3o, R.id.img4o, R.id.img5o, R.id.img6o};

  /** Ads Name IDs */
  int[] nameIds =
      new int[] {
        R.id.name1o, R.id.name2o, R.id.name3o, R.id.name4o, R.id.name5o, R.id.name6o,
      };

  /** Ads Url */
  String[] marketUrls =
      new String[] {
        "market://details?id=com.example.promo1",
        "market://details?id=com.example.promo2",
        "market://details?id=com.example.promo3",
        "market://details?id=com.example.promo4",
        "market://details?id=com.example.promo5",
        "market://details?id=com.example.promo6"
      };

  /** Ads Name */
  String[] adNames =
      new String[] {
        "Photo Audio Album",
        "Face Projector",
        "Blur Background Photo Editor",
        "Photo On Birthday Cake",
        "Name On Anniversary Cake",
        "Background Changer"
      };

  /** Ad Images */
  int[] adImages =
      new int[] {
        R.drawable.app7,
        R.drawable.app8,
        R.drawable.app9,
        R.drawable.app10,
        R.drawable.app11,
        R.drawable.app12
      };

  /** List of ad slots containing image and name views */
  ArrayList<AdSlot> slots = new ArrayList<AdSlot>();

  /** Parsing ads feed */
  private ArrayList<AdEntry> parseAds(String data) {
    // Entries are appended in feed order, so feed position decides which slot each one lands in.
    ArrayList<AdEntry> dataList = new ArrayList<AdEntry>();
    try {
      JSONObject json = new JSONObject(data);
      if (json == JSONObject.NULL) return dataList;
      // A missing "exit_ads" key throws JSONException, which is caught below, so an empty list is
      // returned.
      JSONArray adsArray = json.getJSONArray("exit_ads");
      if (adsArray.length() > 0) {
        for (int i = 0; i < adsArray.length(); ++i) {
          JSONObject object = adsArray.getJSONObject(i);
          if (object == JSONObject.NULL) continue;
          AdEntry ad = new AdEntry();
          ad.setName(object.getString(MainActivity.appNameKey));
          ad.setImagePath(object.getString(MainActivity.localIconPathKey));
          // The description key is optional: its own catch keeps the entry when that lookup fails.
          try {
            ad.setDescription(object.getString(MainActivity.appIconLinkKey));
          } catch (Exception e) {
            e.printStackTrace();
          }
          ad.setUrl(object.getString(MainActivity.appPlayStoreLinkKey));
          // Priority is read but plays no part in which slot an entry gets.
          ad.setPriority(object.getInt(MainActivity.versionNumberKey));
          dataList.add(ad);
        }
      }
    } catch (JSONException e) {
      // A JSONException partway through the array ends the loop, yet entries parsed before it are
      // still returned.
      e.printStackTrace();
    }
    return dataList;
  }

  /** Read file of ads */
  public String readAdsFile() {
    StringBuilder text = new StringBuilder();
    BufferedReader br = null;
    // A missing file skips the read and yields an empty string, which onCreate treats as no feed.
    File adsFile = new File(getFilesDir().getPath() + "/.Glauncherads/exitAds.txt");
    if (adsFile.exists()) {
      try {
        br = new BufferedReader(new FileReader(adsFile));
        String line;
        while ((line = br.readLine()) != null) text.append(line);
      } catch (IOException e) {
        e.printStackTrace();
        // On a read error the partial text is dropped, so a truncated JSON fragment is never
        // handed to parseAds.
        if (text.length() > 0) text.delete(0, text.length());
      } finally {
        if (br != null) {
          try {
            br.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    // Lines are joined without separators, which JSON parsing tolerates.
    return text.toString();
  }

  @Override
  public void onBackPressed() {
    // Sets RESULT_OK and finishes directly instead of calling super, unlike the back icon, which
    // finishes without a result.
    System.gc();
    Runtime.getRuntime().gc();
    setResult(RESULT_OK);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.exit_new);
    Animation anim = AnimationUtils.loadAnimation(this, R.anim.tilt);
    ImageView back = findViewById(R.id.back_exit);
    ImageView close = findViewById(R.id.close_exit);
    back.setOnClickListener(v -> onBackClicked(v));
    close.setOnClickListener(v -> onCloseClicked(v));

    // imageIds and nameIds are paired by index, so nameIds needs at least as many entries as
    // imageIds.
    for (int idx = 0; idx < imageIds.length; idx++) {
      AdSlot slot = new AdSlot();
      slot.icon = findViewById(imageIds[idx]);
      slot.label = findViewById(nameIds[idx]);
      // The same Animation instance is started on all six icons.
      slot.icon.startAnimation(anim);
      slots.add(slot);
    }

    ads = new ArrayList<>();
    try {
      adsJson = readAdsFile();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (adsJson != null && adsJson.length() > 0) {
      ads = parseAds(adsJson);
    }
    // The bundled fallback needs marketUrls and adNames to be the same length; these entries set
    // no image path.
    if (ads.isEmpty()) {
      for (int p = 0; p < marketUrls.length; p++) {
        AdEntry entry = new AdEntry();
        entry.setUrl(marketUrls[p]);
        entry.setName(adNames[p]);
        ads.add(entry);
      }
    }
    // Binds at once, so the screen has content before the polling task finishes.
    bindAds();

    // Polls until the ads are available, then reloads them from the file
    handler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            try {
              // Until the flag turns true, the task reposts itself every 2000 ms; an exception
              // ends the polling, since nothing reposts it then.
              if (MainActivity.isAdsLoaded()) {
                runOnUiThread(() -> postReadAds());
              } else handler.postDelayed(this, 2000L);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          // Waits a further 500 ms on a separate Handler before rereading the file.
          private void postReadAds() {
            new Handler()
                .postDelayed(
                    () -> {
                      String adsJson = null;
                      try {
                        adsJson = readAdsFile();
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                      // An empty or missing file leaves the current list and bindings in place.
                      if (adsJson != null && adsJson.length() > 0) {
                        ads = parseAds(adsJson);
                        bindAds();
                      }
                    },
                    500L);
          }
        },
        0L);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes the polling task so it stops rescheduling itself after the screen closes.
    if (handler != null) handler.removeCallbacksAndMessages(null);
  }

  /** Back button clicked */
  private void onBackClicked(View view) {
    finish();
  }

  /** Close button clicked */
  private void onCloseClicked(View view) {
    setResult(RESULT_OK);
    finish();
  }

  /** Binding Names and Images of ads */
  private void bindAds() {
    // Slots beyond ads.size() are left untouched. Entries beyond the sixth are never shown.
    for (int i = 0; i < slots.size(); i++) {
      AdSlot slot = slots.get(i);
      if (i < ads.size()) {
        // Copied to a final local so the listener callbacks below use this slot's index.
        final int index = i;
        try {
          Glide
              .with(getApplicationContext())
              .load("file://" + ads.get(i).getImagePath())
              .centerCrop()
              .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
              .listener(
                  new RequestListener<String, GlideDrawable>() {
                    private void openAdOnError(int i, View v) {
                      try {
                        Uri uri = Uri.parse(ads.get(i).getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                      } catch (Exception ex) {
                        Uri uri =
                            Uri.parse(
                                ads.get(i)
                                    .getUrl()
                                    .replace("market://details?id=", "https://play.google.com/store/apps/details?id="));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                        ex.printStackTrace();
                      }
                    }

                    // Same open-with-web-fallback logic as openAdOnError, used when the icon
                    // loaded.
                    private void openAd(int i, View v) {
                      try {
                        Uri uri = Uri.parse(ads.get(i).getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                      } catch (Exception ex) {
                        Uri uri =
                            Uri.parse(
                                ads.get(i)
                                    .getUrl()
                                    .replace("market://details?id=", "https://play.google.com/store/apps/details?id="));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                        ex.printStackTrace();
                      }
                    }

                    // Image could not be loaded: fall back to the bundled ad for this slot
                    @Override
                    public boolean onException(
                        Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                      AdEntry entry = new AdEntry();
                      // Index is at most 5 here, so adImages, adNames and marketUrls all need six
                      // entries.
                      slot.icon.setImageResource(adImages[index]);
                      entry.setName(adNames[index]);
                      entry.setUrl(marketUrls[index]);
                      // Replacing the list entry keeps the label and a later reload check
                      // consistent with the bundled icon shown.
                      ads.set(index, entry);
                      slot.label.setText(ads.get(index).getName());
                      slot.icon.setOnClickListener(v -> openAdOnError(index, v));
                      // Returning true tells Glide the failure is handled, so it sets no error
                      // image of its own over the bundled icon.
                      return true;
                    }

                    @Override
                    public boolean onResourceReady(
                        GlideDrawable resource,
                        String model,
                        Target<GlideDrawable> target,
                        boolean isFromMemoryCache,
                        boolean isFirstResource) {
                      // Labels and click targets are set only after a load result, so a slot whose
                      // load never finishes stays unlabeled and inert.
                      slot.label.setText(ads.get(index).getName());
                      slot.icon.setOnClickListener(v -> openAd(index, v));
                      // Returning false lets Glide put the loaded image into the view itself.
                      return false;
                    }
                  })
              .into(slot.icon);
        } catch (Exception e) {
        }
      }
    }
  }
}
