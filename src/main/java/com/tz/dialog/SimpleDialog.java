/*
 * Two-button confirmation dialog. The constructor stores the title and listener, then inflates a
 * layout and sets its title text; the commit and cancel views each notify the listener and then
 * dismiss the dialog.
 */
package com.tz.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tz.tzky.R;

public class SimpleDialog extends BaseDiaglog{

	OnSimpleDialogClickedListener onSimpleDialogClickedListener;
    String title;
	 
	TextView tvTitle,tvCommit,tvCancle;
	
	public SimpleDialog(Context context,String title,OnSimpleDialogClickedListener onSimpleDialogClickedListener) {
		super(context, R.style.simpleDialog);
		this.onSimpleDialogClickedListener=onSimpleDialogClickedListener;
		this.title=title;
		// initView must come after both assignments, because building the view reads the title and
		// wires in the listener.
		initView();
		
	}

	@Override
	View getContentViewID() {
		View view=getLayoutInflater().inflate(R.layout.dialog_phones,null);
	    tvTitle=(TextView) view.findViewById(R.id.tvTitle);
	    tvCommit=(TextView) view.findViewById(R.id.tvCommit);
	    tvCancle=(TextView) view.findViewById(R.id.tvCancle);
		tvTitle.setText(title);
		tvCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is called before dismiss, so it runs while the dialog is still
				// showing; a null listener fails here on click.
				onSimpleDialogClickedListener.onCommit();
				SimpleDialog.this.dismiss();
			}
		});
		tvCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSimpleDialogClickedListener.onCancle();
				SimpleDialog.this.dismiss();
			}
		});
		return view;
	}
	 
	public interface OnSimpleDialogClickedListener{
		void onCommit();
		void onCancle();
	}
}
