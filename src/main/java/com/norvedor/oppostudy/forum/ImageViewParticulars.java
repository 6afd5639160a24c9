/*
 * Shows one bitmap from the shared list Data.lt, chosen by the string extra index, and lets the
 * user delete it. The delete button removes that entry, confirms with a toast, and then closes the
 * screen; it closes even when nothing was removed.
 */
package com.norvedor.oppostudy.forum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Data;

public class ImageViewParticulars extends Activity {
	private ImageView image;
	private ImageView image_brack;
	private Button btn_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.imageviewparticulars);
		image = (ImageView) this.findViewById(R.id.imageView1);
		btn_delete = (Button) this.findViewById(R.id.image_delete);
		final String index = getIntent().getStringExtra("index");
		// The bitmap is loaded only if index is non-empty and below the list size; otherwise no
		// image is set here.
		if (!index.equals("") && Data.lt.size() > 0 && Data.lt.size() > Integer
				.parseInt(index)) {
			image.setImageBitmap(Data.lt.get(Integer.parseInt(index)));

		}
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checked again at click time against the current list size.
				if (!index.equals("") && Data.lt.size() > Integer.parseInt(index)) {
					// Removes by position, so later entries shift down: deleting index 1 from
					// three bitmaps moves the old index 2 to index 1.
					Data.lt.remove(Integer.parseInt(index));  
					Toast.makeText(ImageViewParticulars.this, "删除成功", 2000)
							.show();
				}
				finish();
			}
		});
	}
}
