/*
 * Collects one phone number and checks it with MailUtil.checkPhoneNumber. A valid number is sent
 * to NewAccountConfirmActivity as a one-element "contact" list, together with the incoming
 * "fromMail" flag, and this screen then closes. An invalid number leaves the screen open and shows
 * an error toast. The keyboard opens on create and is hidden on pause and on confirm.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.taobao.statistic.TBS;

import java.util.ArrayList;

public class NewAccountByPhoneActivity extends BaseActivity implements View.OnClickListener{	
	private	Button mail_phone_confirm;
	private EditText new_phone;
	
	@Override
	protected int getLayoutContent() {
		return R.layout.new_account_by_phone;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		createPage("New_account_by_phone");
		
		new_phone = (EditText)findViewById(R.id.new_phone);
		
		mail_phone_confirm = (Button)findViewById(R.id.mail_phone_confirm);
		mail_phone_confirm.setOnClickListener(this);//手机号码确认
		
		// Opens the keyboard on the phone field at once, so the user can type without tapping it
		// first.
		UIHelper.showKeyboard(this, new_phone);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard here so it does not stay open after this screen loses focus.
		UIHelper.hideKeyboard(this,new_phone);
	}
		
	@Override
	public void onRefresh() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mail_phone_confirm:{
			UIHelper.hideKeyboard(this, new_phone);
			boolean checkPhoneNumber=MailUtil.checkPhoneNumber(new_phone.getText().toString());
			if(checkPhoneNumber){
				TBS.Page.buttonClicked("Mailbox_mbilenosubmit");
				Intent i = new Intent();
				i.setClass(this, NewAccountConfirmActivity.class);
				// Passes the caller's "fromMail" flag on unchanged. It defaults to false when the
				// caller did not set it.
				i.putExtra("fromMail", getIntent().getBooleanExtra("fromMail", false));
				ArrayList<String> contactList = new ArrayList<String>();
				contactList.add(new_phone.getText().toString());
				// Sent as a list because NewAccountConfirmActivity reads "contact" with
				// getStringArrayListExtra. An entry with no comma is stored there as a bare
				// contact.
				i.putExtra("contact",contactList);
				// CLEAR_TOP removes any activities above an existing confirm screen in the task.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				// Closes this screen so Back does not return to the number entry.
				finish();
			}else{
				UIHelper.showToastAsCenter(this, R.string.mail_phone_error);
			}
		}
		
		}
	}	
	
}
