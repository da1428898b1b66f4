package com.symenia.games.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AndroidCallBackManagerInterface implements AndroidCallBacksInterface{
    Activity mActivity;
    public AndroidCallBackManagerInterface(Activity mActivity){
        this.mActivity = mActivity;
    }
    public void openUrl(final String url, final String packageName, final String trackingId){
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                final PackageManager packageManager = mActivity.getPackageManager();

                // The package manager is fetched on the UI thread inside run, so the check and the
                // launch happen in the same pass.
                if (isPackageInstalled(packageName, packageManager)) {
                    Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                    mActivity.startActivity(launchIntent);
                }
                else {
                    // A null package means no store page can be built, so the url is the only
                    // target.
                    if(packageName!=null) {
                        try {
                            // trackingId is appended directly after the package id with no
                            // separator, so any query separator must be part of trackingId itself;
                            // a null trackingId becomes the text "null" in the URI.
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName + trackingId)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url)));
                        }
                    }
                    else{
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setPackage("com.android.chrome");//Google chrome app
                        try {
                            mActivity.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            // Chrome is not installed
                            i.setPackage(null);
                            // With the package cleared, the system picks any app that can view the
                            // url; if none exists, this ActivityNotFoundException leaves run
                            // uncaught.
                            mActivity.startActivity(i);
                        }
                    }
                }
            }
        });
    }
    public void sendEmail(String address,String subject){
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",address, null));
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The chooser shows every time rather than using a default mail app. Unlike openUrl, this
        // call is not posted to the UI thread, so it runs on the caller's thread.
        mActivity.startActivity(Intent.createChooser(i, "send Email"));
    }
    /**
     * Asks for package info with no flags; NameNotFoundException is taken to mean the package is
     * absent.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
