/*
 * Shows one image chosen by the "index" intent extra and lets the user delete it. The title comes
 * from GameURL.BackName, and tapping brack closes the screen. Delete removes the same position
 * from both Data.lt and Data.ltstr, sets result 300, and then finishes.
 */
package com.norvedor.oppostudy.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Data;
import com.norvedor.oppostudy.util.GameURL;

public class ImageViewParticulars extends Activity {

	private RelativeLayout brack;
	private ImageView image;
	private TextView tv_title;
	private Button btn_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.imageviewparticulars);
			APP.Add(this);
			tv_title = (TextView) this.findViewById(R.id.tv_title);
			tv_title.setText(GameURL.BackName);
			image = (ImageView) this.findViewById(R.id.imageView1);
			brack = (RelativeLayout) this.findViewById(R.id.brack);
			btn_delete = (Button) this.findViewById(R.id.image_delete);
			
			brack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ImageViewParticulars.this.finish();
				}
			});

			// An empty index shows no image, and Delete then only closes the screen.
			final String index = getIntent().getStringExtra("index");
			if (!index.equals("")) {
				if (Data.lt.size() > 0) {
					// With index "2", a size of 3 shows the image and a size of 2 leaves the view
					// empty.
					if (Data.lt.size() > Integer.parseInt(index)) {
						image.setImageBitmap(Data.lt.get(Integer.parseInt(index)));
					}
				}
			}
			btn_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = index.equals("") ? -1 : Integer.parseInt(index);
					// Both lists lose the same position so they stay aligned; result 300 is set
					// only when something was actually removed.
					if (pos >= 0 && pos < Data.lt.size() && pos < Data.ltstr.size()) {
						Data.lt.remove(pos);
						Data.ltstr.remove(pos);
						setResult(300);
					}
					ImageViewParticulars.this.finish();
				}
			});
			
		} catch (NumberFormatException e) {
			MyLog.e("lsh", e.toString());
		}
	}

}
