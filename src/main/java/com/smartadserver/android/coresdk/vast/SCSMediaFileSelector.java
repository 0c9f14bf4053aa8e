package com.smartadserver.android.coresdk.vast;

import android.support.annotation.NonNull;

import com.smartadserver.android.coresdk.util.SCSUtil;

import java.util.Collections;
import java.util.List;

/**
 * This class is a very basic implementation of a media file selector for VAST Mediafiles.
 * It does not contain advanced features such as effective network speed calculation.
 */
public class SCSMediaFileSelector {

    //region Static class properties
    private static final int MAX_BITRATE = 1500;
    /**
     * Bitrate caps for the top-down pass. The larger cap applies on televisions.
     */
    private static final int MAX_BITRATE_TV = 5000;
    //endregion

    //region Properties
    private List<SCSVastMediaFile> mediaFileList;
    //endregion

    //region Constructor
    public SCSMediaFileSelector(@NonNull List<SCSVastMediaFile> list) {
        // The list is sorted and reversed in place, so the caller's list is reordered. The result
        // is the reverse of the natural ordering of SCSVastMediaFile.
        mediaFileList = list;

        // media files are kept in descending order
        Collections.sort(mediaFileList);
        Collections.reverse(mediaFileList);
    }
    //endregion

    //region Protected Methods
    /**
     * Returns the current network connection type.
     * @return the current network connection type
     */
    protected int getNetworkConnectionType() {
        return SCSUtil.getNetworkConnectionType();
    }
    //endregion

    //region Public methods
    /**
     * Returns the most suited mediafile for this device and the network connection type.
     * On low speed networks, the last supported media file with a bitrate is chosen; otherwise the first
     * supported media file with a bitrate not above MAX_BITRATE (MAX_BITRATE_TV on televisions).
     * If no media file has a bitrate, the surface resolution is used instead.
     * (Note: this algorithm is very basic)
     *
     * @return the mediafile
     */
    public SCSVastMediaFile getMostSuitableMediaFile() {

        SCSVastMediaFile chosenMediaFile = null;
        int effectiveNetworkSpeed = getNetworkConnectionType();

        // Connection types 0 through 3 select the low-speed strategy. Any other value uses the
        // capped top-down pass.
        boolean isLowSpeed = (effectiveNetworkSpeed == SCSUtil.NETWORK_CONNECTION_TYPE_2G)
                || (effectiveNetworkSpeed == SCSUtil.NETWORK_CONNECTION_TYPE_3G)
                || (effectiveNetworkSpeed == SCSUtil.NETWORK_CONNECTION_TYPE_3G_PLUS)
                || (effectiveNetworkSpeed == SCSUtil.NETWORK_CONNECTION_TYPE_UNKNOWN);

        if (isLowSpeed) {
            // bottom up
            for (int i = mediaFileList.size() - 1; i >= 0; i--) {

                // A bitrate of -1 means the file has no bitrate, so it is skipped by the bitrate
                // strategies.
                if ((mediaFileList.get(i).getBitrate() != -1f) && mediaFileList.get(i).isSupported()) {
                    chosenMediaFile = mediaFileList.get(i);
                    break;
                }
            }
        } else {
            int maxBitrate = (SCSUtil.isTelevision() ? MAX_BITRATE_TV : MAX_BITRATE);
            // top down
            for (int i = 0; i < mediaFileList.size(); i++) {

                if ((mediaFileList.get(i).getBitrate() != -1f) && mediaFileList.get(i).isSupported()) {
                    chosenMediaFile = mediaFileList.get(i);
                    // The scan continues past files above the cap, so if none fits, the last
                    // supported file with a bitrate stays chosen. For example, with a cap of 1500
                    // and files at 3000, 2000, 1200, the choice is 1200; with 3000 and 2000 only,
                    // it is 2000.
                    if (chosenMediaFile.getBitrate() <= maxBitrate) break;
                }
            }
        }

        // fallback strategy: if no media file could be chosen with this bitrate strategy,
        // we use the surface resolution.
        if (chosenMediaFile == null) {
            // -1 means no surface recorded yet, so the first supported file is always taken before
            // comparisons begin.
            float surface = -1.0f;

            if (isLowSpeed) {
                // smallest supported surface
                for (int i = 0; i < mediaFileList.size(); i++) {

                    SCSVastMediaFile m = mediaFileList.get(i);
                    if (m.isSupported()) {
                        // The surface is height times width, for example 640 x 360 gives 230400.
                        // Ties keep the earlier file in list order.
                        float s = m.getHeight() * m.getWidth();
                        if (s < surface || surface == -1.0f) {
                            surface = s;
                            chosenMediaFile = m;
                        }
                    }
                }
            } else {
                // largest supported surface
                for (int i = 0; i < mediaFileList.size(); i++) {

                    SCSVastMediaFile m = mediaFileList.get(i);
                    if (m.isSupported()) {
                        float s = m.getHeight() * m.getWidth();
                        if (s > surface || surface == -1.0f) {
                            surface = s;
                            chosenMediaFile = m;
                        }
                    }
                }
            }
        }
        // Null when the list is empty or no media file is supported.
        return chosenMediaFile;
    }
    //endregion
}
