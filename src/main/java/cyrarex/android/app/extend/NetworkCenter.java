/*
 * Tracks network connectivity and reports changes to listeners. initialize creates a non-UI event
 * handler and registers a receiver for connectivity-change broadcasts. On each broadcast, the
 * receiver reads whether the active network is connected and its type name, then
 * runConnectivityChanged swaps the stored snapshot. It then fires an event carrying both the old
 * and the new snapshot. Listeners are added and removed through the two listener methods, and a
 * listener can ask to be told only about events whose args report an actual change.
 */
package cyrarex.android.app.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cyrarex.android.app.ApplicationCenterBase;
import cyrarex.android.app.ApplicationCenterManager;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.event.ChangingEventArgs;
import cyrarex.android.utilities.event.ChangingEventListenerBase;
import cyrarex.android.utilities.event.EventHandler;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

public class NetworkCenter extends ApplicationCenterBase {
	
	private static final String EVENT_NAME_CONNECTIVITY_CHANGED = "connectivityChanged";
	
	/**
	 * Assigned in initialize; calling the add or remove listener methods before initialize throws
	 * NullPointerException on this null field.
	 */
	private EventHandler<NetworkCenter, ConnectivityChangedArgs, ConnectivityChangedListenerBase> onConnectivityChanged;
	private ConnectivityChangeReceiver receiver;
	/**
	 * Stays null until the first broadcast arrives, so the first event's old snapshot is null, and
	 * its args then count the previous state as inactive with no identity.
	 */
	private ConnectivityInfo latestConnectivityInfo;
	
	public NetworkCenter(ApplicationCenterManager manager) {
		super(manager);
	}
	
	@Override
    public void initialize() {
		onConnectivityChanged = new EventHandler<NetworkCenter, NetworkCenter.ConnectivityChangedArgs, NetworkCenter.ConnectivityChangedListenerBase>(
				this, EVENT_NAME_CONNECTIVITY_CHANGED, EventHandler.defaultNonUiLooperProvider);
		
		receiver = new ConnectivityChangeReceiver();
		// Broadcasts are matched on the connectivity-change action string and only start arriving
		// once initialize has registered this receiver.
		getApplication().registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
	
	public void addOnConnectivityChangeListener(IAutoDisposeHost host, ConnectivityChangedListenerBase listener) {
		onConnectivityChanged.addListener(host, listener);
	}
	
	public void removeOnConnectivityChangeListener(ConnectivityChangedListenerBase listener) {
		onConnectivityChanged.removeListener(listener);
	}
	
	private void runConnectivityChanged(boolean active, String identity) {
		// The snapshot is replaced before firing, so listeners that read the new state through the
		// args see the values that were just read.
		ConnectivityInfo oldInfo = latestConnectivityInfo;
		latestConnectivityInfo = new ConnectivityInfo(active, identity);
		onConnectivityChanged.fireEvent(this, 
				new NetworkCenter.ConnectivityChangedArgs(oldInfo, latestConnectivityInfo), null);
	}
	
	//============= helpers =============
    public boolean hasActiveNetwork() {
        NetworkInfo ni = getManager().getSystemServiceCenter().getConnectivityManager().getActiveNetworkInfo();
        // Only the CONNECTED state counts; no active network, or any other state such as
        // CONNECTING, gives false.
        return ni != null && ni.getState() == NetworkInfo.State.CONNECTED;
    }
    
    public String getActiveNetworkIdentity() {
    	NetworkInfo ni = getManager().getSystemServiceCenter().getConnectivityManager().getActiveNetworkInfo();
        // Gives the network type name, for example "WIFI" or "MOBILE", or null when there is no
        // active network.
        return ni == null ? null : ni.getTypeName();
    }
    
    /**
	 * whether the current network equals given APNs. <br/>
	 * If the current APN not exists in given APNs, 
	 * This machine will return false.
	 * 
	 * @param apns The APNs to check
	 * @return Whether APN is given
	 */
	public boolean checkAPN(String[] apns) {
		// Stays false when apns is null or there is no active network.
		boolean ret = false;

		if (apns != null) {
			NetworkInfo ani = getManager().getSystemServiceCenter().getConnectivityManager().getActiveNetworkInfo();
			
			if (ani != null) {
				for (String apn : apns) {
					// Each entry is compared case-insensitively with the active network's extra
					// info, and the first match returns at once; for entries {"apnA","apnB"} and
					// extra info "APNB", the first compare fails and the second returns true.
					ret = apn.equalsIgnoreCase(ani.getExtraInfo());
	
					if (ret) {
						return ret;
					}
				}
			}
		}
		return ret;
	}

    private class ConnectivityChangeReceiver extends BroadcastReceiver {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		boolean active = hasActiveNetwork();
    		String identity = getActiveNetworkIdentity();
    		
			LogStub.log(new LogEntry(300, this, "Received CONNECTIVITY_CHANGE event, network active = %s, identity = %s.",
					active, identity));
			runConnectivityChanged(active, identity);
    	}
    }
	
	public static class ConnectivityChangedArgs extends ChangingEventArgs<ConnectivityInfo> {
        /**
         * Creates a new instance with the given old/new connectivity info.
         * @param previousIsActive Previous connectivity info
         * @param currentIsActive Current connectivity info
         */
        public ConnectivityChangedArgs(ConnectivityInfo previousIsActive, ConnectivityInfo currentIsActive) {
            super(previousIsActive, currentIsActive);
        }

        public final boolean isPreviousActive() {
            // A null snapshot, as on the first event, counts as inactive.
            return getOldObject() != null && getOldObject().getActive();
        }

        public final boolean isCurrentActive() {
        	return getNewObject() != null && getNewObject().getActive();
        }
        
        public final String getPreviousIdentity() {
        	return getOldObject() == null ? null : getOldObject().getIdentity();
        }
        
        public final String getCurrentIdentity() {
        	return getNewObject() == null ? null : getNewObject().getIdentity();
        }
        
        @Override
        public boolean actuallyChanged() {
            // Example: previous (true,"WIFI") and current (true,"MOBILE") have equal activity but
            // different identities, so this is true. TextUtils.equals treats two nulls as equal,
            // so a first event with a null old snapshot and a new (false,null) gives false.
            return isPreviousActive() != isCurrentActive() 
            		|| !TextUtils.equals(getPreviousIdentity(), getCurrentIdentity());
        }
    }
	
	public static class ConnectivityInfo {
		private boolean active;
		private String Identity;
		
		public ConnectivityInfo(boolean active, String identity) {
			super();
			this.active = active;
			Identity = identity;
		}
		
		public final boolean getActive() {
			return active;
		}
		
		public final String getIdentity() {
			return Identity;
		}
	}
	
	public static abstract class ConnectivityChangedListenerBase 
		extends ChangingEventListenerBase<NetworkCenter, ConnectivityInfo, ConnectivityChangedArgs> {
		
		protected ConnectivityChangedListenerBase(boolean careActuallyChangedOnly) {
			super(careActuallyChangedOnly);
		}
	}
}
