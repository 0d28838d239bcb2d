/*
 * Shows a saved draft evaluation as read-only text. onCreate takes the Evaluations object passed
 * in the "Evaluation" extra and fills the five labels once. The back control returns RESULT_OK to
 * the caller and then closes the screen.
 */
package com.zentator.chaping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentator.chaping.R;
import com.zentator.chaping.jsonbean.Evaluations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 草稿详情
 */
public class DraftDetailActivity extends Activity {

	@ViewInject(R.id.details_title)
	private TextView tv_title;
	@ViewInject(R.id.comment_type)
	private TextView tv_type;
	@ViewInject(R.id.detail_score)
	private TextView tv_score;
	@ViewInject(R.id.detail_content)
	private TextView tv_content;
	@ViewInject(R.id.detail_location)
	private TextView tv_location;

	/**
	 * Indexed by EvaluationType minus one, so type 1 shows "差评" and type 3 shows "好评". The order
	 * must match the same list in EditFragment.
	 */
	private String[] mEvaluationTypes = { "差评", "一般", "好评" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_detail);
		// Injection has to follow setContentView, because the annotated views exist only once the
		// layout is inflated.
		ViewUtils.inject(this);

		Evaluations evaluation = (Evaluations) getIntent().getSerializableExtra("Evaluation");
		tv_title.setText(evaluation.getTitle());
		tv_type.setText(mEvaluationTypes[evaluation.getEvaluationType() - 1]);
		// Shows the score with its sign, so a stored -3 appears as "(-3分)".
		tv_score.setText("(" + evaluation.getScore() + "分)");
		tv_content.setText(evaluation.getContent());
		tv_location.setText(evaluation.getCity());
	}

	@OnClick({ R.id.tv_back_draft_detail })
	public void onClick(View v) {
		// Reports RESULT_OK to an activity that started this one for a result, then closes.
		setResult(RESULT_OK);
		finish();
	}
}
