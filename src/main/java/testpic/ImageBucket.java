/*
 * Plain public-field holder pairing a bucket name with a list of ImageItem objects and a count.
 */
package testpic;

import java.util.List;

public class ImageBucket {

    /**
     * Starts at zero; nothing here keeps it in step with imageList's size.
     */
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;

}
