/*
 * Runs one SOAP 1.1 call per instance on its own thread: either a command call that sends a method
 * name and filtered text, or an image upload that sends a bitmap as Base64 JPEG. run() posts a
 * connectivity check to a handler, then uploads if an image was given and sends the command
 * otherwise. Command replies land in result and responsestring, and upload replies land in the
 * static imageAddress. An optional CountDownLatch is counted down in each path's finally block, so
 * callers can await it before reading.
 */
package com.employee.sfpm.set;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.SparseArray;

import com.employee.sfpm.R;
import com.employee.sfpm.common.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Soap extends Thread{
	private static String WSDL_URL = "http://192.168.199.248/test/Service.asmx";//WebService服务器路径  
	private static final String NAME_SPACE = "http://service.example/";//命名空间 
	private static String METHOD_NAME_Common = "CommonInterFace"	;//调用方法名称  	
	private static String METHOD_NAME_UPLOAD="ImageUpload";
	/** Shown when the network is down, and by screens whose call brought no status row. */
	public static final String CONNECTION_ERROR = "连接错误，请检查您的网络或者稍后再试！";
	/**
	 * Null until commandAction returns; after that it holds a map, which is empty when the call
	 * failed or returned nothing.
	 */
	private SparseArray<String[]> result = null;
	private String responsestring = "";
	private String images;
	public static  String imageAddress = null;
	private CountDownLatch latch;
	private String methodname;
	private String csv;
	/**
	 * Static, so each constructor overwrites it, and the static checkNetwork uses whichever
	 * context was passed last.
	 */
	private static Context context;
	
	/**
	 * @param context
	 * @param images
	 * 上传图片
	 */
	public Soap(Context context,Bitmap images) {
		this.context = context;
		this.images = image2binary(images);
		WSDL_URL=context.getResources().getString(R.string.webserviceaddress);
	}
	public Soap(Context context,Bitmap images,CountDownLatch latch) {
		this.context = context;
		this.images = image2binary(images);
		this.latch = latch;
		WSDL_URL=context.getResources().getString(R.string.webserviceaddress);
		}
	/**
	 * @param methodname
	 * @param csv
	 */
	public Soap(Context context,String methodname, String csv) {
		this.context = context;
		this.methodname = methodname;
		this.csv = csv;
		WSDL_URL=context.getResources().getString(R.string.webserviceaddress);
	}
	public Soap(Context context,String methodname, String csv,CountDownLatch latch) {
		this.context = context;
		this.methodname = methodname;
		this.csv = csv;
		this.latch = latch;
		WSDL_URL=context.getResources().getString(R.string.webserviceaddress);
	}
	
	/**
	 * Read this only after awaiting the latch or after the thread has finished; before
	 * commandAction returns it is null.
	 */
	public SparseArray<String[]> getresult(){
		return result;
	}
	public String getresponsestring(){
		return responsestring;
	}

	public void commandAction() {  
	   final SoapObject request = new SoapObject(NAME_SPACE, METHOD_NAME_Common); 	   
	   request.addProperty("methodname", methodname);
		 	//正则表达式
			String pat = "[^\\u4E00-\\u9FFFA-Za-z0-9,.，。;；:：（）(){}！？!?_@#\\-\\^\\[\\]\\s]+";
			csv = csv.replaceAll(pat, "");
	   request.addProperty("csv", csv);
	   SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
	   envelope.bodyOut=request;  
	   envelope.dotNet = true;  
	   envelope.setOutputSoapObject(request);  
	   HttpTransportSE ht = new HttpTransportSE(WSDL_URL,10000);
	   ht.debug = false;
	   try {  
	    ht.call(NAME_SPACE + METHOD_NAME_Common, envelope);
	    Object response = envelope.getResponse();  
	    // A null response leaves result as an empty array and sends no message.
	    if(response != null){
		    	result = new SparseArray<String[]>();
		    	result = getResultFromCsv(response.toString());
		    	responsestring = response.toString();

				// Also posts the raw reply under bundle key "result" to the public handler, which
				// runs on the looper of the thread that built this object.
				Message message = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("result", response.toString());
				message.setData(bundle);
				handler.sendMessage(message);
	    }else{
		    	result = new SparseArray<String[]>();
	    }
	   } catch (IOException e) {  
	    e.printStackTrace();  
	    // Each catch leaves result as an empty map rather than null, so a caller waiting on the
	    // latch can iterate it directly.
	    result = new SparseArray<String[]>();
	   } catch (XmlPullParserException e) {  
	    e.printStackTrace();  
	    result = new SparseArray<String[]>();
	   } catch (NullPointerException e){
		   e.printStackTrace();
		   result = new SparseArray<String[]>();
	   } catch (IllegalArgumentException e) {  
		    e.printStackTrace();  
		    result = new SparseArray<String[]>();
		   } catch (Exception e) {  
		    e.printStackTrace();  
		    result = new SparseArray<String[]>();
		   }finally {  
			   if(latch != null){
			   latch.countDown();
			   }
		   }
	  }
	
	/**
	 * Sends the Base64 text as parameter lstB. Only IOException, XmlPullParserException and
	 * NullPointerException are caught here; any other exception leaves run() after the finally
	 * block has counted the latch down.
	 */
	public void imageUpload() {  
		   final SoapObject request = new SoapObject(NAME_SPACE, METHOD_NAME_UPLOAD);  
		   request.addProperty("lstB",images);
		   SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
		   envelope.bodyOut=request;  
		   envelope.dotNet = true;  
		   envelope.setOutputSoapObject(request);  
		   HttpTransportSE ht = new HttpTransportSE(WSDL_URL,10000);
		   ht.debug = false;

		   try {  
		    ht.call(NAME_SPACE + METHOD_NAME_UPLOAD, envelope);
		    Object response = envelope.getResponse();
		    if(response != null){
			    // Static, shared by all instances: it holds the last non-null upload response, and
			    // a failed upload clears it to null.
			    imageAddress = response.toString();
			    }
		   } catch (IOException e) {  
		    e.printStackTrace(); 
		    imageAddress = null;
		   } catch (XmlPullParserException e) {  
		    e.printStackTrace();
		    imageAddress = null;
		   } catch (NullPointerException e){
			   e.printStackTrace();
			   imageAddress = null;
		   }
		   finally {  
			   if(latch != null){
			   latch.countDown();
			   }
		   }
	  }
	
	/**
	 * Bound to the constructing thread's looper, so checkNetwork and its toast run there and not
	 * on this worker thread.
	 */
	private Handler mHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {

        	checkNetwork();
    	};
    };
    
    
    public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
		}
	};
	  /**
	   * The connectivity check is only posted, not awaited, so the call goes ahead even when
	   * offline and then ends in the catch blocks.
	   */
	  public void run() {
		  Message msg = new Message();
		  mHandler.sendMessage(msg);
		  if(images == null){
			  commandAction();
		  }else{
			  imageUpload();
		  }
		 
   }
	  
	  /**
	   * Splits the reply into rows on ^ and into columns on commas, keyed by role: 0 for the first
	   * row, -1 for a row equal to status,describing, -2 for rows after that header (the last one
	   * wins), and 1, 2, 3 and so on for rows in between. For example,
	   * "id,name^1,Tom^status,describing^0,ok" gives 0:[id,name], 1:[1,Tom],
	   * -1:[status,describing], -2:[0,ok]. Null input gives an empty map.
	   */
	  public static SparseArray<String[]> getResultFromCsv(String csv){
		  SparseArray<String[]> resultmap = new SparseArray<String[]>();
			  if(csv!=null){
				  String[] rowString = csv.split("\\^");
				  int statusRow = -1;
				  int row = 1;
				  if(rowString.length>0){
					  for(int i=0;i<rowString.length;i++){
						  if(rowString[i].equals("status,describing")){
							  statusRow = i;
						  }
						  String[] colString = rowString[i].split(",");
						  // split drops trailing empty strings, so a row made only of commas has
						  // no columns and is skipped.
						  if(colString.length>0){
							  // When the status header is the very first row, it goes to -1
							  // instead, and every later row goes to -2.
							  if(i == 0 && statusRow != i){
								  resultmap.put(0, colString);
							  }else if(statusRow == i){
								  resultmap.put(-1, colString);
							  }
							  else if(statusRow != -1 && statusRow != i){
								  resultmap.put(-2, colString);
							  }
							  else if(statusRow == -1){
									  // indexOfKey returns the key's position, which is above zero
									  // once key 0 exists. So after key 1 is stored the counter
									  // advances each time, and the next rows become keys 2 and 3.
									  if(resultmap.indexOfKey(row)>0){
										  row++;
										  resultmap.put(row, colString);
									  }else{
										  resultmap.put(row, colString);
									  }
							  }
						  }
					  }
				  }
			  }
		  return resultmap;
	  }
	  
	    private String image2binary(Bitmap images){
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
	    	images.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
	    	return Base64.encodeToString(baos.toByteArray(),  Base64.DEFAULT);
	    }
	    
	    // 判断网络是否连接
		  public static boolean isNetworkConnected(Context context) {
		    if (context != null) {
		      ConnectivityManager mConnectivityManager = (ConnectivityManager) context
		          .getSystemService(Context.CONNECTIVITY_SERVICE);
		      NetworkInfo mNetworkInfo = mConnectivityManager
		          .getActiveNetworkInfo();
		      if (mNetworkInfo != null) {
		        return mNetworkInfo.isAvailable();
		      }
		    }
		    return false;
		  }

		  public static void checkNetwork() {
		    if (!isNetworkConnected(context)) {
		    	CustomToast.showToast(context, CONNECTION_ERROR, 2000);
		    }
		  }
	  
}
