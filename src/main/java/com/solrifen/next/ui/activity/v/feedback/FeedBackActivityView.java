/*
 * Binds the feedback screen layout, looks up its feedback and contact text fields, and opens the
 * soft keyboard on the feedback field as soon as the widgets are initialised; it supplies no
 * options menu and no toolbar.
 */
package com.solrifen.next.ui.activity.v.feedback;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.utils.KeyBoardUtils;
import com.solrifen.next.R;

public class FeedBackActivityView extends AppDelegate {

	private EditText feedbackET;
	private EditText contactET;

	@Override
	public int getRootLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initWidget() {
		feedbackET = get(R.id.feedback_et);
		contactET = get(R.id.contact_et);
		KeyBoardUtils.openKeybord(feedbackET,getActivity());
	}

	@Override
	public int getOptionsMenuId() {
		return 0;
	}

	@Override
	public Toolbar getToolbar() {
		return null;
	}
}
