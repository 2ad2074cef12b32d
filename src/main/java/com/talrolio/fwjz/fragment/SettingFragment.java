/*
 * Builds the settings screen from fragment_setting and wires its rows to a help screen, a numeric
 * lock-time prompt, a reset confirmation and a choice between the two values
 * NetUtil.defaultIpUnicom and NetUtil.defaultIpMove. Each dialog reads or writes its value through
 * SettingUtil, and the chosen value is also copied into the static NetUtil.defaultIp before
 * NetUtil.initIp is called. Unlike the other fragments shown, it extends the framework
 * android.app.Fragment rather than the support-library class.
 */
package com.talrolio.fwjz.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.activity.HelpActivity;
import com.talrolio.fwjz.tools.Global;
import com.talrolio.fwjz.tools.NetUtil;
import com.talrolio.fwjz.tools.SettingUtil;

public class SettingFragment extends Fragment {

	AlertDialog.Builder dialog;
	EditText editText;
	
	/**
	 * Attaches an empty argument Bundle; no arguments are read anywhere in this class.
	 */
	public static SettingFragment newInstance() {
		SettingFragment fragment = new SettingFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		LinearLayout mainLayout = (LinearLayout) inflater.inflate(
				R.layout.fragment_setting, container, false);
		
		mainLayout.findViewById(R.id.setting_textsize).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(getActivity(), HelpActivity.class);
				startActivity(newIntent);
			}
		});
		
		mainLayout.findViewById(R.id.lockTime).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lockDialog();
			}
		});
		
		mainLayout.findViewById(R.id.resetSystem).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog();
			}
		});
		
		mainLayout.findViewById(R.id.chose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showIpDialog();
			}
		});

		((TextView) mainLayout.findViewById(R.id.main_head_title)).setText("设置");
		View topBtn = mainLayout.findViewById(R.id.back);
		topBtn.setVisibility(View.VISIBLE);
		// The back button finishes the hosting activity rather than popping a fragment.
		topBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		return mainLayout;

	}

	void showIpDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请选择站点！");
		final String[] choiceStr = { "联通", "移动" };
		// Refreshes NetUtil.defaultIp from storage first, falling back to defaultIpUnicom when
		// nothing is saved, so the preselected item reflects the stored choice.
		NetUtil.defaultIp = SettingUtil.readSettingString(getActivity(),
				SettingUtil.DEFAULTIP, NetUtil.defaultIpUnicom);
		// Index 0 is preselected only when the stored value equals defaultIpUnicom. Any other stored
		// string preselects index 1.
		builder.setSingleChoiceItems(choiceStr, NetUtil.defaultIp.equals(NetUtil.defaultIpUnicom)?0:1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The choice is written to storage as soon as a row is tapped; NetUtil
						// itself is only updated when the positive button is pressed.
						if (which == 0)
							SettingUtil.writeSetting(getActivity(), SettingUtil.DEFAULTIP, NetUtil.defaultIpUnicom);
						else
							SettingUtil.writeSetting(getActivity(), SettingUtil.DEFAULTIP, NetUtil.defaultIpMove);
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reloads the stored value into NetUtil.defaultIp and only then calls
				// NetUtil.initIp; leaving without this button keeps defaultIp as read when the
				// dialog opened, even though storage may already hold the other value.
				NetUtil.defaultIp = SettingUtil.readSettingString(getActivity(),
						SettingUtil.DEFAULTIP, NetUtil.defaultIpUnicom);
				NetUtil.initIp();
			}
		});
		builder.show();
	}
	
	// 重置系统
		protected void dialog() {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("确定重置系统吗？");

			builder.setTitle("提示");

			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both stored objects are cleared by passing null; other settings such
							// as lockTime or the stored site value are not touched here.
							Global.setUserInfo(getActivity(), null);
							Global.setZixuanDapanInfos(getActivity(), null);
							Toast.makeText(getActivity(),
									"系统重置成功！", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		
		void lockDialog(){
			// A new EditText and builder are made on every call, so reopening after bad input
			// starts from a fresh field.
			editText = new EditText(getActivity());
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Numeric input and a five-character limit keep the entry at most 99999, a value
			// Integer.parseInt below handles within int range.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
			dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle("交易锁屏时间（分钟）")
					.setIcon(android.R.drawable.ic_dialog_info).setView(editText)

					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String ss = editText.getText().toString()
											.trim();
									// An empty or whitespace-only entry shows a message and opens
									// a fresh prompt instead of saving.
									if (ss.length() == 0) {
										Toast.makeText(getActivity(), "锁屏时间不能为空！",
												Toast.LENGTH_SHORT).show();
										lockDialog();
									} else {
										int time = Integer.parseInt(ss);
										// Zero, for example 0 or 00000, is rejected the same way;
										// any positive value up to 99999 is saved under the key
										// lockTime.
										if (time <= 0) {
											Toast.makeText(getActivity(),
													"锁屏时间必须大于0！",
													Toast.LENGTH_SHORT).show();
											lockDialog();
										} else {
											SettingUtil.writeSettingInt(getActivity(), "lockTime", Integer.parseInt(ss));
											Toast.makeText(getActivity(),
													"修改成功！", Toast.LENGTH_SHORT).show();
										}
									}
								}
							}).setNegativeButton("取消", null);
			// The field is prefilled with the saved value, or Global.lockTime when none is stored.
			// This runs before show, so the dialog never opens empty.
			int time = SettingUtil.readSettingInt(getActivity(), "lockTime", Global.lockTime);
			editText.setText(time + "");
			dialog.show();
		}
	
}
