/*
 * Form for writing an evaluation and sending it either published (State 1) or as a draft (State
 * 9). Four choice fields are held as int state and picked through single-choice dialogs. Each pick
 * updates the state and then redraws every label through showChoices. The chosen city arrives
 * through the SelectLiveCityInf callback success. post reads the whole form, turns the score into
 * a signed value by evaluation type, and on a success code calls clearForm, which also runs when
 * the view is created.
 */
package com.zentator.chaping.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zentator.chaping.R;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.utils.ConstantValue;
import com.zentator.chaping.utils.HttpClientUtils;
import com.zentator.chaping.utils.JsonUtils;
import com.zentator.chaping.utils.ToastUtil;
import com.zentator.chaping.view.FilterConDialog;
import com.zentator.inf.SelectLiveCityInf;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 编辑：发布评价或存为草稿
 */
public class EditFragment extends Fragment implements SelectLiveCityInf {

	@ViewInject(R.id.comment_type)
	private TextView tv_evaluation_type;	// 评价类型
	@ViewInject(R.id.comment_score)
	private TextView tv_score;				// 分数
	@ViewInject(R.id.tv_type_choose)
	private TextView tv_type_name;			// 评价对象类型
	@ViewInject(R.id.et_object_title)
	private EditText et_title;				// 对象名称
	@ViewInject(R.id.et_contact_phone)
	private EditText et_phone;				// 联系电话
	@ViewInject(R.id.choose_tv_credential_type)
	private TextView tv_credential_type;	// 证件类型
	@ViewInject(R.id.et_credentials_num)
	private EditText et_credentials_num;	// 证件号码
	@ViewInject(R.id.et_website)
	private EditText et_website;			// 网址
	@ViewInject(R.id.et_remark)
	private EditText et_remark;				// 备注
	@ViewInject(R.id.comment_content)
	private EditText et_content;			// 评价内容
	@ViewInject(R.id.choose_live_city)
	private TextView tv_city;				// 所在地

