/*
 * Shows a settings screen with one row naming the video player choice held in the static
 * Constants.PLAYER, where 0 means the first player and any other value means the second. Tapping
 * the row opens a dialog with two choices that exclude each other. OK writes 0 or 1 back to
 * Constants.PLAYER and relabels the row, while the exit button leaves the setting alone. The top
 * bar's left button pops this panel through PanelManage.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DevelopmentActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_development);
		// Injection must follow setContentView so the @ViewInject fields can be found, and must
		// precede initView, which uses them at once.
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 22;
	}

	@ViewInject(R.id.tv_player)
	TextView tv_player;

	@ViewInject(R.id.rlplayer)
	RelativeLayout rlplayer;

	@ViewInject(R.id.topView)
	TopView topView;

	private void initView() {
		topView.setCenterText("开发者设置");
		topView.setLeftClickListener(new TopView.OnLeftClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		// Any nonzero value shows the second label, matching the dialog, which also treats
		// everything but 0 as the second choice.
		if (Constants.PLAYER == 0)
			tv_player.setText("IJK播放器");
		else
			tv_player.setText("傅博通播放器");

		rlplayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPlayerChange();
			}
		});
	}
	
	private void doPlayerChange() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_booking, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		dialog.show();
		
		final TextView tvIjk = (TextView) view.findViewById(R.id.tv_text1);
		final TextView tvFubo = (TextView) view.findViewById(R.id.tv_text2);
		
		tvIjk.setText("IJK");
		tvFubo.setText("傅博通");
		TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
		TextView btnExit = (TextView) view.findViewById(R.id.btn_exit);
		
		// The dialog opens with the option matching the current setting already selected.
		if (Constants.PLAYER == 0) {
			tvIjk.setSelected(true);
			tvFubo.setSelected(false);
		} else {
			tvIjk.setSelected(false);
			tvFubo.setSelected(true);
		}
		
		// The two option taps act as a radio pair: each click selects one view and clears the
		// other, so exactly one stays selected.
		tvIjk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvIjk.setSelected(true);
				tvFubo.setSelected(false);
			}
		});
		
		tvFubo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvIjk.setSelected(false);
				tvFubo.setSelected(true);
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only tvIjk is checked, because the radio pair guarantees that when it is not
				// selected the second option is, which is stored as 1.
				if(tvIjk.isSelected()) {
					Constants.PLAYER = 0;
					tv_player.setText("IJK播放器");
				} else {
					Constants.PLAYER = 1;
					tv_player.setText("傅博通播放器");
				}
				dialog.dismiss();
			}
		});
		
		// Closing here writes nothing, so Constants.PLAYER and the row label keep their previous
		// values.
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
