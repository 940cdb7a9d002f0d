/*
 * Holds one log record and renders it as a single line of text. The timestamp, the creating thread
 * and the default category are captured when the entry is built. Content is either a format string
 * with arguments, or it is filled in lazily by a prepare callback. A processor calls
 * ensurePrepared before buildLogContent formats the record.
 */
package cyrarex.android.utilities.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import cyrarex.android.FeatureSettings;
import cyrarex.android.utilities.StringUtil;
import cyrarex.android.utilities.misc.Action1;

public class LogEntry {
	
	private volatile boolean prepared;
	
	public Date timestamp=new Date();
	public Thread runner=Thread.currentThread();
	
	public int level;
	public Object owner;
	
	public String category=FeatureSettings.value().Log_DefaultCaterogy;
	
	public String content;
	
	public Object[] formatArgs;
	
	public Action1<LogEntry> prepare;
	public Object state;
	
	public LogEntry(){
		
	}
	
	public LogEntry(int level,Object owner){
		this();
		this.level=level;
		this.owner=owner;
	}
	
	public LogEntry(int level,Object owner,String content,Object... args){
		this(level,owner);
		this.content=content;
		this.formatArgs=args;
	}
	
	public LogEntry(int level,Object owner,Action1<LogEntry> prepare,Object state){
		this(level,owner);
		this.prepare=prepare;
		this.state=state;
	}
	
	/**
	 * Double-checked on the volatile flag, so the prepare callback runs only on the first call. If
	 * the callback throws, prepared stays false and the next call runs it again.
	 */
	void ensurePrepared(){
		if(prepared==false){
			synchronized (this) {
				if(prepared==false){
					Action1<LogEntry> p=prepare;
					if(p!=null){
						p.run(this);
					}					
					prepared=true;
				}
			}			
		}
	}
	
	private final static String LOG_FORMAT_DEFAULT="%s(%d:%s)%s@%x: %s";
	final static private DateFormat LOG_TIMESTAMP_FORMAT=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S",StringUtil.LOCALE_SYSTEM_STRING_FORMAT);
	public String buildLogContent(){
		String msg=content;
		
		// Arguments are applied only when present, so content containing % but given no arguments
		// is used unchanged.
		if(formatArgs!=null && formatArgs.length>0){
			msg=String.format(msg, formatArgs);
		}
		
		String stamp;
		// SimpleDateFormat keeps mutable state, so the shared static instance is locked while
		// formatting.
		synchronized (LOG_TIMESTAMP_FORMAT) {
			stamp=LOG_TIMESTAMP_FORMAT.format(timestamp);
		}
		
		// Produces timestamp(threadId:threadName)owner@hexHash: message. A null runner gives 0 and
		// an empty name; a null owner gives empty text and hash 0.
		return StringUtil.formatInvariant(
				LOG_FORMAT_DEFAULT, 
				stamp,
				runner==null?0L:runner.getId(),
				runner==null?"":runner.getName(),
				owner==null?"":owner.toString(),
				owner==null?0:owner.hashCode(),
				msg
				);		
	}
}
