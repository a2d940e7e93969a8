/*
 * Keeps a local cache of banner ads in step with a server on its own thread. syncAds first reads
 * four JSON files from a hidden folder in the app's files directory: the ad catalog with its
 * version, the main and exit ad lists, and the comma-separated number lists that pick catalog
 * entries for each. When a network is up, it fetches the server catalog and number lists; a newer
 * catalog replaces the cached one. The number lists then drive mergeAds, which resizes or
 * refreshes each list slot by slot, and applyAd downloads an image only when it is missing or its
 * version rose. Mode 0 means exit ads and mode 1 means main ads throughout, and each changed list
 * is written back on a separate thread.
 */
package launcher.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import best.live_wallpapers.face_projector_photo_frames.AppUrls;
import best.live_wallpapers.face_projector_photo_frames.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * run swallows any exception from syncAds, so a failed sync ends the thread quietly. The listener
 * hears nothing unless a save method was reached first.
 */
public class AdSyncWorker extends Thread {

    /**
     * These hold snapshots of the main and exit lists, taken when mergeAds starts its incremental
     * branch. findSavedVersion searches them to spot version bumps, and they are emptied at the
     * end of that branch.
     */
    private final ArrayList<AdEntry> cachedMainAds = new ArrayList<>();
    private final ArrayList<AdEntry> cachedExitAds = new ArrayList<>();

    /**
     * Gets onMainAdsSynced or onExitAdsSynced on this worker thread. Each call fires right after
     * the matching write thread is started, not after the file has been written.
     */
    private final SyncListener listener;
    private final Context context;

    /**
     * Absolute paths in the hidden ad folder of the app's private files directory. appsDirPath
     * ends with a slash, so downloadFile and applyAd append an icon file name to it directly.
     */
    String appNumbersPath , mainAdsPath , exitAdsPath , allAdsPath , appsDirPath;

    /**
     * Key of the comma-separated number list inside each section of the numbers JSON.
     * writeNumbersFile writes the same key as a literal, so the two must stay equal.
     */
    private final String numbersKey = "app_numbers";

    /**
     * Prefix for image downloads; syncAds replaces it before any download happens. Each download
     * URL is this prefix followed directly by the icon file name.
     */
    private String baseUrl = "https://media.example/banners/";

    /**
     * Extension added to each server number to form an icon file name; for example, number 12
     * becomes 12.webp. syncAds sets it before any parse or merge that reads it.
     */
    private String imageSuffix;

    /**
     * mergeAds and applyAd set these flags when a list or the numbers must be rewritten, and the
     * flags decide which save methods mergeAds calls. No code in this class ever sets them back to
     * false.
     */
    private boolean mainChanged = false;
    private boolean exitChanged = false;
    private boolean numbersChanged = false;


    /**
     * Only builds the file paths. No file or network work happens until the thread runs.
     */
    public AdSyncWorker(Context context, SyncListener listener) {
        this.context = context;
        this.listener = listener;


        appNumbersPath = context.getFilesDir().getPath() + "/.Glauncherads/" + "appsnumbers.txt";
        mainAdsPath = context.getFilesDir().getPath() + "/.Glauncherads/" + "mainAds.txt";
        exitAdsPath = context.getFilesDir().getPath() + "/.Glauncherads/" + "exitAds.txt";
        allAdsPath = context.getFilesDir().getPath() + "/.Glauncherads/" + "allapps.txt";
        appsDirPath = context.getFilesDir().getPath() + "/.Glauncherads/" + "apps/";
    }

    /**
     * Mode 0 calls onExitAdsSynced and mode 1 calls onMainAdsSynced; any other value calls
     * nothing.
     */
    private void notifyListener(SyncListener listener, int adsMode) {
        if(adsMode == 0){
            listener.onExitAdsSynced();
        }else if(adsMode == 1){
            listener.onMainAdsSynced();
        }

    }

    /**
     * Writes the server numbers only when both sections are present; otherwise the cached numbers
     * file stays as it was.
     */
    private void saveNumbersAsync(AppNumbers exitAppNumbers, AppNumbers mainAppNumbers) {
        if(exitAppNumbers != null && mainAppNumbers != null){
            new Thread(() -> writeNumbersFile(exitAppNumbers, mainAppNumbers)).start();
        }
    }

    /**
     * Starts the catalog write only for a non-empty list, so an empty server catalog never
     * replaces the cached file.
     */
    private void saveAllAdsAsync(int version, ArrayList<AdEntry> allAds) {
        if (allAds != null) {
            if(allAds.size() > 0){
                new Thread(() -> writeAllAdsFile(allAds, version)).start();
            }
        }
    }

