/*
 * Clickable text span without an underline. Tapping it opens a MyDialog titled with a
 * customer-service phone number, and confirming that dialog dials the number directly.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.MyDialog;

class MyClickText extends ClickableSpan {
	 private Context context;
	 private MyDialog myDialog;
	 /**
	  * The context must be able to start activities, because the dialog's button launches the call
	  * from it.
	  */
	 public MyClickText(Context context){
		 this.context=context; 
	 }
	 @Override
	public void updateDrawState(TextPaint ds) {
	    super.updateDrawState(ds);
	    ds.setUnderlineText(false);
	}
	
	@Override
	public void onClick(View widget) {
		quitDialog();	
	}
	
	public void quitDialog(){
    	TextView content = new TextView(context);
    	content.setText("400-0000-000");
		content.setTextColor(R.color.font_color_4d4d4d);
		content.setTextSize(15);
		// The dialog is kept in a field so its own button listener can dismiss it after starting
		// the call.
		myDialog=new MyDialog(context, "客服电话", "400-0000-000", new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//用intent启动拨打电话  
				Intent intent = new Intent(Intent.ACTION_CALL,   
				        Uri.parse("tel:4000000000"));
				context.startActivity(intent); 
				myDialog.dismiss();
			}
		});
		myDialog.show();
	}

}
