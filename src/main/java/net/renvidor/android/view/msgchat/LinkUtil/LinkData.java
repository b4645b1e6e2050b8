package net.renvidor.android.view.msgchat.LinkUtil;

import java.io.File;
import java.io.Serializable;

/**
 * Preview of a web page: title, description, the page's address and its image saved to a local
 * file. Stored with the message as Java-serialized bytes (LinkFileUtility), so it stays
 * Serializable.
 */
public class LinkData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mTitle = "";
    private String mDescription = "";
    private String mLink = "";
    private File mImageFile = null;

    public String getTitle() { return mTitle; }

    public void setTitle(String title) { mTitle = title; }

    public String getDescription() { return mDescription; }

    public void setDescription(String description) { mDescription = description; }

    public String getLink() { return mLink; }

    public void setLink(String link) { mLink = link; }

    /**
     * Null when the page names no image or the image could not be saved.
     */
    public File getImageFile() { return mImageFile; }

    public void setImageFile(File imageFile) { mImageFile = imageFile; }
}
