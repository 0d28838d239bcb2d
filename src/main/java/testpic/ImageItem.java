/*
 * Serializable public-field record of one image: its id, thumbnail path, image path and a
 * selection flag.
 */
package testpic;

import java.io.Serializable;

public class ImageItem implements Serializable {


    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    /**
     * Every new item starts unselected.
     */
    public boolean isSelected = false;

}
