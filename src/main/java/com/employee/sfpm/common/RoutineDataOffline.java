/*
 * Stores inspection data for offline use on top of DataStorage, spread over several
 * SharedPreferences files. Server responses for points, recorder items, dropdowns, service types
 * and workers are each saved whole under one fixed key, then reparsed into row tables on every
 * read and filtered by a caller-chosen column. Results are kept as one entry per id in the result
 * and item-result files. The id used to save a result is the key later used to count, read, update
 * or delete it, and it is matched against a point row's keyname column. No parsed data is kept
 * between calls.
 */
package com.employee.sfpm.common;

import android.content.Context;

import com.employee.sfpm.set.CommonClass;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RoutineDataOffline {
    /**
     * Preference file names. Service types and workers share the SelectItem file under different
     * keys, and neither clear method below empties that file.
     */
    private static String ROUTINE_SHARE_NAME =  "RoutinePoint";
    private static String ROUTINE_RESULT_SHARE_NAME = "RoutineResult";
    private static String ROUTINE_SELECTITEM = "SelectItem";
    private static String ROUTINE_RECORDER_SHARE_NAME = "RoutineRecorder";
    private static String ROUTINE_RECORDER_DROPDOWN_SHARE_NAME = "RoutineRecorderDropdown";
    private static String ROUTINE_RESULT_SUBJECT_SHARE_NAME = "RoutineResultSubject";

    /**
     * Fixed keys under which each whole response string is saved.
     */
    private static String ROUTINE_POINT_KEY = "RoutinePointKey";
    private static String ROUTINE_SERVIC_TYPE_KEY = "ServiceType";
    private static String ROUTINE_WORKER_KEY = "Worker";
    private static String ROUTINE_RECORDER_KEY = "RoutineRecorderKey";
    private static String ROUTINE_RECORDER_DROPDOWN_KEY = "RoutineRecorderDropdownKey";

    //保存巡检点到缓存
    public static void saveRoutinePointList(Context mContext,String response)
    {
        // Overwrites the previous point list; the file holds one list, not one entry per point.
        DataStorage.saveDataByShareNameKey(mContext,ROUTINE_SHARE_NAME,ROUTINE_POINT_KEY,response);
    }

    //保存服务列表
    public static void saveServiceTypeList(Context mContext,String response)
    {
        DataStorage.saveDataByShareNameKey(mContext,ROUTINE_SELECTITEM,ROUTINE_SERVIC_TYPE_KEY,response);
    }
    //获取服务类型的列表
    public static List<Hashtable<String,String>> getServiceTypeList(Context mContext)
    {
        List<Hashtable<String,String>> ServiceTypeList = DataStorage.getDataByShareName(mContext,ROUTINE_SELECTITEM,ROUTINE_SERVIC_TYPE_KEY);
        return ServiceTypeList;
    }

    //保存员工列表
    public static void saveWorkerList(Context mContext,String response)
    {
        DataStorage.saveDataByShareNameKey(mContext,ROUTINE_SELECTITEM,ROUTINE_WORKER_KEY,response);
    }
    //获取员工的列表
    public static List<Hashtable<String,String>> getWorkerList(Context mContext)
    {
        List<Hashtable<String,String>> ServiceTypeList = DataStorage.getDataByShareName(mContext,ROUTINE_SELECTITEM,ROUTINE_WORKER_KEY);
        return ServiceTypeList;
    }

    //获取巡检点总数
    public static int getRoutinePointCounts(Context mContext)
    {
        List<Hashtable<String, String>> routinepointlst = DataStorage.getDataByShareName(mContext,ROUTINE_SHARE_NAME, ROUTINE_POINT_KEY);
        // Counts parsed data rows; an empty or missing list gives 0.
        return routinepointlst.size();
    }

    //获取 某一个巡检点的信息
    public static Hashtable<String,String> getRoutinePoint(Context mContext,String keyname,String onlyid)
    {
        Hashtable<String,String> rethash = new Hashtable<>();
        List<Hashtable<String, String>> routinepointlst = DataStorage.getDataByShareName(mContext,ROUTINE_SHARE_NAME, ROUTINE_POINT_KEY);
        // Linear scan that returns the first row whose keyname column equals onlyid. Rows lacking
        // that column give null and never match, and no match returns an empty table rather than
        // null.
        for(Hashtable<String,String> hash:routinepointlst) {
            if (onlyid.equals(hash.get(keyname)))
            {
                rethash = hash;
                break;
            }
        }
        return rethash;
    }

    //获取已经巡检的巡检点个数
    public static int getRoutineResultCounts(Context mContext,String keyname)
    {
        int count = 0;
        Hashtable<String, String> routineresultlst = DataStorage.getAllDataByShareName(mContext,ROUTINE_RESULT_SHARE_NAME);
        List<Hashtable<String, String>> routinepointlst = DataStorage.getDataByShareName(mContext,ROUTINE_SHARE_NAME, ROUTINE_POINT_KEY);
        // Counts point rows whose keyname value is a saved result key: points P1,P2,P3 with result
        // keys P1,P3,X give 2. Result keys that match no point are ignored, and two point rows
        // with the same id each count once.
        for(Hashtable<String,String> hash:routinepointlst) {
            for(String onlyid:routineresultlst.keySet()) {
                if (onlyid.equals(hash.get(keyname))){
                    count ++;
                }
            }
        }
        return count;
    }

    //获取巡检点巡检结果
    public static List<String> getRoutineResult(Context mContext,String keyname)
    {
        List<String> returnresult = new ArrayList<>();
        Hashtable<String, String> routineresultlst = DataStorage.getAllDataByShareName(mContext,ROUTINE_RESULT_SHARE_NAME);
        List<Hashtable<String, String>> routinepointlst = DataStorage.getDataByShareName(mContext,ROUTINE_SHARE_NAME, ROUTINE_POINT_KEY);
        // Output follows point-list order, and because preference keys are unique, each point adds
        // at most one result, which is the raw stored string.
        for(Hashtable<String,String> hash:routinepointlst) {
            for(String onlyid:routineresultlst.keySet()) {
                if (onlyid.equals(hash.get(keyname))){
                    returnresult.add(routineresultlst.get(onlyid));
                }
            }
        }
        return returnresult;
    }

    //获取巡检点巡检结果key
    public static List<String> getRoutineResultKeys(Context mContext,String keyname)
    {
        List<String> returnresult = new ArrayList<>();
        Hashtable<String, String> routineresultlst = DataStorage.getAllDataByShareName(mContext,ROUTINE_RESULT_SHARE_NAME);
        List<Hashtable<String, String>> routinepointlst = DataStorage.getDataByShareName(mContext,ROUTINE_SHARE_NAME, ROUTINE_POINT_KEY);
        // Uses the same loops as getRoutineResult, so when stored data is unchanged between the
        // two calls, each key here lines up by index with the result string there.
        for(Hashtable<String,String> hash:routinepointlst) {
            for(String onlyid:routineresultlst.keySet()) {
                if (onlyid.equals(hash.get(keyname))){
                    returnresult.add(onlyid);
                }
            }
        }
        return returnresult;
    }

    //获取一条巡检结果 通过唯一标识
    public static Hashtable<String ,String> getRoutineResultOne(Context mContext,String onlyid)
    {
        // Returns the result parsed into column-value pairs, or an empty table if no result is
        // stored under onlyid.
        Hashtable<String ,String> returndata = DataStorage.getDataByShareNameFromOnlyid(mContext,ROUTINE_RESULT_SHARE_NAME,onlyid);

        return returndata;
    }

    //更新缓存中的巡检点记录
    public static void saveRoutineResultContentByOnlyid(Context mContext,String onlyid,String keyname,String value)
    {
        // Changes one column of an existing result and keeps the others; see
        // DataStorage.saveDataByShareNameFromOnlyid.
        DataStorage.saveDataByShareNameFromOnlyid(mContext,ROUTINE_RESULT_SHARE_NAME,onlyid,keyname,value);
    }

    //通过onlyid 获取巡检结果
    public static String getRoutineResultFromOnlyid(Context mContext,String Onlyid)
    {
        String retstr = "";
        // Scans every key for an exact match and returns the raw stored string, or an empty string
        // when none matches.
        Hashtable<String, String> routineresultlst = DataStorage.getAllDataByShareName(mContext,ROUTINE_RESULT_SHARE_NAME);
        for(String onlyid:routineresultlst.keySet()) {
            if (onlyid.equals(Onlyid))retstr = routineresultlst.get(onlyid);
        }
        return retstr;
    }

    //保存一个巡检结果
    public static void saveRoutineResult(Context mContext,String onlyid,Hashtable<String,String> csvmap)
    {
        String csv = CommonClass.soapStringFromHashTable(csvmap);
        Hashtable<String, String> csvlst = DataStorage.getAllDataByShareName(mContext,ROUTINE_RESULT_SHARE_NAME);
        // An existing result under the same id is removed before the new one is written, so the id
        // ends up holding only the latest serialized map.
        if (csvlst.containsKey(onlyid))
        {
            DataStorage.deleteByShareNameKey(mContext,ROUTINE_RESULT_SHARE_NAME,onlyid);
        }
        DataStorage.saveDataByShareNameKey(mContext,ROUTINE_RESULT_SHARE_NAME,onlyid,csv);
    }

    //通过标识删除一个巡检点巡检结果
    public static void deletRoutineResultByKey(Context mContext,String onlyid)
    {
        DataStorage.deleteByShareNameKey(mContext,ROUTINE_RESULT_SHARE_NAME,onlyid);
    }

    //清空所有的巡检点信息
    public static void clearRoutinePoint(Context mContext)
    {
        // Empties the point list along with the recorder item and dropdown lists; saved results
        // stay until clearRoutineResult runs.
        DataStorage.clearALLByShareName(mContext,ROUTINE_SHARE_NAME);
        DataStorage.clearALLByShareName(mContext,ROUTINE_RECORDER_SHARE_NAME);
        DataStorage.clearALLByShareName(mContext,ROUTINE_RECORDER_DROPDOWN_SHARE_NAME);
    }


    //清空所有的巡检结果信息
    public static void clearRoutineResult(Context mContext)
    {
        // Removes all point results and item results; the point and recorder lists are untouched.
        DataStorage.clearALLByShareName(mContext,ROUTINE_RESULT_SHARE_NAME);
        DataStorage.clearALLByShareName(mContext,ROUTINE_RESULT_SUBJECT_SHARE_NAME);
    }

    //保存巡检项详细信息
    public static void saveRoutineRecorderList(Context mContext,String response)
    {
        DataStorage.saveDataByShareNameKey(mContext,ROUTINE_RECORDER_SHARE_NAME,ROUTINE_RECORDER_KEY,response);
    }

    //保存巡检项下拉信息
    public static void saveRoutineRecorderDropdownList(Context mContext,String response)
    {
        DataStorage.saveDataByShareNameKey(mContext,ROUTINE_RECORDER_DROPDOWN_SHARE_NAME,ROUTINE_RECORDER_DROPDOWN_KEY,response);
    }

    //根据巡检点key返回巡检项
    public static List<Hashtable<String,String>> getRoutineRecorder(Context mContext,String keyname,String onlyid)
    {
        List<Hashtable<String,String>> rethash = new ArrayList<>();
        List<Hashtable<String, String>> routinepointlst = DataStorage.getDataByShareName(mContext,ROUTINE_RECORDER_SHARE_NAME, ROUTINE_RECORDER_KEY);
        // Unlike getRoutinePoint, this collects every row whose keyname column equals onlyid, and
        // gives an empty list when none match.
        for(Hashtable<String,String> hash:routinepointlst) {
            if (onlyid.equals(hash.get(keyname)))
            {
                rethash.add(hash);
            }
        }
        return rethash;
    }

    //根据key返回巡检项下拉信息
    public static List<Hashtable<String,String>> getRoutineRecorderDropdown(Context mContext,String keyname,String onlyid)
    {
        List<Hashtable<String,String>> rethash = new ArrayList<>();
        // Applies the same filter as getRoutineRecorder to the dropdown list.
        List<Hashtable<String, String>> routinepointlst = DataStorage.getDataByShareName(mContext,ROUTINE_RECORDER_DROPDOWN_SHARE_NAME, ROUTINE_RECORDER_DROPDOWN_KEY);
        for(Hashtable<String,String> hash:routinepointlst) {
            if (onlyid.equals(hash.get(keyname)))
            {
                rethash.add(hash);
            }
        }
        return rethash;
    }

    //保存一个巡检项巡检结果
    public static void saveRoutineResultSubject(Context mContext,String onlyid,Hashtable<String,String> csvmap)
    {
        String csv = CommonClass.soapStringFromHashTable(csvmap);
        Hashtable<String, String> csvlst = DataStorage.getAllDataByShareName(mContext,ROUTINE_RESULT_SUBJECT_SHARE_NAME);
        // Follows the same replace-by-id pattern as saveRoutineResult, in the separate item-result
        // file.
        if (csvlst.containsKey(onlyid))
        {
            DataStorage.deleteByShareNameKey(mContext,ROUTINE_RESULT_SUBJECT_SHARE_NAME,onlyid);
        }
        DataStorage.saveDataByShareNameKey(mContext,ROUTINE_RESULT_SUBJECT_SHARE_NAME,onlyid,csv);
    }

    //通过key返回巡检项记录
    public static String getRoutineResultRecorderFromOnlyid(Context mContext,String Onlyid)
    {
        String retstr = "";
        // Returns the raw stored item-result string for the id, or an empty string if none is
        // saved.
        Hashtable<String, String> routineresultlst = DataStorage.getAllDataByShareName(mContext,ROUTINE_RESULT_SUBJECT_SHARE_NAME);
        for(String onlyid:routineresultlst.keySet()) {
            if (onlyid.equals(Onlyid))retstr = routineresultlst.get(onlyid);
        }
        return retstr;
    }

    //删除巡检项记录
    public static void deletRoutineRecorderResultByKey(Context mContext,String onlyid)
    {
        DataStorage.deleteByShareNameKey(mContext,ROUTINE_RESULT_SUBJECT_SHARE_NAME,onlyid);
    }
}
