/*
 * Lets the user type one colleague's name and mobile number, checks them, and hands a one-element
 * JSON array to the hosting InviteMainActivity for the invite request. onClick runs validate
 * first, which both checks the inputs and stores the name and the blank-stripped phone in nickName
 * and phoneNum. It then builds the payload from those two fields, so validate must run before it.
 * The edit texts are passed along so the activity can clear them after a successful invite.
 */
package com.bravania.android.activity.invite;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.util.PhoneNumberTextWatcher;
import com.oblatro.util.StringUtil;
import com.oblatro.util.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手动输入联系人Fragment
 */
public class InputContactFragment extends BaseFragment implements View.OnClickListener {

	EditText etUserName, etUserPhone;
	Context context;
	Button btnOK;
	View imgBtnDelName, imgBtnDelPhone;

	/**
	 * Filled by validate on each OK click; onClick reads them only after validate has returned
	 * true.
	 */
	String nickName = "";
	String phoneNum = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();

		View convertView = inflater.inflate(R.layout.invite_input, null);

		initViews(convertView);

		return convertView;
	}

	private void initViews(View convertView2) {
		etUserName = (EditText) convertView2.findViewById(R.id.etUserName);
		etUserPhone = (EditText) convertView2.findViewById(R.id.etUserPhone);
		imgBtnDelName = convertView2.findViewById(R.id.imgBtnDelName);
		imgBtnDelPhone = convertView2.findViewById(R.id.imgBtnDelPhone);
		CommonViewUtil.addEditTextWatch(etUserName, imgBtnDelName);
		CommonViewUtil.addEditTextWatch(etUserPhone, imgBtnDelPhone);
		// validate strips blanks from the number before checking it, so spacing in the field
		// doesn't affect the check or the payload.
		etUserPhone.addTextChangedListener(new PhoneNumberTextWatcher(
				etUserPhone));

		btnOK = (Button) convertView2.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			if (validate()) {
				if (isNetworkAvailable()) {
					// Only an InviteMainActivity host sends the invite; under any other host the
					// click does nothing after validation.
					if (context instanceof InviteMainActivity) {
						InviteMainActivity mainActivity = (InviteMainActivity) context;
						JSONArray users = new JSONArray();
						// Same payload shape as the contact tab's, an array of objects with
						// nickname and phone, here with exactly one element.
						JSONObject user = new JSONObject();
						try {
							user.put("nickname", nickName);
							user.put("phone", phoneNum);
						} catch (Exception e) {
						}
						users.put(user);
						String userStr = users.toString();
						// false marks this as the manual tab: the activity clears both fields on
						// success and does not finish after the password-rule dialog.
						mainActivity.inviate(userStr, false, etUserName,
								etUserPhone);
					}
				} else {
					ToastUtil.showMessage(context, R.string.network_isavailable);
				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * 判断是否通过
	 */
	private boolean validate() {
		boolean isPass = false;
		// 真实姓名
		nickName = etUserName.getText().toString();
		// Checks run in the order name empty, name blank, phone empty, phone format; the first
		// failure shows its toast and returns false.
		if (TextUtils.isEmpty(nickName)) {
			ToastUtil.showMessage(context, R.string.input_memname);
			return isPass;
		} else if (StringUtil.isWhiteSpace(nickName)) {
			ToastUtil.showMessage(context, R.string.input_blankspaceErrorTip);
			return isPass;
		}
		// 手机号，去除空格
		phoneNum = StringUtil.replaceBlank(etUserPhone.getText().toString());
		// Emptiness is checked after blanks are removed, so a number made only of spaces counts as
		// empty.
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showMessage(context, R.string.input_memphone);
			return isPass;
		} else if (!ValidateUtil.isMobileNO(phoneNum)) {
			ToastUtil
					.showMessage(context, R.string.input_phoneFormatErrorTip);
			return isPass;
		}
		isPass = true;
		return isPass;
	}

}
