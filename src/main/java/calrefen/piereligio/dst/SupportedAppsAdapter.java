/*
 * Shows the supported apps in a RecyclerView, one row per index of four parallel arrays holding
 * name, version, download URL and icon. RecyclerView creates rows through onCreateViewHolder,
 * which also keeps the parent's context, and fills them through bindAppItem. Each row's download
 * icon calls ApkDownloads.downloadApk with the entries at that row's current position and the
 * stored context, which starts the APK download into the Downloads folder.
 */
package calrefen.piereligio.dst;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class SupportedAppsAdapter extends RecyclerView.Adapter {

    /* Context */
    private Context context;

    /* App data arrays */
    private String[] appNames = {
            "Chrome",
            "Chrome_Beta(Marshmallow)",
            "Chrome_Beta(Nougat)",
            "Google_App",
            "Google_Contacts",
            "Google_Drive",
            "Google_Messages",
            "Google_Photos",
            "LawnChair",
            "WhatsApp",
            "WhatsApp_Beta",
            "YouTube",
    };

    /**
     * Index-aligned with appNames: entry i is the version of app i and also becomes part of the
     * saved file name.
     */
    private String[] appVersions = {
            "v60.0.3112.78",
            "v61.0.3163.42",
            "v61.0.3163.42",
            "v7.7.17.16",
            "v2.1.2.163775758",
            "v2.7.292.05.30",
            "v2.3.265",
            "v3.2.0.163525294",
            "v1.0.1063",
            "v2.17.254",
            "v2.17.260",
            "v12.29.57",
    };

    /**
     * Index-aligned with appNames; entry i is the address handed to DownloadManager when row i's
     * download icon is tapped.
     */
    private String[] appUrls = {
            "https://www.apkmirror.com/wp-content/uploads/uploaded/597fea5864781/com.android.chrome_60.0.3112.78-311207800_minAPI16(armeabi-v7a)(nodpi)_apkmirror.com.apk",
            "https://www.apkmirror.com/wp-content/uploads/uploaded/598d67284b746/com.chrome.beta_61.0.3163.42-316304201_minAPI21(armeabi-v7a)(nodpi)_apkmirror.com.apk",
            "https://www.apkmirror.com/wp-content/uploads/uploaded/598d1dd6587ca/com.chrome.beta_61.0.3163.42-316304252_minAPI24(arm64-v8a,armeabi-v7a)(nodpi)_apkmirror.com.apk",
            "https://www.apkmirror.com/wp-content/uploads/uploaded/597c03a36d7d3/com.google.android.googlequicksearchbox_7.7.17.16.arm-300744601_minAPI16(armeabi-v7a)(nodpi)_apkmirror.com.apk",
            "https://www.apkmirror.com/wp-content/uploads/uploaded/5984a036ea566/com.google.android.contacts_2.1.2.163775758-2035095_minAPI21(nodpi)_apkmirror.com.apk",
            "https://www.apkmirror.com/wp-content/uploads/uploaded/59812ffbc6e7d/com.google.android.apps.docs_2.7.292.05.30-72920530_minAPI16(armeabi-v7a)(nodpi)_apkmirror.com.apk",
            "https://www.apkmirror.com/wp-content/uploads/uploaded/596e3b2b28046/com.google.android.apps.messaging_2.3.265_(Naqara_Release_RC12_xhdpi.armeabi-v7a.phone)-23265136_minAPI19(armeabi-v7a)(320dpi)_apkmirror.com.apk",
            "https://www.apkmirror.com/wp-content/uploads/uploaded/59820743d165e/com.google.android.apps.photos_3.2.0.163525294-1197981_minAPI16(armeabi-v7a)(nodpi)_apkmirror.com.apk",
            "https://files.example/s/placeholder/Lawnchair-1.0.1063.apk?dl=1",
            "https://www.apkmirror.com/wp-content/uploads/uploaded/59643ed9c1134/com.whatsapp_2.17.254-451900_minAPI15(armeabi-v7a)(nodpi)_apkmirror.com.apk",
            "https://www.apkmirror.com/wp-content/uploads/uploaded/5966b905b04dc/com.whatsapp_2.17.260-451908_minAPI15(armeabi,armeabi-v7a,mips,x86)(nodpi)_apkmirror.com.apk",
            "https://www.apkmirror.com/wp-content/uploads/uploaded/5983a58de5ead/com.google.android.youtube_12.29.57-1229572300_minAPI16(armeabi-v7a)(nodpi)_apkmirror.com.apk"
    };

    /**
     * Index-aligned with appNames; apps that share a brand, such as the two Chrome Beta builds,
     * reuse one drawable.
     */
    private int[] appIcons = new int[]{
            R.drawable.chrome_icon,
            R.drawable.chrome_beta_icon,
            R.drawable.chrome_beta_icon,
            R.drawable.google_icon,
            R.drawable.google_contacts_icon,
            R.drawable.google_drive_icon,
            R.drawable.google_messages_icon,
            R.drawable.google_photos_icon,
            R.drawable.lawnchair_icon,
            R.drawable.whatsapp_icon,
            R.drawable.whatsapp_icon,
            R.drawable.youtube_icon,

    };

    /**
     * RecyclerView calls this when it needs a new row; the work is delegated to
     * createAppViewHolder, which also stores the context the click listener uses.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns AppViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppItem((AppViewHolder) holder, position);
    }

    /**
     * The row count comes from appNames alone, so appVersions, appUrls and appIcons must have the
     * same number of entries in the same order, or binding or clicking a row indexes past their
     * ends.
     */
    @Override
    public int getItemCount() {
        return appNames.length;
    }

    //Creates the view holder for one app item and remembers the context
    public SupportedAppsAdapter.AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        /* Retrieve context */
        this.context = parent.getContext();
        /* Inflate layout */
        View appItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supported_apps_item, parent, false);
        /* Return the viewHolder of the children views per item */
        return new AppViewHolder(appItemView);
    }

    //Fills the item views with name, version and icon of the app
    public void bindAppItem(SupportedAppsAdapter.AppViewHolder holder, int position) {
        // Underscores become spaces only for display, e.g. "Chrome_Beta(Nougat)" shows as "Chrome
        // Beta(Nougat)", while the downloaded file name keeps the underscore.
        holder.titleText.setText(appNames[position].replaceAll("_", " "));
        holder.detailText.setText(appVersions[position]);
        holder.appImage.setImageResource(appIcons[position]);
    }

    /* View holder per data item  */
    class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView appImage;
        public TextView titleText;
        public TextView detailText;
        public ImageView downloadButton;

        /**
         * The holder is an inner class, so its listener can read the adapter's arrays and context
         * directly.
         */
        public AppViewHolder(View itemView) {
            super(itemView);
            this.appImage = itemView.findViewById(R.id.item_image);
            this.titleText = itemView.findViewById(R.id.item_title);
            this.detailText = itemView.findViewById(R.id.item_detail);
            this.downloadButton = itemView.findViewById(R.id.download_icon);


            // Attached once when the holder is created, not on each bind, so it must look up its
            // position at click time.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the tap happens, so a recycled holder
                    // downloads the app it currently shows; context is whatever the latest
                    // createAppViewHolder call stored.
                    ApkDownloads.downloadApk(
                            appUrls[getAdapterPosition()],
                            appNames[getAdapterPosition()],
                            appVersions[getAdapterPosition()],
                            context
                    );
                }
            });
        }
    }
}
