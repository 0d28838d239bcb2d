/*
 * Declares one callback, uploadSuccess, which hands the implementer a single string named url.
 */
package com.zentator.inf;

public interface UploadImageInf {

    public void uploadSuccess(String url);
}
