/*
 * Writes log entries to Android's Log from one dedicated background thread, so preparing and
 * formatting an entry happen off the caller's thread. The constructor starts the thread and binds
 * a Handler to its looper. log drops null entries and levels below the configured limit, then
 * posts the work. recycle drops the handler and quits the thread, and after that log discards
 * every entry.
 */
package cyrarex.android.utilities.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import cyrarex.android.FeatureSettings;

public class SingleLooperLogProcessor implements ILogProcessor {
	private final static String THREAD_NAME="logger";
	
	private HandlerThread thread;
	private Handler handler;
	
	public SingleLooperLogProcessor(){
		thread=new HandlerThread(THREAD_NAME);
		thread.start();
		handler=new Handler(thread.getLooper());
	}
	
	@Override
	public void log(final LogEntry entry) {
		if(entry==null){
			return;
		}
		if(entry.level<FeatureSettings.value().Log_LevelLimit){
			return;
		}
		if(handler!=null){
			handler.post(new Runnable(){
				@Override
				public void run() {
					entry.ensurePrepared();
					
					String content=entry.buildLogContent();
					
					// Levels map down by threshold: 950 goes to error, 750 to warn and 320 to
					// debug. A level below 100 writes nothing, even if it passed the limit.
					if(entry.level>=900){
						Log.e(entry.category, content);
					}else if(entry.level>=700){
						Log.w(entry.category, content);
					}else if(entry.level>=500){
						Log.i(entry.category, content);
					}else if(entry.level>=300){
						Log.d(entry.category, content);
					}else if(entry.level>=100){
						Log.v(entry.category, content);
					}
				}				
			});
		}
	}

	@Override
	public void recycle() {
		// The handler is cleared first so that later log calls stop posting to the quitting
		// thread.
		handler=null;
		if(thread!=null){
			thread.quit();
			thread=null;
		}
	}

}
