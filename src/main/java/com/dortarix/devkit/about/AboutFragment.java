/*
 * Builds an about screen from the fragment's argument bundle: an icon, a version label, fixed
 * description text, and optional license and attribution lists read as JSON from app assets.
 * onCreateView reads the arguments first, so the three tracking fields are set before any button
 * click calls openUrl. openUrl adds those fields as query parameters to an outbound link and opens
 * it with a view intent. readAsset supplies the raw asset text that both JSON sections parse. The
 * counter fields keep their values across clicks on the icon.
 */
package com.dortarix.devkit.about;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortarix.sidekeymanager.R;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends Fragment {

    public String utmSource = "AppSuiteApps";
    public String utmMedium = "Referral";
    public String utmCampaign = "AppSuite_Outbound";
    /**
     * count and startMillis persist between icon clicks; a startMillis of 0 means no tap window
     * has started yet.
     */
    public int count = 0;
    public long startMillis = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devkit_about, container, false);

        Bundle extras = getArguments();
        if (extras == null) {
            // Arguments are required, so without them the fragment fails at view creation rather
            // than showing defaults.
            throw new RuntimeException("No extras provided to AboutActivity! Use the builder to create extras");
        }

        // Each getString keeps the field's current value when its key is absent.
        utmSource = extras.getString("utmSource", utmSource);
        utmMedium = extras.getString("utmMedium", utmMedium);
        utmCampaign = extras.getString("utmCampaign", utmCampaign);

        ImageView imageViewIcon = view.findViewById(R.id.imageViewIcon);
        imageViewIcon.setImageResource(extras.getInt("iconResId"));

        if(extras.getBoolean("easterEgg")){
            imageViewIcon.setOnClickListener((v) -> {

                //Easter Egg counter - seven taps within three seconds of the first one swap the icon
                long currentMills = System.currentTimeMillis();
                // A tap opens a new window when none exists or when more than 3000 ms have passed
                // since the window's first tap. For example, taps at 0 ms and 3000 ms fall in one
                // window, but a tap at 3001 ms resets count to 1.
                if(startMillis == 0 || currentMills - startMillis > 3000) {
                    startMillis = currentMills;
                    count = 1;
                } else {
                    count++;
                }

                // Only the seventh tap in a window swaps the icon; later taps raise count past 7
                // without acting again.
                if(count == 7){
                    ImageView iconView = requireView().findViewById(R.id.imageViewIcon);
                    iconView.setImageResource(R.drawable.ic_strawberry_color_48dp);
                }
            });
        }

        view.findViewById(R.id.buttonWeb).setOnClickListener((v) -> openUrl("https://www.devkitvendor.example"));
        view.findViewById(R.id.buttonYoutube).setOnClickListener((v) -> openUrl("https://www.youtube.com/user/devkitvendor"));
        view.findViewById(R.id.buttonLinkedin).setOnClickListener((v) -> openUrl("https://www.linkedin.com/company/devkitvendor"));
        view.findViewById(R.id.buttonTwitter).setOnClickListener((v) -> openUrl("https://twitter.com/DevkitVendor"));
        view.findViewById(R.id.buttonInstagram).setOnClickListener((v) -> openUrl("https://www.instagram.com/devkitvendor/"));
        view.findViewById(R.id.buttonMaxGo).setOnClickListener((v) -> openUrl("https://www.appsuite.example"));

        String versionName = extras.getString("versionName", "");
        TextView textViewVersion = view.findViewById(R.id.textViewVersion);
        if (extras.getBoolean("isRelease")) {
            textViewVersion.setText(String.format("v%s", versionName));
        } else {
            // Non-release builds show only the text after the last hyphen, so "1.2-debug-abc123"
            // gives "abc123" followed by the branch. With no hyphen, lastIndexOf returns -1 and
            // the whole name is kept.
            String version = versionName.substring(versionName.lastIndexOf("-") + 1);
            String branch = extras.getString("gitBranch", "");
            textViewVersion.setText(String.format("%s - %s", version, branch));
        }

        TextView aboutView = view.findViewById(R.id.textViewAbout);
        // Cleared first because the rest of the method builds the text only by appending.
        aboutView.setText("");
        aboutView.append(Html.fromHtml("<h2>" + getString(R.string.devkit_about_this_app_title) + "</h2>"));
        aboutView.append(getString(R.string.devkit_about_app));

        aboutView.append("\n\n\n");
        aboutView.append(Html.fromHtml("<h2>" + getString(R.string.devkit_about_handheld_title) + "</h2>"));
        aboutView.append(getString(R.string.devkit_about_handheld));

        String licensesAsset = extras.getString("licensesAsset", null);
        if (licensesAsset != null) {
            try {
                // If the asset cannot be read or parsed as a whole, a single failure line is
                // appended instead. The section heading is appended only after parsing succeeds.
                JSONArray jsonArray = new JSONArray(readAsset(licensesAsset));

                aboutView.append("\n\n\n");
                aboutView.append(Html.fromHtml("<h2>" + getString(R.string.devkit_about_licences_title) + "</h2>"));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StringBuilder depTxt = new StringBuilder();
                    try {
                        depTxt.append(jsonObject.getString("project")).append(" (").append(jsonObject.getString("version")).append(")\n");
                        depTxt.append("Copyright \u00a9 ");
                        // An empty year, or one whose text is "null", is shown with the
                        // placeholder instead.
                        if (TextUtils.isEmpty(jsonObject.getString("year")) || jsonObject.getString("year").equals("null")) {
                            depTxt.append("20xx");
                        } else {
                            depTxt.append(jsonObject.getString("year"));
                        }
                        depTxt.append(" ");
                        // Only the first developer and the first license of each entry are shown.
                        if (jsonObject.getJSONArray("developers").length() == 0) {
                            depTxt.append("The original author or authors");
                        } else {
                            depTxt.append(jsonObject.getJSONArray("developers").getString(0));
                        }
                        depTxt.append("\n");
                        if (jsonObject.getJSONArray("licenses").length() > 0) {
                            depTxt.append(jsonObject.getJSONArray("licenses").getJSONObject(0).getString("license")).append("\n");
                        } else {
                            depTxt.append("No License Found\n");
                        }
                        depTxt.append("\n");
                        aboutView.append(depTxt.toString());
                    } catch (Exception e) {
                        aboutView.append("Error: " + e.getMessage() + " on " + jsonObject.getString("project") + "\n\n");
                    }
                }
            } catch (JSONException | IOException e) {
                aboutView.append("Failed to load dependency licenses");
            }
        }

        aboutView.append("\n\n");
        String attributionsAsset = extras.getString("attributionsAsset", null);
        if (attributionsAsset != null) {
            try {
                // The heading is appended before parsing, so a failed read still leaves the
                // heading above the failure message.
                aboutView.append(Html.fromHtml("<h2>" + getString(R.string.devkit_about_attribution_title) + "</h2>"));
                JSONArray jsonArray = new JSONArray(readAsset(attributionsAsset));
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element is shown in its string form, followed by a blank line.
                    aboutView.append(jsonArray.getString(i) + "\n\n");
                }
            } catch (JSONException | IOException e) {
                aboutView.append("Failed to load attributions");
            }
        }


        return view;
    }

    public final void openUrl(String urlString){
        //Add tracking
        Uri uri = Uri.parse(urlString).buildUpon()
                .appendQueryParameter("utm_source", utmSource)
                .appendQueryParameter("utm_medium", utmMedium)
                .appendQueryParameter("utm_campaign", utmCampaign)
                .build();

        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(myIntent);
    }

    public final String readAsset(String assetName) throws IOException {
        AssetManager assetManager = getResources().getAssets();
        InputStream is = assetManager.open(assetName);
        // The whole asset is read with a buffer sized by available() and a single read() call. The
        // bytes are decoded with the platform default charset.
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        return new String(buffer);
    }
}
