/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves: a plain share service that hands the
 * text to the system share sheet. Only the members this app calls.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String titleUrl = "";
    private String text = "";
    private String comment = "";
    private String site = "";
    private String siteUrl = "";

    /**
     * Does nothing here; OnekeyShare stops authorization from going through a platform's installed
     * app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /** Opens the system share sheet with the text, the comment and the links. */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, site);
        send.putExtra(Intent.EXTRA_TEXT, text + "\n" + comment + "\n" + titleUrl + "\n" + siteUrl);
        context.startActivity(Intent.createChooser(send, site));
    }
}
