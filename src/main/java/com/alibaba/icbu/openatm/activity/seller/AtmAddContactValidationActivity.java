/*
 * Screen for sending a contact request that needs validation. onCreate reads the target id, the
 * validation type and the optional question from the intent extras, and closes the screen when the
 * id is empty or the type is negative. Otherwise initViews sets up the texts for type 1 or type 2,
 * and sendValidation starts a ValidationThread at once. Results come back through callbackHandler,
 * which is built with a ValidationCallback. The confirm button gets a ConfirmClickListener. The
 * static accessors let these helper classes reach the package-private fields.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.helpers.ImageLoader;

import pnf.this_.object.does.not.Exist;

public class AtmAddContactValidationActivity extends AtmBaseActivity {
	static final String TAG = AtmAddContactValidationActivity.class.getSimpleName();
	String targetId;
	EditText validationValueEdit;
	ImageView headImage;
	TextView nameText;
	TextView selfDescText;

	private TextView needAuthTipText;
	private TextView authQuestionText;
	private View backButton;

	View confirmButton;
	private String validQuestion;

	static View confirmButtonOf(AtmAddContactValidationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.confirmButton;
	}

	static int validationTypeOf(AtmAddContactValidationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.validationType;
	}

	static String targetIdOf(AtmAddContactValidationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.targetId;
	}

	static EditText validationValueEditOf(AtmAddContactValidationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.validationValueEdit;
	}

	static Handler callbackHandlerOf(AtmAddContactValidationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.callbackHandler;
	}

	static TextView nameTextOf(AtmAddContactValidationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.nameText;
	}

	static TextView selfDescTextOf(AtmAddContactValidationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.selfDescText;
	}

	static ImageView headImageOf(AtmAddContactValidationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.headImage;
	}

	static String tag() {
		Exist.b(Exist.a() ? 1 : 0);
		return TAG;
	}

	static ImageLoader imageLoaderOf(AtmAddContactValidationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.imageLoader;
	}

	static Handler handlerOf(AtmAddContactValidationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.handler;
	}

	private void initViews() {
		Exist.b(Exist.a() ? 1 : 0);
		// The image loader is created only here, so it stays null when onCreate finishes early.
		imageLoader = new ImageLoader(this);
		backButton = findViewById(IdRes.back);
		backButton.setOnClickListener(activityHelper);
		confirmButton = findViewById(IdRes.confirm);
		headImage = (ImageView) findViewById(IdRes.head);
		nameText = (TextView) findViewById(IdRes.name);
		selfDescText = (TextView) findViewById(IdRes.self_desc);
		needAuthTipText = (TextView) findViewById(IdRes.need_auth_tip);
		authQuestionText = (TextView) findViewById(IdRes.auth_question);
		validationValueEdit = (EditText) findViewById(IdRes.validation_value);

		// 1: a verification message is needed, 2: the question has to be answered
		if (validationType == 1) {
			needAuthTipText.setText(StringIds.friends_add_verify_hint);
		} else if (validationType == 2) {
			needAuthTipText.setText(StringIds.friend_add_need_answer);
			authQuestionText.setText(validQuestion);
			authQuestionText.setVisibility(View.VISIBLE);
			// Only in question mode is the answer limited, to 100 characters; setFilters replaces
			// any filters the field had.
			int max = 100;
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(max);
			validationValueEdit.setFilters(fArray);
		}

		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	private void sendValidation() {
		Exist.b(Exist.a() ? 1 : 0);
		// Each call starts a new thread, so repeated calls run requests in parallel.
		new ValidationThread(this).start();
	}

	private Handler.Callback createCallback() {
		Exist.b(Exist.a() ? 1 : 0);
		return new ValidationCallback(this);
	}

	/**
	 * The field initializer runs during construction, before onCreate, so the callback holds this
	 * activity from the start. The Handler binds to the looper of the constructing thread.
	 */
	Handler callbackHandler = new Handler(createCallback());

	ImageLoader imageLoader;

	@Override
	public AtmPageType getPageType() {
		Exist.b(Exist.a() ? 1 : 0);
		return AtmPageType.add_contact_validation;
	}

	/**
	 * -1 marks a missing type. If the bundle exists but has no such key, getInt returns 0, which
	 * passes the check in onCreate.
	 */
	int validationType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Exist.b(Exist.a() ? 1 : 0);
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.atm_add_contact_send_validation);
		onAction("atmaddcontactvalidation");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			targetId = bundle.getString("targetId");
			validationType = bundle.getInt("validationTypeKey");
			validQuestion = bundle.getString("validQuestion");
		}
		
		// finish() does not end onCreate, so the else branch is what keeps views from being set up
		// for a closing screen.
		if(StringUtils2.isEmpty(targetId) || validationType < 0){
			finish();
		}
		else{
			initViews();
			// Validation is sent as soon as the screen opens, before any confirm click.
			sendValidation();
		}
	}

	Handler handler = new Handler();

}
