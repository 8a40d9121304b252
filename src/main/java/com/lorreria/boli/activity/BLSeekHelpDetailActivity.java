/*
 * Displays one post entirely from intent extras, without any request. Up to four photos are shown
 * through showImage, and the photo row is hidden when none is present. The call button opens a
 * confirmation dialog whose callback dials the number, read again from the intent.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.ImageLoaderUtils;
import com.lorreria.boli.view.WihtebackgroundDialog;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

/**
 * One help post, notice or health item, from the extras the lists pass: msg1 title, msg2 content,
 * msg3 phone, msg4 views, msg5 author, msg6 address, msg7 to msg10 the photos. The number is dialled
 * after the user confirms.
 */
public class BLSeekHelpDetailActivity extends ActActivity {
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.content)
	private TextView content;
	@ViewInject(id = R.id.tel)
	private TextView tel;
	@ViewInject(id = R.id.browse_number)
	private TextView browse_number;
	@ViewInject(id = R.id.fabuzhe)
	private TextView fabuzhe;
	@ViewInject(id = R.id.seek_help_address)
	private TextView seek_help_address;
	@ViewInject(id = R.id.LinearLayout)
	private LinearLayout ll_img;
	@ViewInject(id = R.id.img1)
	private ImageView img1;
	@ViewInject(id = R.id.img2)
	private ImageView img2;
	@ViewInject(id = R.id.img3)
	private ImageView img3;
	@ViewInject(id = R.id.img4)
	private ImageView img4;
	@ViewInject(id = R.id.call_phone_Button, click = "call_phone_Button")
	private Button call_phone_Button;
	private WihtebackgroundDialog callphone_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blseek_help_detail);
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.title_activity_blseek_help_detail, true, 0);
		Intent intent = getIntent();
		title.setText(intent.getStringExtra("msg1"));
		content.setText(intent.getStringExtra("msg2"));
		tel.setText("联系电话：" + intent.getStringExtra("msg3"));
		browse_number.setText("浏览" + intent.getStringExtra("msg4") + "次");
		fabuzhe.setText("发布者：" + intent.getStringExtra("msg5"));
		seek_help_address.setText("地址：" + intent.getStringExtra("msg6"));
		// The |= operator, unlike ||, lets every showImage call run so empty slots get hidden. For
		// example, only msg8 set shows img2, hides the other three and keeps the row visible.
		boolean photos = showImage(img1, intent.getStringExtra("msg7"));
		photos |= showImage(img2, intent.getStringExtra("msg8"));
		photos |= showImage(img3, intent.getStringExtra("msg9"));
		photos |= showImage(img4, intent.getStringExtra("msg10"));
		ll_img.setVisibility(photos ? View.VISIBLE : View.GONE);
	}

	/** Shows the photo (a full URL or a name under the attachment host); false when there is none. */
	private boolean showImage(ImageView view, String img) {
		// An empty path hides this slot and reports no photo.
		if (isTextEmpty(img)) {
			view.setVisibility(View.GONE);
			return false;
		}
		view.setVisibility(View.VISIBLE);
		// A path starting with "http" is used as it is; anything else is treated as a name under
		// the attachment host.
		ImageLoaderUtils.display(this, view, img.startsWith("http") ? img : "http://www.images.example/attachment/" + img);
		return true;
	}

	public void call_phone_Button(View v) {
		callphone_dialog = new WihtebackgroundDialog(this, R.style.MyDialogStyle, 2, callBackDialog);
		callphone_dialog.setTitletext("温馨提示");
		callphone_dialog.setMessagetext("您确定要拨打" + getIntent().getStringExtra("msg3") + "?");
		// The callback treats button id 2, the second label, as the one that dials.
		callphone_dialog.setButtonText("取消", "确定");
		callphone_dialog.show();
	}

	private WihtebackgroundDialog.DialogCallBack callBackDialog = new WihtebackgroundDialog.DialogCallBack() {
		@Override
		public void bttonclick(int buttunid) {
			if (buttunid == 2) {
				// ACTION_CALL dials straight away without the dialer screen, which needs the
				// CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getIntent().getStringExtra("msg3"))));
			}
			// The dialog is dismissed for either button.
			callphone_dialog.dismiss();
		}

		@Override
		public void bttonclick(int buttunid, int number) {
		}
	};
}
