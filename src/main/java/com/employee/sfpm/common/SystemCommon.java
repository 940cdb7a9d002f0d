/*
 * Keeps app-wide helpers that share one private preference file: a first-run flag, a stored
 * version code and name, and blocking service calls for user info and the latest published
 * version. checkVersion ties these together. It reads the stored version from preferences, fetches
 * the server's version rows through getNewVersion, and returns both side by side as strings.
 * setVersion fills the stored pair from the installed package, while updateVersion writes
 * caller-supplied values under the same keys. The remaining helpers play a sound resource once and
 * start a phone call with a dial fallback.
 */
package com.employee.sfpm.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;

import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Silences the warning for reading the static MODE_PRIVATE through a Context instance, which every
 * preference call below does.
 */
@SuppressWarnings("static-access")
public class SystemCommon {
    
    /**
     * Name of the preference file every preference method here opens; the key fields below name
     * entries inside it.
     */
    private static String userinfosp="UserInfo";
    
    private static String strFirst="FirstRun";
    
    /**
     * Keys for the stored version pair; checkVersion reuses them for the server's values in its
     * result table, and puts the stored pair under the current* keys instead.
     */
    private static String versionCode="versionCode";
    private static String versionName="versionName";
    
    /**
     * Result-table key for the server's third version row; nothing here writes it to preferences.
     */
    private static String versionCodeForce="versionCodeForce";
    
    private static String currentVersionCode="currentVersionCode";
    private static String currentVersionName="currentVersionName";
    
    public static void getUserInfo(Context mContext){
        
    }
    
    public static boolean isFirstRun(Context mContext){
        
       SharedPreferences sp= mContext.getSharedPreferences(userinfosp, mContext.MODE_PRIVATE);
       
       // The default of true means a missing entry, as on a fresh install, counts as first run;
       // only setFirstRun turns it off.
       boolean firstrun=sp.getBoolean(strFirst, true);
       
       return firstrun;
    }
    public static void setFirstRun(Context mContext)
    {
         SharedPreferences sp= mContext.getSharedPreferences(userinfosp, mContext.MODE_PRIVATE);
         SharedPreferences.Editor editor=sp.edit();
         editor.putBoolean(strFirst, false);
         // commit writes synchronously, so an isFirstRun call made after this returns false.
         editor.commit();
    }
    
    public static void setVersion(Context mContext){
        
        SharedPreferences sp= mContext.getSharedPreferences(userinfosp, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        
        // Copies the installed package's version into preferences; if the package lookup fails,
        // the helpers hand back 0 and their default name, and those are stored instead.
        editor.putInt(versionCode, SystemCommon.getVersionCode(mContext));
        editor.putString(versionName, SystemCommon.getVersionName(mContext));
        
        editor.commit();        
    }
    
    public static void updateVersion(Context mContext,int VersionCode,String VersionName){
        SharedPreferences sp= mContext.getSharedPreferences(userinfosp, mContext.MODE_PRIVATE);
        
        SharedPreferences.Editor editor=sp.edit();
        
        // Overwrites the same two keys setVersion writes, so whichever of the two ran last decides
        // what checkVersion reports as the current version.
        editor.putInt(versionCode, VersionCode);
        editor.putString(versionName, VersionName);
        
        editor.commit();
    }
    
    public static List<Hashtable<String, String>> refreshUserInfo(Context context,String onlyId)
    {
        // Blocks the calling thread: the Soap object is started with this latch, await returns
        // only once latch1 reaches zero, and getresult is read after that.
        CountDownLatch latch1 = new CountDownLatch(1);
        
        Hashtable<String, String> csvmap = new Hashtable<String, String>();
        // Hashtable rejects null values, so a null onlyId throws NullPointerException here before
        // any request is made.
        csvmap.put("onlyId",onlyId);
        
        Soap soapaction = new Soap(context, "GetAppUserInfo",
                CommonClass.soapStringFromHashTable(csvmap), latch1);
        
        soapaction.start();
        try {
            latch1.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction
                .getresult());
        
        return getResults;
    }
    
    public static List<Hashtable<String, String>> getNewVersion(Context context)
    {
        CountDownLatch latch1 = new CountDownLatch(1);
        
        // The GetVersion call is sent with an empty parameter table.
        Hashtable<String, String> csvmap = new Hashtable<String, String>();
        
        Soap soapaction = new Soap(context, "GetVersion",
                CommonClass.soapStringFromHashTable(csvmap), latch1);
        
        soapaction.start();
        try {
            latch1.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction
                .getresult());
        
        return getResults;
    }
    
    public static Hashtable<String, String> checkVersion(Context context){
        SharedPreferences sp= context.getSharedPreferences(userinfosp,context.MODE_PRIVATE);
        
        // The defaults, 0 and an empty name, come back when neither setVersion nor updateVersion
        // has ever stored a version.
        int version=sp.getInt(versionCode, 0);
        String verName=sp.getString(versionName, "");
        
        int nversion = 0;
        String nverName = "";
        
        int nversionforce = 0;
        
        List<Hashtable<String, String>> versionlst = getNewVersion(context);
        
        // Each row is matched by its ID field: 001 gives the version code, 002 the name and 003
        // the force code. Other IDs are ignored, an absent ID leaves 0 or empty, and a repeated ID
        // keeps the last row's value. A Content value that is not an integer makes Integer.valueOf
        // throw NumberFormatException.
        for (Hashtable<String, String> ver : versionlst) {
            if ("001".equals(ver.get("ID"))) {
                nversion = Integer.valueOf(ver.get("Content").toString());
            } else if ("002".equals(ver.get("ID"))) {
                nverName = ver.get("Content").toString();
            } else if ("003".equals(ver.get("ID"))) {
                nversionforce = Integer.valueOf(ver.get("Content").toString());
            }
        }
        // Example: stored code 5 and name 1.0, with rows 001=7, 002=1.2 and 003=6, give
        // currentVersionCode 5, currentVersionName 1.0, versionCode 7, versionName 1.2 and
        // versionCodeForce 6, all as strings.
        Hashtable<String, String> retuversion=new Hashtable<String, String>();
        
        retuversion.put(currentVersionCode, String.valueOf(version));
        retuversion.put(currentVersionName, verName);
        
        retuversion.put(versionCode, String.valueOf(nversion));
        retuversion.put(versionName, nverName);
        
        retuversion.put(versionCodeForce, String.valueOf(nversionforce));
        
        return retuversion;
    }
    
    /**
     * Returns the installed package's versionName, or the fixed default assigned first when the
     * lookup throws NameNotFoundException; the local versionName shadows the preference key field
     * of the same name.
     */
    public static String getVersionName(Context context) {
        // 获取packagemanager的实例
        String versionName ="未知";
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
        
    } 
    /**
     * Returns the installed versionCode, or 0 when the lookup fails; the local versionCode shadows
     * the key field, so that field cannot be reached by its simple name inside this method.
     */
    public static int getVersionCode(Context context){
        int versionCode=0;
        
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /** Plays a raw sound once and releases its player when it has finished. */
    public static void playSound(Context context, int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        // The listener is set before start so the player is released as soon as playback
        // completes; no other reference to the player is kept.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /**
     * Starts a call intent. The app never asks for CALL_PHONE at run time, and without that grant
     * startActivity throws SecurityException, so the dialer opens with the number instead.
     */
    public static void startCall(Context context, Intent call) {
        try {
            context.startActivity(call);
        } catch (SecurityException e) {
            // Only the data URI is carried over; extras and flags of the original intent are not
            // copied to the dial intent.
            context.startActivity(new Intent(Intent.ACTION_DIAL, call.getData()));
        }
    }
}
