/*
 * Declares constants shared by the classes that implement it: a service name string, a directory
 * path under external storage, two computed integers and a set of integer codes. Interface fields
 * are implicitly public, static and final, so implementers read them by bare name and nothing here
 * holds mutable state.
 */
package com.baidu.location;

import android.os.Environment;

interface au {
	static final String h_2 = "baidu_location_service";//定位服务的服务名称
	/**
	 * Evaluated once when the interface is initialized, so the path reflects the external storage
	 * directory at that moment rather than at each use.
	 */
	static final String H= Environment.getExternalStorageDirectory().getPath() +
			"/baidu/tempdata";//定位服务缓存数据存放路径
	/**
	 * E evaluates to 12000 and N to 5120.
	 */
	static final int E = 12 * 1000;
	static final int N = 5 * 1024;
	
	/**
	 * byte_ and K both equal 0x1, so a switch or comparison cannot tell them apart.
	 */
	static final int byte_ = 0x1;
	static final int for_  = 0x2;
	static final int j_2    = 0x3;
	static final int q_2    = 0x4;
	static final int K      = 0x1;
	static final int A    = 0x37;
	static final int y  = 0x38;
	static final int z = 0x36;
	static final int C   = 0x35;
	static final int e_3   = 0x34;
	static final int B    = 0x33;
	static final int D  = 0xD;
	static final int P   = 0xB;
	static final int else_    = 0xC;
	static final int goto_       = 0xE;
	static final int p_2       = 0xF;
	
	static final int char_                 = 0x1A;
	static final int do_                 = 0x19;
	static final int void_               = 0x18;
	static final int n             = 0x17;
	static final int F             = 0x16;
	static final int J         = 0x15;
	static final int w_2                 = 0x29;
	static final int g   = 0x1F;
	static final int case_               = 0x2B;
	static final int d_3= 0x2A;
	static final int m_2                = 0x1C;
	static final int o_2              = 0x1B;
	
	static final int s_2                 = 0xC9;
	static final int long_                 = 0xCA;
	static final int if_               = 0xCB;
	static final int b       = 0xCC;
	static final int O  = 0xCD;
	static final int I         = 0xCF;
	static final int i_2       = 0xCE;
	static final int new_                 = 0xD0;
	static final int t_2       = 0x3E;
	static final int M         = 0x40;
	static final int G                 = 0x41;
	static final int r_2               = 0x3F;
	static final int u_2                 = 0x5B;
	static final int v_2                = 0x47;
	static final int l                = 0x39;
	
	
	
	static final int x_2                 = 0x51;
	static final int L                 = 0x3D;
	static final int try_           = 0x5C;
	static final int int_                 = 0x6F;
	static final int f_2               = 0x6E;
	static final int k_2                = 0x65;
	static final int c_3          = 0x0;
}