	/**
	 * Indexed by mEvaluationType minus one. The order must stay in step with the type codes 1 to
	 * 3.
	 */
	private String[] mEvaluationTypes = { "差评", "一般", "好评" };
	private String[] mScores = { "1分", "2分", "3分", "4分", "5分" };
	/**
	 * The label text itself is sent as TypeName, not its index.
	 */
	private String[] mTypeName = { "行为/习惯", "公司/商家", "产品/其他" };	// 与评价详情一致
	private String[] mCredentialTypes = { "身份证", "工作证", "其他证" };
	private int mEvaluationType = 1;	// 1差评，2一般，3好评
	private int mScore = 1;				// 1~5
	private int mTypeNameIndex = 0;
	/**
	 * While this is 0 the credential dialog opens with checked -1, which the platform treats as no
	 * row preselected.
	 */
	private int mCredentials = 0;		// 0无，1~3证件类型
	/**
	 * Holds the code from the city picker. It stays empty until success runs.
	 */
	private String mCityID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit, null);
		ViewUtils.inject(this, view);
		// Runs after injection because it writes to the injected views. It leaves the labels
		// showing the default choices.
		clearForm();
		return view;
	}

	@OnClick({ R.id.comment_type, R.id.comment_score, R.id.tv_type_choose, R.id.choose_tv_credential_type,
			R.id.choose_live_city, R.id.btn_submit_editFM, R.id.btn_saveasdraft_editFM })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_type:
			// Passes the zero-based row of the current choice so the dialog opens with that row
			// checked.
			showChoiceDialog(mEvaluationTypes, mEvaluationType - 1, v.getId());
			break;
		case R.id.comment_score:
			showChoiceDialog(mScores, mScore - 1, v.getId());
			break;
		case R.id.tv_type_choose:
			showChoiceDialog(mTypeName, mTypeNameIndex, v.getId());
			break;
		case R.id.choose_tv_credential_type:
			showChoiceDialog(mCredentialTypes, mCredentials - 1, v.getId());
			break;
		case R.id.choose_live_city:	// 选择所在地
			// The dialog reports the chosen location back through success on this fragment.
			new FilterConDialog(getActivity(), R.layout.dlg_con_filter).setInf(this);
			break;
		case R.id.btn_submit_editFM:	// 发布
			post(1);
			break;
		case R.id.btn_saveasdraft_editFM:	// 存为草稿
			post(9);
			break;
		}
	}

	/**
	 * 单选对话框，选中后显示在对应的控件上
	 */
	private void showChoiceDialog(final String[] items, int checked, final int viewId) {
		// Tapping a row both records it and dismisses the dialog. There is no confirm button.
		new AlertDialog.Builder(getActivity()).setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (viewId) {
				case R.id.comment_type:
					// Row 0 becomes type 1 (差评), which keeps the 1-based type codes.
					mEvaluationType = which + 1;
					break;
				case R.id.comment_score:
					mScore = which + 1;
					break;
				case R.id.tv_type_choose:
					mTypeNameIndex = which;
					break;
				case R.id.choose_tv_credential_type:
					// Adds one so that 0 stays reserved for "none". Row 0 ("身份证") is stored as 1.
					mCredentials = which + 1;
					break;
				}
				// Redraws every label, not just the one picked, because the type choice also
				// controls whether the score is visible.
				showChoices();
				dialog.dismiss();
			}
		}).show();
	}

	private void showChoices() {
		tv_evaluation_type.setText(mEvaluationTypes[mEvaluationType - 1]);
		// 一般不打分，差评为负分
		tv_score.setVisibility(mEvaluationType == 2 ? View.GONE : View.VISIBLE);
		// Keeps its text even while hidden, so switching back from type 2 shows the earlier score.
		tv_score.setText(mScores[mScore - 1]);
		tv_type_name.setText(mTypeName[mTypeNameIndex]);
		tv_credential_type.setText(mCredentials == 0 ? "无" : mCredentialTypes[mCredentials - 1]);
	}

	@Override
	public void success(String provinceCode, String provinceName, String code, String name, String tag, String districtName) {
		mCityID = code;
		tv_city.setText(provinceName + " " + name + " " + districtName);
	}

	/**
	 * 提交评价
	 * @param state 1发布，9草稿
	 */
	private void post(int state) {
		RequestParams params = new RequestParams();
		params.put("Token", MyApplication.Token);
		// Reads MyApplication.UserInfo, so this must only run after a login has set it.
		params.put("UsersID", MyApplication.UserInfo.getID());
		params.put("TypeName", mTypeName[mTypeNameIndex]);
		params.put("EvaluationType", mEvaluationType);
		// Signs the score by type. Type 1 with score 3 sends -3, type 2 always sends 0, and type 3
		// with score 4 sends 4.
		params.put("Score", mEvaluationType == 1 ? -mScore : mEvaluationType == 2 ? 0 : mScore);
		params.put("Title", et_title.getText().toString().trim());
		params.put("Telephone", et_phone.getText().toString().trim());
		params.put("Credentials", mCredentials);
		params.put("CredentialsNumber", et_credentials_num.getText().toString().trim());
		params.put("Website", et_website.getText().toString().trim());
		params.put("Remark", et_remark.getText().toString().trim());
		params.put("Content", et_content.getText().toString().trim());
		// No photo upload happens here; the field is always sent empty.
		params.put("Photo", "");
		// Sends the displayed label, such as "Province City District", while the code goes
		// separately as CityID.
		params.put("City", tv_city.getText().toString());
		params.put("CityID", mCityID);
		params.put("State", state);
		HttpClientUtils.post(ConstantValue.URL_POSTEVALUATIONS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				// The server message is shown for both success and failure codes.
				ToastUtil.makeText(getActivity(), JsonUtils.getMsg(result));
				if (JsonUtils.getIntCode(result) == 1) {
					// The form is cleared only on code 1. Otherwise the entered data stays so the
					// user can resend.
					clearForm();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.makeText(getActivity(), ConstantValue.REQUEST_ERROR_TOAST);
			}
		});
	}

	/**
	 * 清空表单
	 */
	private void clearForm() {
		mEvaluationType = 1;
		mScore = 1;
		mTypeNameIndex = 0;
		mCredentials = 0;
		mCityID = "";
		// Empties every free-text field. showChoices at the end resets the choice labels.
		EditText[] editTexts = { et_title, et_phone, et_credentials_num, et_website, et_remark, et_content };
		for (EditText editText : editTexts) {
			editText.setText("");
		}
		tv_city.setText("");
		showChoices();
	}
}
