/*
 * Downloads an update APK with the system DownloadManager into the app's external Downloads
 * folder, shows a horizontal progress dialog, and opens the package installer when the download
 * finishes. updateVersion decodes the URL, sets up the dialog, removes any old copy of the target
 * file and enqueues the request. It then starts a thread that polls the download's progress into
 * the dialog, and calls installApk. installApk registers a completion receiver matched to the same
 * download id.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UpdateService {
	public static void updateVersion(final Activity	activity, String pkgurl, final String TAG,
                                      final ProgressDialog mypDialog, final String version) {
		
		final DownloadManager 	downloadManager;
		
		downloadManager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
		
		String url = null;
		
		try {
			// The URL is percent-decoded as UTF-8 before parsing; if decoding throws, url stays
			// null and the method logs and returns before touching the dialog.
			url = URLDecoder.decode(pkgurl, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		if( null == url ) {
			Log.e(TAG, "url is null!");
			return ;
		}
		
		try{

			mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//horizontal bar
			mypDialog.setTitle("更新中...");      
			mypDialog.setProgress(0);
			mypDialog.setCancelable(false);
			
			// show() is posted to the main looper, so it runs on the UI thread whichever thread
			// calls this method.
			new Handler(activity.getMainLooper()).post(new Runnable() {   
				  public void run() {   
					  mypDialog.show();
				}   
			});  
			
			Uri resource = Uri.parse(url);
			
			DownloadManager.Request request = new DownloadManager.Request(resource);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			String mimeString  = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
			request.setMimeType(mimeString);
			
			activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).mkdir();
			request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, activity.getPackageName()+"_" + version+".apk");
			request.setTitle("更新中...");
			
			File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),activity.getPackageName()+"_" + version+".apk") ;
			// An earlier file with this name is deleted first, so the file handed to installApk is
			// the one this download writes.
			if(file.exists()) {
				file.delete();
			}
			
			// The returned id ties together the progress query and the completion receiver.
			final long id = downloadManager.enqueue(request);
			
			// Creates a thread to monitor the progress
			new Thread(new Runnable() {
				public void run() {
					int progress = 0;

					// The loop polls without pausing. It ends when progress reaches 100, when the
					// status is failed or successful, or when the download's row disappears.
					while( progress < 100 ) {
						DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
						Cursor cursor = downloadManager.query(query);
						// the download was removed
						if( !cursor.moveToFirst() ) {
							cursor.close();
							break;
						}
						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        
						// Progress is the downloaded share as a whole percent; e.g. 512 of 2048
						// bytes gives 0.25, so progress is 25.
						final float ratio = (float)bytes_downloaded/(float)bytes_total;
						progress = (int)(ratio * 100);
		               
		                cursor.close();
		                
		                mypDialog.setProgress(progress);

		                if( status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL ) {
		                	break;
		                }
					}
					// The dialog is dismissed however the loop ends.
					mypDialog.dismiss();
				}
			}).start();
			
			// Install the apk when the download completes
			installApk(activity, file, id);
		} catch (Exception e) {
			// Any failure while setting up or enqueuing is logged, and the dialog is dismissed on
			// the main thread.
			Log.e(TAG, e.toString());
			new Handler(activity.getMainLooper()).post(new Runnable() {
				public void run() {
					mypDialog.dismiss();
				}
			});
		}
	}
	
	public static void installApk(final Activity activity, final File file, final long id) {
		
		BroadcastReceiver receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Completion broadcasts for other downloads are ignored, and the receiver stays
				// registered until its own download id arrives.
				if( intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id ) {
					return;
				}
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The downloaded file is opened by its file Uri with the APK MIME type, which
				// hands it to the package installer.
				i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				activity.startActivity(i);
				// The receiver unregisters itself after launching the installer, so it acts once.
				activity.unregisterReceiver(this);
			}
		};
		
		IntentFilter filter = new  IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		activity.registerReceiver(receiver, filter);
		
	}
}
