package com.smartadserver.android.coresdk.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Represents a "<MediaFile>" XML node in the VAST document. Media files are ordered by bitrate,
 * lowest first.
 */
public class SCSVastMediaFile implements SCSVastConstants, Comparable<SCSVastMediaFile> {

    /**
     * MIME types of the containers that Android's media player plays.
     */
    private static final List<String> SUPPORTED_MIME_TYPES = Arrays.asList(
            "video/mp4", "video/3gpp", "video/webm", "video/x-matroska", "video/mp2t",
            "application/x-mpegurl", "application/vnd.apple.mpegurl");

    @Nullable
    private String url;
    @Nullable
    private String mimeType;
    private int width;
    private int height;
    private float bitrate = -1;

    /**
     * Creates a media file from a "<MediaFile>" XML node.
     *
     * @param mediaFileNode the XML node
     */
    public SCSVastMediaFile(@NonNull Node mediaFileNode) {
        url = mediaFileNode.getTextContent().trim();
        mimeType = SCSXmlUtils.getStringAttribute(mediaFileNode, MEDIA_FILE_TYPE_ATTRIBUTE_NAME);
        // Missing or unparseable dimensions stay 0, a missing or unparseable bitrate -1.
        try {
            width = Integer.parseInt(SCSXmlUtils.getStringAttribute(mediaFileNode, MEDIA_FILE_WIDTH_ATTRIBUTE_NAME));
        } catch (Exception ignored) {
        }
        try {
            height = Integer.parseInt(SCSXmlUtils.getStringAttribute(mediaFileNode, MEDIA_FILE_HEIGHT_ATTRIBUTE_NAME));
        } catch (Exception ignored) {
        }
        try {
            bitrate = Float.parseFloat(SCSXmlUtils.getStringAttribute(mediaFileNode, MEDIA_FILE_BITRATE_ATTRIBUTE_NAME));
        } catch (Exception ignored) {
        }
    }

    /**
     * @return true if Android's media player plays the MIME type of this media file
     */
    public boolean isSupported() {
        return mimeType != null && SUPPORTED_MIME_TYPES.contains(mimeType.trim().toLowerCase());
    }

    @Override
    public int compareTo(@NonNull SCSVastMediaFile other) {
        return Float.compare(bitrate, other.bitrate);
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return the bitrate, or -1 when the media file has none
     */
    public float getBitrate() {
        return bitrate;
    }
}