    /**
     * A null or empty list skips the write, but the finally block still notifies the listener. The
     * callback therefore means the sync reached this list, not that a file was written.
     */
    private void saveExitAdsAsync(ArrayList<AdEntry> exitAds)  {
        try {
            if (exitAds != null) {
                if(exitAds.size() > 0){
                    new Thread(() -> writeExitAdsFile(exitAds)).start();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            notifyListener(listener,0);
        }
    }

    /**
     * Same as saveExitAdsAsync, but for the main list and notifying with mode 1. No later step in
     * mergeAds changes the list handed to the write thread.
     */
    private void saveMainAdsAsync(ArrayList<AdEntry> mainAds) {
        try {
            if(mainAds != null){
                if(mainAds.size() > 0){
                    new Thread(() -> writeMainAdsFile(mainAds)).start();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            notifyListener(listener,1);
        }
    }

    /**
     * Returns the absolute path of the saved image. It returns an empty string when url is null,
     * and null when the name resolves outside the apps folder, when the connection cannot be
     * opened, or when the copy fails.
     */
    private String downloadFile(String url, String filename){

        String filePath = null;

        if(url == null){
            return "";
        }

        // The target path is checked before any network work. A name such as ../x, which would
        // land beside the apps folder, gets null and no file is written.
        if(!isInsideAppsDir(new File(appsDirPath + filename))){
            return null;
        }

        InputStream inputStream = null;

        try {
            URL u = new URL(url);
            // A failed open (no connection or an error status) leaves inputStream null, and the
            // method returns null with any file already there left as it is.
            inputStream = ((HttpURLConnection) u.openConnection()).getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream == null) return null;

        FileOutputStream fileOutputStream = null;
        try {

            File f = new File(appsDirPath + filename);
            // mkdirs on the file's own path creates any missing parent folders, plus an empty
            // folder at the target path when nothing is there yet. The exists/delete step below
            // removes that folder, or an older copy of the image, so the stream can create the
            // file afresh.
            boolean dirs = f.getAbsoluteFile().mkdirs();
            System.out.println(dirs);

            if(f.exists()){
                boolean delete = f.delete();
                System.out.println(delete);
            }

            fileOutputStream = new FileOutputStream(f);

            // Copies in 4 KB chunks until read returns -1. The path is recorded only after the
            // whole stream is copied, so a failure mid-copy returns null.
            byte[] buffer = new byte[4096];
            int bytesRead;

            if(inputStream != null){
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }

                filePath = f.getAbsolutePath();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Both streams are closed on every path; a failure to close is only printed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * Brings one slot up to date with its catalog entry and marks the list for that mode as
     * changed when anything is rewritten. There are three cases: a missing image is downloaded; a
     * present image is downloaded again only when its cached version is known and lower;
     * otherwise, differing id, icon or name values are copied in. The context argument is only
     * printed.
     */
    private void applyAd(AdEntry adEntry, AdEntry sourceEntry, String iconName, Context context, int adsMode) {

        // With no image in the apps folder, it fetches the image and copies all metadata from the
        // catalog entry. If the download fails, the slot's path becomes null, but the list is
        // still marked changed.
        if(!hasLocalFile(iconName)){
            try {
                System.out.println(context);
                adEntry.setLocalPath(downloadFile(baseUrl + iconName,iconName));
                adEntry.setId(sourceEntry.getId());
                adEntry.setName(iconName);
                adEntry.setIcon(sourceEntry.getIcon());
                adEntry.setVersion(sourceEntry.getVersion());

                if(adsMode == 0){
                    exitChanged = true;
                }else if(adsMode == 1){
                    mainChanged = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // findSavedVersion returns 0 when the name is in neither snapshot, and 0 skips the
            // re-download. For example, cached version 2 with catalog version 3 fetches the image
            // again, while cached 3 with catalog 3 falls through to the metadata check.
            int savedVersion = findSavedVersion(iconName,cachedExitAds,cachedMainAds);
            if(savedVersion != 0 && sourceEntry.getVersion() > savedVersion){

                try {
                    adEntry.setLocalPath(downloadFile(baseUrl + iconName,iconName));
                    adEntry.setId(sourceEntry.getId());
                    adEntry.setName(iconName);
                    adEntry.setIcon(sourceEntry.getIcon());
                    adEntry.setVersion(sourceEntry.getVersion());

                    if(adsMode == 0){
                        exitChanged = true;
                    }else if(adsMode == 1){
                        mainChanged = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else {

                // Version is not compared in this branch, so a slot whose icon, id and name
                // already match keeps its stored version and path. A null catalog icon, id or name
                // throws here, and the sync then ends in the catch in syncAds.
                boolean sameMetadata = sourceEntry.getIcon().equals(adEntry.getIcon())
                        && sourceEntry.getId().equals(adEntry.getId())
                        && sourceEntry.getName().equals(adEntry.getName());

                if(!sameMetadata){
                    adEntry.setId(sourceEntry.getId());
                    // No download is needed because the file already exists; the path is rebuilt
                    // from the apps folder and the icon name.
                    adEntry.setLocalPath(appsDirPath + iconName);
                    adEntry.setName(iconName);
                    adEntry.setIcon(sourceEntry.getIcon());
                    adEntry.setVersion(sourceEntry.getVersion());

                    if(adsMode == 0){
                        exitChanged = true;
                    }else if(adsMode == 1){
                        mainChanged = true;
                    }
                }
            }
        }
    }

    /**
     * Uses an incremental merge when all four number objects exist and both cached lists are
     * non-empty. It does a full rebuild when neither cached numbers object exists or both lists
     * are empty. Any other mix, such as one list empty and the other not, changes nothing. The
     * main list is handled and saved before the exit list.
     */
    private void mergeAds(ArrayList<AdEntry> allAds, AppNumbers cachedExitNumbers, AppNumbers cachedMainNumbers, AppNumbers serverExitNumbers, AppNumbers serverMainNumbers, ArrayList<AdEntry> exitAds, ArrayList<AdEntry> mainAds, Context context) {


        if(cachedExitNumbers != null && cachedMainNumbers != null &&
                serverExitNumbers != null && serverMainNumbers != null &&
                exitAds.size() > 0 && mainAds.size() > 0){

            // Fills the snapshots that findSavedVersion searches, through AdEntry.copy, before any
            // slot is rewritten.
            for(AdEntry adEntry : mainAds){
                cachedMainAds.add(adEntry.copy(adEntry));
            }

            for(AdEntry adEntry : exitAds){
                cachedExitAds.add(adEntry.copy(adEntry));
            }

            // Numbers are compared as whole strings, so any change, even reordering 3,5 to 5,3,
            // marks the main list and the numbers file for rewriting. The sizes of the split lists
            // then pick the method: equal sizes refresh in place, more numbers grow the list, and
            // fewer trim it.
            if(!cachedMainNumbers.getNumbers().equals(serverMainNumbers.getNumbers())){

                numbersChanged = true;
                mainChanged = true;

                // split drops trailing empty items but keeps inner ones, so 4,,7 gives three items
                // while 4,7, gives two.
                ArrayList<String> serverNumbers = new ArrayList<>(Arrays.asList(serverMainNumbers.getNumbers().split(",")));
                ArrayList<String> currentNumbers = new ArrayList<>(Arrays.asList(cachedMainNumbers.getNumbers().split(",")));

                if(serverNumbers.size() == currentNumbers.size()){
                    mainAds = syncAdsByName(allAds, serverNumbers, exitAds, mainAds, context, 1);
                }else if(serverNumbers.size() > currentNumbers.size()){
                    mainAds = growAds(allAds, serverNumbers, exitAds, mainAds, context, 1);
                }else if(serverNumbers.size() < currentNumbers.size()){
                    mainAds = trimAds(allAds, serverNumbers, exitAds, mainAds, context, 1);
                }

            }else {
                // Even with unchanged numbers, every slot still goes through applyAd. A version
                // bump or metadata change in the catalog therefore reaches the list and sets
                // mainChanged.
                ArrayList<String> serverNumbers = new ArrayList<>(Arrays.asList(serverMainNumbers.getNumbers().split(",")));
                mainAds = syncAdsByName(allAds, serverNumbers, exitAds, mainAds, context, 1);
            }

            // applyAd may also have set mainChanged, so the list is saved whenever any slot
            // changed. The listener is told only when this save is called.
            if(mainChanged){
                saveMainAdsAsync(mainAds);
            }

            // Same pass for the exit list. In mode 0, the helpers ignore the mainAds argument.
            if(!cachedExitNumbers.getNumbers().equals(serverExitNumbers.getNumbers())){

                exitChanged = true;
                numbersChanged = true;

                ArrayList<String> serverNumbers = new ArrayList<>(Arrays.asList(serverExitNumbers.getNumbers().split(",")));
                ArrayList<String> currentNumbers = new ArrayList<>(Arrays.asList(cachedExitNumbers.getNumbers().split(",")));

                if(serverNumbers.size() == currentNumbers.size()){
                    exitAds = syncAdsByName(allAds, serverNumbers, exitAds, mainAds, context, 0);
                }else if(serverNumbers.size() > currentNumbers.size()){
                    exitAds = growAds(allAds, serverNumbers, exitAds, mainAds, context, 0);
                }else if(serverNumbers.size() < currentNumbers.size()){
                    exitAds = trimAds(allAds, serverNumbers, exitAds, mainAds, context, 0);
                }

            }else {
                ArrayList<String> serverNumbers = new ArrayList<>(Arrays.asList(serverExitNumbers.getNumbers().split(",")));
                exitAds = syncAdsByName(allAds, serverNumbers, exitAds, mainAds, context, 0);
            }

            if(exitChanged){
                saveExitAdsAsync(exitAds);
            }

            // The server numbers become the cached numbers only after both lists have been
            // handled.
            if(numbersChanged){
                saveNumbersAsync(serverExitNumbers, serverMainNumbers);
            }

            // Both passes are done, so the snapshots are emptied.
            cachedMainAds.clear();
            cachedExitAds.clear();

        }else if(cachedExitNumbers == null && cachedMainNumbers == null
                || exitAds.size() == 0 && mainAds.size() == 0){

            // Full rebuild. Setting all three flags makes both list saves and the numbers save run
            // even when the server lists are empty. Every listed image is downloaded afresh,
            // replacing any copy already in the apps folder.
            mainChanged = true;
            exitChanged = true;
            numbersChanged = true;

            AppNumbers newMainNumbers = new AppNumbers();

            String numbers = null;
            if(serverMainNumbers != null){
                numbers = serverMainNumbers.getNumbers();
            }

            newMainNumbers.setNumbers(numbers);

            ArrayList<String> serverNumbers = null;
            // A server section with no numbers leaves serverNumbers null and adds no main entries.
            if(numbers != null){
                serverNumbers = new ArrayList<>(Arrays.asList(numbers.split(",")));
            }

            if(serverNumbers != null){
                for (int i = 0; i < serverNumbers.size(); i++) {

                    try {
                        // Each number becomes an icon file name that is looked up in the catalog.
                        // A name not found takes the first catalog entry's metadata. An empty
                        // catalog throws, and the catch skips only this item.
                        String iconName = serverNumbers.get(i);

                        iconName = iconName + imageSuffix;

                        AdEntry adEntry = new AdEntry();

                        AdEntry sourceAdEntry = allAds.get(indexOfAd(allAds,iconName));

                        adEntry.setLocalPath(downloadFile(baseUrl + iconName, iconName));
                        adEntry.setId(sourceAdEntry.getId());
                        adEntry.setName(iconName);
                        adEntry.setIcon(sourceAdEntry.getIcon());
                        adEntry.setVersion(sourceAdEntry.getVersion());

                        // Entries are appended after any entries the list already held.
                        mainAds.add(adEntry);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            if(mainChanged){
                saveMainAdsAsync(mainAds);
            }

            AppNumbers newExitNumbers = new AppNumbers();

            // Repeats the same steps for the exit list, reusing the local variables.
            numbers = null;
            if(serverExitNumbers != null){
                numbers = serverExitNumbers.getNumbers();
            }

            newExitNumbers.setNumbers(numbers);

            serverNumbers = null;

            if(numbers != null){
                serverNumbers = new ArrayList<>(Arrays.asList(numbers.split(",")));
            }

            if(serverNumbers != null){
                for (int i = 0; i < serverNumbers.size(); i++) {

                    try {
                        String iconName = serverNumbers.get(i);

                        iconName = iconName + imageSuffix;

                        AdEntry adEntry = new AdEntry();

                        AdEntry sourceAdEntry = allAds.get(indexOfAd(allAds,iconName));

                        adEntry.setLocalPath(downloadFile(baseUrl + iconName, iconName));
                        adEntry.setId(sourceAdEntry.getId());
                        adEntry.setName(iconName);
                        adEntry.setIcon(sourceAdEntry.getIcon());
                        adEntry.setVersion(sourceAdEntry.getVersion());

                        exitAds.add(adEntry);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if(exitChanged){
                saveExitAdsAsync(exitAds);
            }

            if(numbersChanged){
                saveNumbersAsync(serverExitNumbers, serverMainNumbers);
            }

        }
    }

    /**
     * Linear search by exact name. It returns 0 when nothing matches, so callers get the first
     * catalog entry instead of an error; with an empty catalog, the caller's get(0) throws.
     */
    private int indexOfAd(ArrayList<AdEntry> allAds, String name) {
        for(int i = 0; i < allAds.size(); i++){
            if(allAds.get(i).getName().equals(name)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Reads a list written by writeExitAdsFile or writeMainAdsFile: mode 0 takes the exit_ads
     * array and any other mode takes main_ads. Every key except localIconPathKey is required. A
     * JSON error stops the loop, and the entries parsed so far are returned.
     */
    private ArrayList<AdEntry> parseAds(String adsString, int adsMode) {

        ArrayList<AdEntry> adList = new ArrayList<>();

        if (adsMode == 0) {//0 = exit Ads

            try {
                JSONObject adsJsonData = new JSONObject(adsString);

                if (!adsJsonData.equals(JSONObject.NULL)) {
                    JSONArray adsArray = adsJsonData.getJSONArray("exit_ads");

                    if (adsArray.length() > 0) {

                        for (int m = 0; m < adsArray.length(); m++) {

                            JSONObject adObject = adsArray.getJSONObject(m);
                            if (adObject != JSONObject.NULL) {

                                AdEntry adData = new AdEntry();
                                adData.setId(adObject.getString(MainActivity.appNameKey));
                                adData.setName(adObject.getString(MainActivity.appIconLinkKey));

                                // A missing local path is printed and left unset, so entries
                                // without one still load.
                                try {
                                    adData.setLocalPath(adObject.getString(MainActivity.localIconPathKey));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                adData.setIcon(adObject.getString(MainActivity.appPlayStoreLinkKey));
                                adData.setVersion(adObject.getInt(MainActivity.versionNumberKey));

                                adList.add(adData);

                            }
                        }

                    } else {
                        return adList;
                    }
                } else {
                    return adList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {// otherwise main ads

            try {
                JSONObject adsJsonData = new JSONObject(adsString);

                if (!adsJsonData.equals(JSONObject.NULL)) {
                    JSONArray adsArray = adsJsonData.getJSONArray("main_ads");

                    if (adsArray.length() > 0) {

                        for (int m = 0; m < adsArray.length(); m++) {

                            JSONObject adObject = adsArray.getJSONObject(m);
                            if (adObject != JSONObject.NULL) {

                                AdEntry adEntry = new AdEntry();
                                adEntry.setId(adObject.getString(MainActivity.appNameKey));
                                adEntry.setName(adObject.getString(MainActivity.appIconLinkKey));

                                try {
                                    adEntry.setLocalPath(adObject.getString(MainActivity.localIconPathKey));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                adEntry.setIcon(adObject.getString(MainActivity.appPlayStoreLinkKey));
                                adEntry.setVersion(adObject.getInt(MainActivity.versionNumberKey));

                                adList.add(adEntry);

                            }
                        }

                    } else {
                        return adList;
                    }

                } else {
                    return adList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return adList;
    }

    /**
     * Joins the file's lines without separators. A missing file or failed read gives an empty
     * string, which syncAds treats as having no cached numbers.
     */
    private String readAppNumbersFile() {

        StringBuilder data = new StringBuilder();

        File f = new File(appNumbersPath);

        if (f.exists()) {

            BufferedReader fileReader = null;
            try {
                String line;
                fileReader = new BufferedReader(new FileReader(f));
                while ((line = fileReader.readLine()) != null)
                    data.append(line);
            } catch (IOException e) {
                e.printStackTrace();
                // Drops a partly read result, so callers get either the whole file or nothing.
                if (data.length() > 0)
                    data.delete(0, data.length());
            } finally {
                if (fileReader != null)
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }

        }

        return data.toString();
    }

    /**
     * Reads one section's numbers string, exit_ads for mode 0 and main_ads otherwise, from the
     * JSON that writeNumbersFile produces. It always returns an object; on a parse error or
     * missing key, that object's numbers are simply left unset.
     */
    private AppNumbers parseCachedNumbers(String appNumbersFile, int adsMode) {

        AppNumbers appNumbers = new AppNumbers();

        if (adsMode == 0) {// 0 = exit

            try {

                JSONObject adsJsonData = new JSONObject(appNumbersFile);

                if (!adsJsonData.equals(JSONObject.NULL)) {

                    JSONObject numbersObject = adsJsonData.getJSONObject("exit_ads");

                    if (numbersObject != JSONObject.NULL) {
                        String numbers = numbersObject.getString(numbersKey);
                        appNumbers.setNumbers(numbers);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {// otherwise main

            try {

                JSONObject adsJsonData = new JSONObject(appNumbersFile);

                if (!adsJsonData.equals(JSONObject.NULL)) {

                    JSONObject numbersObject = adsJsonData.getJSONObject("main_ads");

                    if (numbersObject != JSONObject.NULL) {
                        String numbers = numbersObject.getString(numbersKey);
                        appNumbers.setNumbers(numbers);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return appNumbers;
    }

    /**
     * Same format and result as parseCachedNumbers, applied to the server JSON, so syncAds never
     * passes null server numbers to mergeAds.
     */
    private AppNumbers parseServerNumbers(String appNumbersFile, int adsMode) {

        AppNumbers appNumbers = new AppNumbers();

        if (adsMode == 0) {// 0 = exit

            try {

                JSONObject adsJsonData = new JSONObject(appNumbersFile);

                if (!adsJsonData.equals(JSONObject.NULL)) {

                    JSONObject numbersObject = adsJsonData.getJSONObject("exit_ads");

                    if (numbersObject != JSONObject.NULL) {
                        String numbers = numbersObject.getString(numbersKey);
                        appNumbers.setNumbers(numbers);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {// otherwise main

            try {

                JSONObject adsJsonData = new JSONObject(appNumbersFile);

                if (!adsJsonData.equals(JSONObject.NULL)) {

                    JSONObject numbersObject = adsJsonData.getJSONObject("main_ads");

                    if (numbersObject != JSONObject.NULL) {
                        String numbers = numbersObject.getString(numbersKey);
                        appNumbers.setNumbers(numbers);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return appNumbers;

    }

    /**
     * GETs the numbers JSON and joins its lines. Any IO failure, including an HTTP error status
     * raised by getInputStream, gives an empty string, which syncAds takes as nothing to merge.
     */
    private String fetchServerNumbersJson() {

        InputStream inputStream = null;

        StringBuilder data = new StringBuilder();

        HttpURLConnection httpConnection = null;

        BufferedReader fileReader = null;

        try {
            URL u = new URL(AppUrls.resolve(MainActivity.exitNumbersUrl));
            httpConnection = (HttpURLConnection) u.openConnection();
            inputStream = new BufferedInputStream(httpConnection.getInputStream());
            fileReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            while ((line = fileReader.readLine()) != null) {
                data.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (data.length() > 0) {
                data.delete(0, data.length());
            }
        } finally {

            // The connection is disconnected before the streams are closed. The close calls still
            // run, and any failure is only printed.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return data.toString();
    }

    /**
     * Same as fetchServerNumbersJson but for the catalog URL. An empty result keeps the cached
     * catalog in use.
     */
    private String fetchServerAdsJson() {

        InputStream inputStream = null;

        StringBuilder data = new StringBuilder();

        HttpURLConnection httpConnection = null;

        BufferedReader fileReader = null;

        try {
            URL u = new URL(AppUrls.resolve(MainActivity.allAppsUrl));
            httpConnection = (HttpURLConnection) u.openConnection();
            inputStream = new BufferedInputStream(httpConnection.getInputStream());
            fileReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            while ((line = fileReader.readLine()) != null) {
                data.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (data.length() > 0) {
                data.delete(0, data.length());
            }
        } finally {

            if (httpConnection != null) {
                httpConnection.disconnect();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return data.toString();
    }

    /**
     * Builds catalog entries from the all_ads array. With fileType fromServer (compared ignoring
     * case), imageSuffix is appended to each name; names read from the saved file are taken as
     * stored. The saved file is written from the suffixed entries, so the suffix is added only
     * once; for example, 12 from the server is stored and reloaded as 12.webp. No local path is
     * read.
     */
    private ArrayList<AdEntry> parseAllAds(String data, String fileType) {

        ArrayList<AdEntry> adEntries = new ArrayList<>();

        try {
            JSONObject adsJsonData = new JSONObject(data);

            if (!adsJsonData.equals(JSONObject.NULL)) {
                JSONArray adsArray = adsJsonData.getJSONArray("all_ads");
                if (adsArray.length() > 0) {

                    for (int m = 0; m < adsArray.length(); m++) {

                        JSONObject adJsonObject = adsArray.getJSONObject(m);

                        if (adJsonObject != JSONObject.NULL) {

                            AdEntry adEntry = new AdEntry();

                            adEntry.setId(adJsonObject.getString(MainActivity.appNameKey));

                            if(fileType.equalsIgnoreCase("fromServer")){
                                adEntry.setName(adJsonObject.getString(MainActivity.appIconLinkKey) + imageSuffix);
                            }else{
                                adEntry.setName(adJsonObject.getString(MainActivity.appIconLinkKey));
                            }

                            adEntry.setIcon(adJsonObject.getString(MainActivity.appPlayStoreLinkKey));
                            adEntry.setVersion(adJsonObject.getInt(MainActivity.versionNumberKey));

                            adEntries.add(adEntry);

                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error returns the entries parsed before it, possibly none.
            e.printStackTrace();
        }

        return adEntries;
    }

    /**
     * Returns the saved catalog JSON, or an empty string when the file is missing or unreadable.
     * In that case syncAds keeps version 0 and an empty catalog.
     */
    private String readAllAdsFile() {
        StringBuilder data = new StringBuilder();

        File f = new File(allAdsPath);

        if (f.exists()) {
            BufferedReader fileReader = null;
            try {
                String line;
                fileReader = new BufferedReader(new FileReader(f));
                while ((line = fileReader.readLine()) != null) {
                    data.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (data.length() > 0) {
                    data.delete(0, data.length());
                }
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return data.toString();
    }

    /**
     * Searches the exit snapshot first, then the main one, and returns the version of the first
     * entry with that name. 0 means not found, and applyAd treats 0 as unknown and skips the
     * re-download.
     */
    private int findSavedVersion(String adName, ArrayList<AdEntry> exitAds, ArrayList<AdEntry> mainAds) {

        int data = 0;

        for (int i = 0; i < exitAds.size(); i++) {

            AdEntry adEntry = exitAds.get(i);

            if (adName.equals(adEntry.getName())) {
                data = adEntry.getVersion();
                return data;
            }
        }

        for (int i = 0; i < mainAds.size(); i++) {

            AdEntry adEntry = mainAds.get(i);

            if (adName.equals(adEntry.getName())) {
                data = adEntry.getVersion();
                return data;
            }
        }

        return data;
    }

    /**
     * 0 reads the exit list file and 1 the main list file. Any other value reads nothing and
     * returns an empty string.
     */
    private String readCachedAds(int fileType) {

        StringBuilder data = new StringBuilder();

        File f = null;
        if (fileType == 0) {
            f = new File(exitAdsPath);
        } else if (fileType == 1) {
            f = new File(mainAdsPath);
        }

        if (f != null) {
            if (f.exists()) {
                BufferedReader fileReader = null;
                try {
                    String line;
                    fileReader = new BufferedReader(new FileReader(f));
                    while ((line = fileReader.readLine()) != null) {
                        data.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (data.length() > 0) {
                        data.delete(0, data.length());
                    }
                } finally {
                    if (fileReader != null) {
                        try {
                            fileReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        return data.toString();
    }

    /**
     * Returns the number field of the version object. Any parse failure or missing key gives 0, so
     * a catalog without a version counts as oldest, and any server version of 1 or more replaces
     * it.
     */
    private int parseVersion(String data) {

        int version = 0;

        try {
            JSONObject adsJsonData = new JSONObject(data);
            if (!adsJsonData.equals(JSONObject.NULL)) {
                JSONObject version_object = adsJsonData.getJSONObject("version");
                version = version_object.getInt("number");
                return version;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. A separator is appended to
     * the base, so a sibling such as apps2/x does not pass as being inside apps/.
     */
    private boolean isInsideAppsDir(File f) {
        try {
            String base = new File(appsDirPath).getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks existence only. Size and version are not checked here; applyAd catches a version
     * change separately through findSavedVersion.
     */
    private boolean hasLocalFile(String source) {
        String filePath = appsDirPath + "/" + source;
        return new File(filePath).exists();
    }

    /**
     * Returns false when the service is unavailable or there is no connected active network.
     * syncAds then stops after loading the caches.
     */
    private boolean isOnline(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo nInfo = null;

        if (cm != null) {
            nInfo = cm.getActiveNetworkInfo();
        }

        return nInfo != null && nInfo.isConnected();
    }

    /**
     * Writes both sections in the shape parseCachedNumbers reads, replacing any existing file. A
     * JSON error leaves data null, and nothing is written.
     */
    private void writeNumbersFile(AppNumbers exitAppNumbers, AppNumbers mainAppNumbers) {

        JSONObject version_object = new JSONObject();

        String data = null;
        try {
            JSONObject exit_ads = new JSONObject();
            exit_ads.put("app_numbers", exitAppNumbers.getNumbers());


            JSONObject main_ads= new JSONObject();
            main_ads.put("app_numbers", mainAppNumbers.getNumbers());

            version_object.put("exit_ads", exit_ads);

            version_object.put("main_ads", main_ads);

            data = version_object.toString();


        } catch (JSONException e) {
            e.printStackTrace();
        }

        FileOutputStream wr = null;
        if (data != null) {
            try {
                File file = new File(appNumbersPath);

                // Same mkdirs-then-delete step as in downloadFile: it creates the parent folders,
                // then clears the folder or old file left at the target path.
                boolean dirs = file.getAbsoluteFile().mkdirs();
                System.out.println(dirs);

                if (file.exists()) {
                    boolean delete = file.delete();
                    System.out.println(delete);
                }

                wr = new FileOutputStream(file);
                // getBytes uses the platform default charset, which is UTF-8 on Android, matching
                // the FileReader used to read the file back.
                wr.write(data.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Serialises the catalog and its version for readAllAdsFile and parseVersion; local paths are
     * not stored. A JSON error on any entry abandons the whole write.
     */
    private void writeAllAdsFile(ArrayList<AdEntry> allAds, int vVersion) {

        int numberOfAds = 0;

        JSONObject version_object = new JSONObject();
        JSONArray ad_array = new JSONArray();

        while (numberOfAds < allAds.size()) {
            try {

                AdEntry adEntry= allAds.get(numberOfAds);

                JSONObject ad_object = new JSONObject();
                ad_object.put(MainActivity.appNameKey, adEntry.getId());
                ad_object.put(MainActivity.appIconLinkKey, adEntry.getName());
                ad_object.put(MainActivity.appPlayStoreLinkKey, adEntry.getIcon());
                ad_object.put(MainActivity.versionNumberKey, adEntry.getVersion());


                // Each object is put at an explicit index, so the array order matches the list
                // order.
                ad_array.put(numberOfAds, ad_object);

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            numberOfAds++;
        }

        String data = null;
        try {
            JSONObject vObject = new JSONObject();
            vObject.put("number", vVersion);

            version_object.put("version", vObject);

            version_object.put("all_ads", ad_array);

            data = version_object.toString();


        } catch (JSONException e) {
            e.printStackTrace();
        }

        FileOutputStream wr = null;
        if (data != null) {
            try {
                File file = new File(allAdsPath);

                boolean dirs = file.getAbsoluteFile().mkdirs();
                System.out.println(dirs);

                if (file.exists()) {
                    boolean delete = file.delete();
                    System.out.println(delete);
                }

                wr = new FileOutputStream(file);
                wr.write(data.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Serialises the exit slots, local paths included, in the shape parseAds reads for mode 0. It
     * runs on the thread started by saveExitAdsAsync.
     */
    private void writeExitAdsFile(ArrayList<AdEntry> exitAds) {

        int numberOfAds = 0;

        JSONObject version_object = new JSONObject();
        JSONArray ad_array = new JSONArray();

        while (numberOfAds < exitAds.size()) {
            try {

                AdEntry adEntry= exitAds.get(numberOfAds);

                JSONObject ad_object = new JSONObject();
                ad_object.put(MainActivity.appNameKey, adEntry.getId());
                ad_object.put(MainActivity.appIconLinkKey, adEntry.getName());
                ad_object.put(MainActivity.appPlayStoreLinkKey, adEntry.getIcon());
                ad_object.put(MainActivity.localIconPathKey, adEntry.getLocalPath());
                ad_object.put(MainActivity.versionNumberKey, adEntry.getVersion());


                ad_array.put(numberOfAds, ad_object);

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            numberOfAds++;
        }

        String data = null;
        try {
            version_object.put("exit_ads", ad_array);

            data = version_object.toString();


        } catch (JSONException e) {
            e.printStackTrace();
        }

        FileOutputStream wr = null;
        if (data != null) {
            try {
                File file = new File(exitAdsPath);

                boolean dirs = file.getAbsoluteFile().mkdirs();
                System.out.println(dirs);

                if (file.exists()) {
                    boolean delete = file.delete();
                    System.out.println(delete);
                }

                wr = new FileOutputStream(file);
                wr.write(data.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Same as writeExitAdsFile but under the main_ads key, which parseAds reads back in mode 1.
     */
    private void writeMainAdsFile(ArrayList<AdEntry> mainAds) {

        int numberOfAds = 0;

        JSONObject version_object = new JSONObject();
        JSONArray ad_array = new JSONArray();

        while (numberOfAds < mainAds.size()) {
            try {

                AdEntry adEntry= mainAds.get(numberOfAds);

                JSONObject ad_object = new JSONObject();
                ad_object.put(MainActivity.appNameKey, adEntry.getId());
                ad_object.put(MainActivity.appIconLinkKey, adEntry.getName());
                ad_object.put(MainActivity.appPlayStoreLinkKey, adEntry.getIcon());
                ad_object.put(MainActivity.localIconPathKey, adEntry.getLocalPath());
                ad_object.put(MainActivity.versionNumberKey, adEntry.getVersion());


                ad_array.put(numberOfAds, ad_object);

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            numberOfAds++;
        }

        String data = null;
        try {
            version_object.put("main_ads", ad_array);

            data = version_object.toString();


        } catch (JSONException e) {
            e.printStackTrace();
        }

        FileOutputStream wr = null;
        if (data != null) {
            try {
                File file = new File(mainAdsPath);

                boolean dirs = file.getAbsoluteFile().mkdirs();
                System.out.println(dirs);

                if (file.exists()) {
                    boolean delete = file.delete();
                    System.out.println(delete);
                }

                wr = new FileOutputStream(file);
                wr.write(data.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Loads every cache before touching the network, so merges start from the state on disk. When
     * offline, it ends after loading, with nothing written and no callback.
     */
    private void syncAds(Context context) {

        String cachedAppNumbersFile = readAppNumbersFile();
        String cachedAllAdsFile = readAllAdsFile();
        String cachedMainAdsFile = readCachedAds(1);
        String cachedExitAdsFile = readCachedAds(0);

        ArrayList<AdEntry> exitAdEntries = new ArrayList<>();
        ArrayList<AdEntry> mainAdEntries = new ArrayList<>();
        ArrayList<AdEntry> allAdEntries = new ArrayList<>();


        AppNumbers cachedExitAppNumbers = null;
        AppNumbers cachedMainAppNumbers = null;


        // Both values are set before any parse or merge that reads them. baseUrl becomes the
        // resolved form of the webp image prefix.
        imageSuffix = ".webp";
        baseUrl = AppUrls.resolve("https://media.example/banners/webp/");

        // Cached numbers stay null only when the numbers file is missing or empty. That null pair
        // is what sends mergeAds into a full rebuild.
        if (cachedAppNumbersFile.length() > 0) {
            cachedExitAppNumbers = parseCachedNumbers(cachedAppNumbersFile, 0);
            cachedMainAppNumbers = parseCachedNumbers(cachedAppNumbersFile, 1);
        }

        // 0 stands for no saved catalog, so any server version above 0 wins.
        int savedVersion = 0;
        if(cachedAllAdsFile.length() > 0){
            savedVersion = parseVersion(cachedAllAdsFile);
            allAdEntries = parseAllAds(cachedAllAdsFile, "fromPhone");
        }

        if (cachedMainAdsFile.length() > 0) {
            mainAdEntries = parseAds(cachedMainAdsFile, 1);
        }

        if (cachedExitAdsFile.length() > 0) {
            exitAdEntries = parseAds(cachedExitAdsFile, 0);
        }

        if (isOnline(context)) {//Online Mode
            try {
                // Both fetches run before either result is used. The catalog is settled first
                // because mergeAds looks up every icon name in it.
                String serverAdsData = fetchServerAdsJson();
                String serverNumbersFile = fetchServerNumbersJson();

                if (serverAdsData.length() > 0) {

                    int currentVersion = parseVersion(serverAdsData);

                    // The catalog is replaced only for a strictly newer version. For example,
                    // saved 4 and server 4 keep the cached catalog and skip its write, while
                    // server 5 replaces it.
                    if(currentVersion > savedVersion){

                        allAdEntries.clear();
                        allAdEntries = parseAllAds(serverAdsData, "fromServer");

                        saveAllAdsAsync(currentVersion, allAdEntries);
                    }

                }

                // Without server numbers no merge runs, so the cached lists stay as loaded even if
                // the catalog was replaced.
                if (serverNumbersFile.length() > 0) { //update cached ad entries from server

                    mergeAds(allAdEntries, cachedExitAppNumbers, cachedMainAppNumbers,
                            parseServerNumbers(serverNumbersFile,0), parseServerNumbers(serverNumbersFile,1),exitAdEntries,
                            mainAdEntries,context);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rewrites each slot in place. The target list must have at least numbers.size() entries.
     */
    private ArrayList<AdEntry> syncAdsByName(ArrayList<AdEntry> allAds, ArrayList<String> numbers, ArrayList<AdEntry> exitAds, ArrayList<AdEntry> mainAds, Context context, int adsType) {

        // Slot j takes the icon named by the j-th number plus the suffix; for example, numbers
        // 12,7 give 12.webp for slot 0 and 7.webp for slot 1. Slots past the end of numbers are
        // left as they are.
        for(int j = 0; j < numbers.size();j++){

            AdEntry adEntry;

            if(adsType == 0){
                 adEntry = exitAds.get(j);

            }else {
                adEntry = mainAds.get(j);
            }

            String iconName = numbers.get(j) + imageSuffix;

            AdEntry sourceAdEntry = allAds.get(indexOfAd(allAds,iconName));

            applyAd(adEntry, sourceAdEntry, iconName, context, adsType);

        }

        // Returns the same list object it was given for that mode.
        if(adsType == 0){
            return exitAds;
        }

        return mainAds;
    }

    /**
     * For a shrinking list, slots below numbers.size() are refreshed and the rest are removed.
     */
    private ArrayList<AdEntry> trimAds(ArrayList<AdEntry> allAds, ArrayList<String> numbers, ArrayList<AdEntry> exitAds, ArrayList<AdEntry> mainAds, Context context, int adsType) {

        ArrayList<AdEntry> data;

        if(adsType == 0){

            for(int m = 0; m < exitAds.size(); m++){

                if(m < numbers.size()){

                    AdEntry adEntry = exitAds.get(m);

                    String iconName = numbers.get(m) + imageSuffix;

                    AdEntry sourceAdEntry = allAds.get(indexOfAd(allAds,iconName));

                    // Slots below the new length are refreshed the same way as in syncAdsByName.
                    // mergeAds has already set the changed flag before choosing to trim, so a
                    // removal alone still leads to a save.
                    applyAd(adEntry, sourceAdEntry, iconName, context, adsType);

                    continue;
                }

                // After remove, the next entry shifts into index m, so m is stepped back to
                // revisit it. For example, size 5 and numbers size 3 removes indexes 3 and 4 and
                // leaves 3 entries.
                exitAds.remove(m);
                m--;
            }

            data = exitAds;

        }else {

            // Same walk for the main list, stepping back after each removal.
            for (int m = 0; m < mainAds.size(); m++) {

                if(m < numbers.size()){

                    AdEntry adEntry = mainAds.get(m);

                    String iconName = numbers.get(m) + imageSuffix;

                    AdEntry sourceAdEntry = allAds.get(indexOfAd(allAds,iconName));

                    applyAd(adEntry, sourceAdEntry, iconName, context, adsType);

                    continue;

                }

                mainAds.remove(m);
                m--;

            }

            data = mainAds;

        }

        return data;
    }

    /**
     * Reuses existing slots up to the list's size and appends a new entry for each extra number,
     * then fills every slot through applyAd. For example, 2 slots and 4 numbers reuse slots 0 and
     * 1 and append slots 2 and 3. New slots go through the same three cases in applyAd as any
     * other slot.
     */
    private ArrayList<AdEntry> growAds(ArrayList<AdEntry> allAds, ArrayList<String> numbers, ArrayList<AdEntry> exitAds, ArrayList<AdEntry> mainAds, Context context, int adsType) {

        for (int n = 0; n < numbers.size(); n++) {

            AdEntry adEntry;
            if(adsType == 0){
                if(n < exitAds.size()){
                    adEntry = exitAds.get(n);
                }else{
                    adEntry = new AdEntry();
                    exitAds.add(adEntry);
                }
            }else {
                if(n < mainAds.size()){
                    adEntry = mainAds.get(n);
                }else{
                    adEntry = new AdEntry();
                    mainAds.add(adEntry);
                }
            }

            String f = numbers.get(n) + imageSuffix;

            AdEntry sourceAdEntry = allAds.get(indexOfAd(allAds,f));

            applyAd(adEntry, sourceAdEntry, f, context, adsType);

        }

        if(adsType == 0){
            return exitAds;
        }

        return mainAds;
    }

    @Override
    public void run() {
        try {

            syncAds(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
