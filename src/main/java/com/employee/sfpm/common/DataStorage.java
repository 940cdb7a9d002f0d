/*
 * Wraps Android SharedPreferences as a string cache addressed by file name and key, plus helpers
 * that turn stored text back into rows. Stored text is parsed through Soap.getResultFromCsv into a
 * SparseArray, then into a list of Hashtables for many rows or, via getHashDataFromCsv, into one
 * Hashtable for a single row. saveDataByShareNameFromOnlyid chains these: read one entry, parse
 * it, change one column, serialize with CommonClass.soapStringFromHashTable and write it back.
 * Bitmaps go to the separate "base64" file as Base64 JPEG text under fresh UUID keys.
 */
package com.employee.sfpm.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.SparseArray;

import com.employee.sfpm.set.CommonClass;
import com.employee.sfpm.set.Soap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DataStorage {
    //保存缓存信息儿 通过shareName和key
    public static void saveDataByShareNameKey(Context mContext,String sharename,String key,String context)
    {
        SharedPreferences sharecontext = mContext.getSharedPreferences(sharename, Context.MODE_PRIVATE);
        // commit() writes synchronously, so a read made right after this call sees the new value;
        // its boolean result is ignored.
        sharecontext.edit().putString(key,context).commit();
    }

    //获取缓存数据 通过shareName 返回list
    public static List<Hashtable<String,String>> getDataByShareName(Context mContext,String sharename,String key)
    {
        List<Hashtable<String, String>> retlst;
        SharedPreferences sharecontext = mContext.getSharedPreferences(sharename, Context.MODE_PRIVATE);
        // A missing key reads as an empty string, which skips parsing and yields an empty list
        // rather than null.
        String sponsestring = sharecontext.getString(key,"");
        if (!sponsestring.isEmpty())
        {
            SparseArray<String[]> spary = Soap.getResultFromCsv(sponsestring);
            retlst = CommonClass.getRowsFromSparseArray(spary);
        }
        else retlst = new ArrayList<>();
        return retlst;
    }

    //获取缓存数据 通过shareName 返回所有数据
    //数据包含id和value
    public static Hashtable<String,String> getAllDataByShareName(Context mContext,String sharename)
    {
        Hashtable<String,String> retlst = new Hashtable<>();
        SharedPreferences sharecontext = mContext.getSharedPreferences(sharename, Context.MODE_PRIVATE);
        Map<String,?> map = sharecontext.getAll();
        for(String key:map.keySet())
        {
            // The cast assumes every value in the file was stored as a String, as the save helpers
            // here do; any other type would throw ClassCastException.
            String val = (String)map.get(key);
            retlst.put(key,val);
        }
        return retlst;
    }

    //获取缓存数据 通过 shareName onlyid(id) 返回hastable
    public static Hashtable<String,String> getDataByShareNameFromOnlyid(Context mContext,String sharename,String onlyid)
    {
        Hashtable<String,String> returnData;
        SharedPreferences sharecontext = mContext.getSharedPreferences(sharename, Context.MODE_PRIVATE);
        // An absent id reads as an empty string, so getHashDataFromCsv returns an empty table.
        String sponsestring = sharecontext.getString(onlyid,"");
        returnData = getHashDataFromCsv(sponsestring);
        return returnData;
    }

    //保存缓存数据 通过 shareName 唯一id 内容key 内容值
    public static void saveDataByShareNameFromOnlyid(Context mContext,String sharename,String onlyid,String keyname,String value)
    {
        String sponsestring = "";
        SharedPreferences sharecontext = mContext.getSharedPreferences(sharename, Context.MODE_PRIVATE);
        sponsestring = sharecontext.getString(onlyid,"");
        Hashtable<String,String> hashtable;
        // Read-modify-write of one stored row: stored {A=1,B=2} with keyname B and value 3 is
        // written back as {A=1,B=3}. An absent id starts from an empty table, so the saved row
        // then holds only keyname.
        hashtable = getHashDataFromCsv(sponsestring);
        if (hashtable.containsKey(keyname))hashtable.remove(keyname);
        hashtable.put(keyname,value);
        String csv = CommonClass.soapStringFromHashTable(hashtable);
        saveDataByShareNameKey(mContext,sharename,onlyid,csv);
    }

    /**
     * Turns a stored one-row text into column-to-value pairs, treating SparseArray index 0 as the
     * header and index 1 as the data row.
     */
    public static Hashtable<String,String> getHashDataFromCsv(String sponsestring)
    {
        Hashtable<String,String> returntable = new Hashtable<>();
        if (!sponsestring.isEmpty()) {
            SparseArray<String[]> spary = Soap.getResultFromCsv(sponsestring);
            String[] strTitleAry = spary.get(0);
            String[] strRowAry = spary.get(1);//form的话就一行儿数据
            for (int i=0;i<strTitleAry.length;i++)
            {
                // A data row shorter than the header pads the missing columns with an empty
                // string: header [Name,Code,Memo] with row [x,7] gives Name=x, Code=7, Memo empty.
                if (i<strRowAry.length)returntable.put(strTitleAry[i],strRowAry[i]);
                else returntable.put(strTitleAry[i],"");
            }
        }
        return  returntable;
    }

    //删除缓存数据 通过share name key
    public static void deleteByShareNameKey(Context mContext,String sharename,String key)
    {
        SharedPreferences sharecontext = mContext.getSharedPreferences(sharename, Context.MODE_PRIVATE);
        sharecontext.edit().remove(key).commit();
    }

    //清空缓存信息 通过 share name
    public static void clearALLByShareName(Context mContext,String sharename)
    {
        SharedPreferences sharecontext = mContext.getSharedPreferences(sharename, Context.MODE_PRIVATE);
        sharecontext.edit().clear().commit();
    }

    // 保存图片到缓存 返回唯一标识onlyid
    public static String saveOfflineImage(Context mContext,Bitmap bitmap)
    {
        SharedPreferences mySharedPreferences= mContext.getSharedPreferences("base64",Context.MODE_PRIVATE);
        //实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor1 = mySharedPreferences.edit();
        // A random UUID keeps each saved image separate; callers must keep the returned id, since
        // it is the only way getOfflineImage finds the image again.
        String onlyid = UUID.randomUUID().toString();
        editor1.putString(onlyid,BitmapToBase64(bitmap));
        editor1.commit();
        return onlyid;
    }

    //获取缓存里面的图片
    public static Bitmap getOfflineImage(Context mContext,String onlyid)
    {
        Bitmap bitmap;
        String image;
        SharedPreferences mySharedPreferences= mContext.getSharedPreferences("base64",Context.MODE_PRIVATE);
        image = mySharedPreferences.getString(onlyid, "");
        bitmap = Base64ToBitmap(image);
        return bitmap;
    }

    private static String BitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            // A null bitmap skips encoding, and the method returns null.
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 80 trades some detail for a shorter Base64 string in the
                // preferences file.
                bitmap.compress(Bitmap.CompressFormat.JPEG,80,baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns the compressed bytes.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks; Base64ToBitmap decodes with the same flag,
                // which accepts them.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static Bitmap Base64ToBitmap(String s){
        byte[] decode=Base64.decode(s,Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode,0,decode.length);
        return bitmap;
    }
}
