/*
 * Opens the camera, shows its preview with a cover view laid over it, and passes every preview
 * frame to a zbar scanner. On the first frame that yields a symbol it stops the preview and
 * finishes with result code 10002, putting the decoded text in the intent under EXTRA. Autofocus
 * runs as a loop: each finished focus posts doAutoFocus one second later, which focuses again only
 * while previewing is true.
 */
package com.tz.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.FrameLayout;

import com.tz.tzky.R;
import com.tz.views.MyCoverView;
import com.tz.views.MySurfaceView;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CameraActivity extends Activity {
	
	/**
	 * Key under which the decoded symbol text is handed back to the calling activity.
	 */
	public static final String EXTRA="CameraScanValue";
	MySurfaceView ms;
	FrameLayout fl;
	Handler afHandler;
	Camera camera;
	ImageScanner scanner;
	MyCoverView mv ;
	// native dependency of the zbar scanner
	static{
		System.loadLibrary("iconv");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		afHandler=new Handler();
		camera=Camera.open();
		scanner=new ImageScanner();
		// A density of 3 on both axes makes zbar scan every third column and row of each frame,
		// trading some accuracy for speed.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
		fl=(FrameLayout) this.findViewById(R.id.fl);
		ms=new MySurfaceView(CameraActivity.this, camera, previewCb, autoFocusCB);
		mv=new MyCoverView(CameraActivity.this);
		fl.addView(ms);
		fl.addView(mv);
	}
	boolean barcodeScanned=false;
	/**
	 * Gates the autofocus loop; it is cleared when a symbol is found and in onDestroy.
	 */
	boolean previewing=true;
	
	PreviewCallback previewCb=new PreviewCallback() {
		
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			 Camera.Parameters parameters = camera.getParameters();
		      Size size = parameters.getPreviewSize();
		      // preview frame treated as a grayscale image for the scanner
		      Image bcode = new Image(size.width, size.height, "Y800");
		      bcode.setData(data);
		      int result=scanner.scanImage(bcode);
		      // scanImage returns how many symbols it found, so any nonzero count ends scanning;
		      // the callback is removed before stopping so no further frames reach the scanner.
		      if(result!=0){
		    	  previewing=false;
		    	  camera.setPreviewCallback(null);
		    	  camera.stopPreview();
		    	  SymbolSet syms=scanner.getResults();
		    	  // Each symbol in the set sets the result and calls finish.
		    	  for(Symbol sym:syms){
		    		
		    		  barcodeScanned=true;
		    		  Intent intent=new Intent();
		    		  intent.putExtra(EXTRA, sym.getData());
		    		  setResult(10002, intent);
		    		  finish();
		    	  }
		      }
			
		}
	};
	
	  AutoFocusCallback autoFocusCB = new AutoFocusCallback() {
	    @Override
	    public void onAutoFocus(boolean success, Camera camera) {
	      // Waits one second between focus cycles instead of refocusing at once.
	      afHandler.postDelayed(doAutoFocus, 1000);
	    }
	  };
	  private Runnable doAutoFocus = new Runnable(){
		  @Override
		public void run(){
			  if(previewing)
				  camera.autoFocus(autoFocusCB);
		  }
	  };
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	protected void onDestroy() {
		// Clearing the flag lets a refocus that is already posted run without calling autoFocus.
		previewing=false;
		super.onDestroy();
	}
	

}
