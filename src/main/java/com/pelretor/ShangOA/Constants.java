/*
 * App-wide constants: server URLs, cache paths, database versions, request codes for activity
 * results, and the server API endpoints. Each command URL is API_HOST followed by a three-digit
 * code appended to the cmd query parameter.
 */
package com.pelretor.ShangOA;

import android.util.Xml;

public final class Constants
{
    public static final Xml.Encoding    DEFAULT_ENCODING                = Xml.Encoding.UTF_8;

    /**
     * Ends in "cmd=" so that appending a code gives a full request URL. For example, "000" gives
     * ...mobilesrv.aspx?cmd=000, which is used for login.
     */
    public static final String      API_HOST                            = "http://office.example:8010/mobilesrv.aspx?cmd=";
    public static final String      IMAGE_HOST                          = "http://office.example:8010/avator";
    public static final String      API_HOST_PIC                        = "http://office.example:8010/park";
    public static final String      WEB_URL                             = "http://office.example:8010";
    public static final String CACHE_DIR = "ParkingSys/caches";
    /**
     * Relative subpaths under CACHE_DIR, for example ParkingSys/caches/images. The base directory
     * they resolve against is chosen by the code that uses them.
     */
    public static final String CACHE_DIR_IMAGE = CACHE_DIR + "/images";
    public static final String CACHE_DIR_TEMP = CACHE_DIR + "/temp";

    public static final int LOCAL_DB_VER = 1;
    /**
     * Not final, unlike LOCAL_DB_VER, so it can be changed at runtime.
     */
    public static int SERVER_DB_VER = 1;

    private Constants()
    {

    }

    public static final class Application
    {
        /**
         * Each request code must stay distinct from the others, because activity results are told
         * apart by this value.
         */
        public static final int REQUEST_CODE_TAKE_PHOTO             = 32640;
        public static final int REQUEST_CODE_PICK_PHOTO             = 32660;
        public static final int REQUEST_CODE_CROP                   = 32680;

        public static final int REQUEST_CODE_LAUNCH_MAIN            = 33300;
        public static final int REQUEST_CODE_LAUNCH_USER            = 33200;
        public static final int REQUEST_CODE_LAUNCH_ME              = 33400;
        public static final int REQUEST_CODE_LAUNCH_SELECT_DEPART   = 33222;//选择部门
        public static final int REQUEST_CODE_LAUNCH_SELECT_USER     = 33223;//选择人员

    }

    /**
     * These concatenations of constants are compile-time constants, so Java inlines them into the
     * calling code. After changing API_HOST, any code that uses them must be recompiled.
     */
    public static final class HttpRequestCommand
    {
        //用户登录
        public static final String    HTTP_CMD_USER_LOGIN             = API_HOST + "000";
        //发起流程
        public static final String      HTTP_CMD_PROCESS_BUILD        = API_HOST + "001";
        //代办事项
        public static final String      HTTP_CMD_PROCESS              = API_HOST + "002";
        //处理流程
        public static final String      HTTP_CMD_PROCESS_HANDLE       = API_HOST + "003";
        //保存流程
        public static final String      HTTP_CMD_PROCESS_SAVE         = API_HOST + "006";
        //① 获取任务流转轨迹
        public static final String      HTTP_CMD_PROCESS_TRACK         = API_HOST + "005";
        //批量转办流程
        public static final String      HTTP_CMD_PROCESS_TRANSFORM     = API_HOST + "007";
        //批量转办提交
        public static final String      HTTP_CMD_PROCESS_TRANSFORM_SUBMIT     = API_HOST + "008";
        //④ 文件上传
        public static final String      HTTP_CMD_UPLOAD     = API_HOST + "009";
        //获取发起流程目录
        public static final String      HTTP_CMD_PROCESS_CREATE     = API_HOST + "010";
        //①删除接口
        public static final String      HTTP_CMD_DELETE     = API_HOST + "011";
        //选择用户获取组织
        public static final String      HTTP_CMD_SELECT_USER     = API_HOST + "012";
        //①获取组织信息树形目录
        public static final String      HTTP_CMD_SELECT_ORG     = API_HOST + "013";
        //生成已办流程预览信息
        public static final String      HTTP_CMD_PROCESS_SEARCH     = API_HOST + "015";
        //获取待办流程数量
        public static final String      HTTP_CMD_PROCESS_NUM     = API_HOST + "016";
        //①撤回已办事项接口
        public static final String      HTTP_CMD_BACK     = API_HOST + "017";
        //获取默认选人部门
        public static final String      HTTP_CMD_SELECT_USER_DEFAULT     = API_HOST + "018";
        //查看附件
        public static final String      HTTP_CMD_WATCH_FILE     = API_HOST + "021";
        //查看采购通知单附件
        public static final String      HTTP_CMD_NOTICE_ATTACH_FILE     = API_HOST + "098";
        //查看我的派单附件
        public static final String      HTTP_CMD_DISPATCH_ATTACH_FILE     = API_HOST + "099";
        //查看供应商评估表附件
        public static final String      HTTP_CMD_EVALUATION_ATTACH_FILE     = API_HOST + "100";
        //查看供应商订单附件
        public static final String      HTTP_CMD_SUPPLIERORDER_ATTACH_FILE     = API_HOST + "101";
        /**
         * Command 022 is listed after 101. Codes are not kept in numeric order, so check the
         * existing values before adding a new one.
         */
        public static final String      HTTP_CMD_SELECTUSERBYDEPT     = API_HOST + "022";
    }
}
