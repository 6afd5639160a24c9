/*
 * Builds the question on one screen and posts it as form parameters through LXH_HttpClient. The
 * category, at-list and picture screens report back through onActivityResult, each matched by its
 * request code and by a result code of its own. Chosen pictures are kept as downsampled bitmaps
 * and only turned into Base64 JPEG inside send. Subclasses can replace getTypeCode and onSent, and
 * the views set up in findView are protected for their use. The sending flag holds off a second
 * post until the first one has answered.
 */
package com.norvedor.oppostudy.community;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.util.GameURL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提问: a question with a description, a category (AskingClassifyActivity), people asked to answer
 * (AskingAtActivity), a reward out of the user's points and up to nine pictures. The title bar's
 * function button sends it; the caller reloads its list when this screen closes.
 */
public class AskingQuestionsActivity extends FragmentActivity implements HandMessageFunction.MyFunctionListener {

	/**
	 * Request codes that tell apart the three screens started for a result.
	 */
	private static final int REQUEST_CLASSIFY = 1;
	private static final int REQUEST_AT = 2;
	private static final int REQUEST_PICTURE = 3;
	/**
	 * Checked only before the chooser is opened.
	 */
	private static final int MAX_PICTURES = 9;

	protected EditText ed_question_text, ed_additional_text;
	protected TextView tv_classify, tv_score, tv_remain_score;
	protected ImageView iv_at, iv_camera;
	protected Button bt_choose;
	private GridView gv_pic;
	private Rank classify;
	/**
	 * User ids from AskingAtActivity, joined with "~" in send. The list is replaced as a whole on
	 * each return.
	 */
	private ArrayList<String> atList = new ArrayList<String>();
	private List<Bitmap> pictures = new ArrayList<Bitmap>();
	private BaseAdapter picAdapter;
	/**
	 * The reward in points: 0 until the number dialog is submitted.
	 */
	private int score = 0;
	/**
	 * Set on send and cleared in both HTTP callbacks, so repeated taps cannot post twice.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askingquestions_activity);
		APP.Add(this);
		findView();
		GameURL.SetTopTitleAndBackName(this, R.id.askquestions_relat, "askquestions_relat");
	}

	protected void findView() {
		ed_question_text = (EditText) findViewById(R.id.ed_question_text);
		ed_additional_text = (EditText) findViewById(R.id.ed_additional_text);
		tv_classify = (TextView) findViewById(R.id.tv_classify);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_remain_score = (TextView) findViewById(R.id.tv_remain_score);
		iv_at = (ImageView) findViewById(R.id.iv_at);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		bt_choose = (Button) findViewById(R.id.bt_choose);
		gv_pic = (GridView) findViewById(R.id.gv_pic);

		tv_classify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared static title fields of GameURL are set before the category screen
				// starts.
				GameURL.BackName = "";
				GameURL.Title = "选择分类";
				startActivityForResult(new Intent(AskingQuestionsActivity.this, AskingClassifyActivity.class),
						REQUEST_CLASSIFY);
			}
		});
		iv_at.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AskingQuestionsActivity.this, AskingAtActivity.class), REQUEST_AT);
			}
		});
		iv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pictures.size() >= MAX_PICTURES) {
					Toast.makeText(AskingQuestionsActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				startActivityForResult(new Intent(AskingQuestionsActivity.this, PictureChooseActivity.class),
						REQUEST_PICTURE);
			}
		});
		// The remaining points are read from APP.users once, when the view is built.
		tv_remain_score.setText(String.valueOf(APP.users.getCreditPoint()));
		tv_score.setText(String.valueOf(score));
		bt_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showScoreDialog();
			}
		});
		picAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return pictures.size();
			}

			@Override
			public Object getItem(int position) {
				return pictures.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as it is; a new ImageView is made only when there is
				// none.
				ImageView iv = convertView == null ? new ImageView(AskingQuestionsActivity.this) : (ImageView) convertView;
				int size = (int) getResources().getDimension(R.dimen.common_measure_100dp);
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageBitmap(pictures.get(position));
				// A tap takes the picture out again.
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pictures.remove(position);
						picAdapter.notifyDataSetChanged();
					}
				});
				return iv;
			}
		};
		gv_pic.setAdapter(picAdapter);
	}

	/** 悬赏: the digits typed into the number dialog, at most the points the user has. */
	private void showScoreDialog() {
		final Dialog dialog = new Dialog(this, R.style.myDialogTheme);
		View v = getLayoutInflater().inflate(R.layout.number_dialog, null);
		final TextView tv_dialog_score = (TextView) v.findViewById(R.id.tv_dialog_score);
		// The entry starts empty each time the dialog opens, rather than holding the current
		// reward.
		tv_dialog_score.setText("");
		int[] ids = { R.id.bt_num_0, R.id.bt_num_1, R.id.bt_num_2, R.id.bt_num_3, R.id.bt_num_4,
				R.id.bt_num_5, R.id.bt_num_6, R.id.bt_num_7, R.id.bt_num_8, R.id.bt_num_9 };
		for (int i = 0; i < ids.length; i++) {
			final String digit = String.valueOf(i);
			v.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String s = tv_dialog_score.getText().toString() + digit;
					// The six-digit cap keeps parseInt well within int range. Reparsing also drops
					// leading zeros: typing 0 and then 5 gives "05", which shows as 5.
					if (s.length() <= 6) {
						tv_dialog_score.setText(String.valueOf(Integer.parseInt(s)));
					}
				}
			});
		}
		v.findViewById(R.id.bt_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		v.findViewById(R.id.bt_dialog_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String s = tv_dialog_score.getText().toString();
				// An empty entry means a reward of 0.
				int value = StrUtil.isEmpty(s) ? 0 : Integer.parseInt(s);
				// With 120 points, an entry of 150 is refused and the dialog stays open so it can
				// be changed.
				if (value > APP.users.getCreditPoint()) {
					Toast.makeText(AskingQuestionsActivity.this, "积分不足", Toast.LENGTH_SHORT).show();
					return;
				}
				score = value;
				tv_score.setText(String.valueOf(score));
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Each screen answers with its own result code: the category screen uses 1 with a Rank
			// under "sel", the at screen uses 200 with "list", and the picture chooser uses
			// RESULT_OK with a Uri.
			if (requestCode == REQUEST_CLASSIFY && resultCode == 1 && data != null) {
				classify = (Rank) data.getSerializableExtra("sel");
				tv_classify.setText(classify.getName());
			} else if (requestCode == REQUEST_AT && resultCode == 200 && data != null) {
				atList = data.getStringArrayListExtra("list");
			} else if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null
					&& data.getData() != null) {
				pictures.add(decodePicture(data.getData()));
				picAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/** Decodes a chosen picture, sampled down so its longer side is no larger than the screen's. */
	private Bitmap decodePicture(Uri uri) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		o.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
		int max = Math.max(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		int sample = 1;
		// For example, a 4000x3000 photo on a 1080x1920 screen gives max 1920. 4000 and 2000 are
		// both above it, 1000 is not, so sample ends at 4. Powers of two match how BitmapFactory
		// subsamples.
		while (Math.max(o.outWidth, o.outHeight) / sample > max) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
	}

	/** typeCode sent with the question; a sales share overrides it. */
	protected String getTypeCode() {
		return "QUESTION";
	}

	/** Runs after the server has taken the question. */
	protected void onSent() {
		// Result code 100 tells the caller that a question was posted.
		setResult(100);
		finish();
	}

	private void send() {
		String text = ed_question_text.getText().toString().trim();
		// Both checks run before the sending flag is tested, so an empty text or a missing
		// category shows its toast on every tap.
		if (StrUtil.isEmpty(text)) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (classify == null) {
			Toast.makeText(this, "请选择分类！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sending) {
			return;
		}
		sending = true;
		RequestParams p = new RequestParams();
		p.put("text", text);
		p.put("additionaltext", ed_additional_text.getText().toString().trim());
		p.put("knowledgeid", String.valueOf(classify.getId()));
		p.put("rewardpoints", String.valueOf(score));
		p.put("typeCode", getTypeCode());
		StringBuilder at = new StringBuilder();
		// For example, ["12", "34"] is sent as "12~34", and an empty list as "".
		for (int i = 0; i < atList.size(); i++) {
			if (i > 0) {
				at.append("~");
			}
			at.append(atList.get(i));
		}
		p.put("atUserIds", at.toString());
		// The server gets the count plus image0 up to image(count-1). With no pictures, only
		// imageCount=0 is sent.
		p.put("imageCount", String.valueOf(pictures.size()));
		for (int i = 0; i < pictures.size(); i++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Quality 80 JPEG, Base64 without line breaks, so each value stays a single form
			// field.
			pictures.get(i).compress(Bitmap.CompressFormat.JPEG, 80, out);
			p.put("image" + i, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		}
		String url = GameURL.URL + "interfaceapi/know/knowquestion!saveMobileKnowQuestion.action?token="
				+ GameURL.Token(this);
		new LXH_HttpClient().post(url, p, new LXH_HttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The flag is cleared before parsing, so a reply that fails to parse still allows
				// another try.
				sending = false;
				try {
					JSONObject jo = new JSONObject(content);
					Toast.makeText(AskingQuestionsActivity.this, jo.getString("codeDesc"), Toast.LENGTH_SHORT).show();
					// Only a code of 0 or more closes the screen; otherwise the text stays for
					// editing.
					if (jo.getInt("code") >= 0) {
						onSent();
					}
				} catch (Exception e) {
					MyLog.e("lsh", e.toString());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				sending = false;
				Toast.makeText(AskingQuestionsActivity.this, "很抱歉,网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {
		// The title bar's function button shows the submit icon and sends.
		drawable.setImageResource(R.drawable.sub_submit);
		wushujurelat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}
}
